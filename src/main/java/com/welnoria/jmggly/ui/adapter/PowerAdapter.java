/*
 * Feeds an AdapterView from two parallel arrays, showing icons[i] beside names[i] in each inflated
 * adapter_power row.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnoria.jmggly.R;

public class PowerAdapter extends BaseAdapter {
    String[] names;
    int[] icons;

    Context context;

    public PowerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count comes from names alone, so icons needs at least as many entries as names once
        // both are set.
        return names == null ? 0 : names.length;
    }

    @Override
    public Object getItem(int i) {
        return names[i];
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the item id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PowerViewHolder holder;
        // A row is inflated only when no recycled view is offered. Its holder is stored in the
        // view's tag, so reuse skips the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_power, null);
            holder = new PowerViewHolder();
            holder.picIv = (ImageView) view.findViewById(R.id.m_pic_iv);
            holder.nameTv = (TextView) view.findViewById(R.id.m_name_tv);
            view.setTag(holder);
        } else {
            holder = (PowerViewHolder) view.getTag();
        }

        holder.picIv.setImageResource(icons[i]);
        holder.nameTv.setText(names[i]);
        return view;
    }

    public void setNames(String[] names) {
        this.names = names;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    private static class PowerViewHolder {
        ImageView picIv;
        TextView nameTv;
    }
}
