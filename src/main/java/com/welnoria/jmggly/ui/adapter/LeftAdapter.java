/*
 * Backs a list view with one row per string label and highlights the row whose index equals the
 * public selectedPosition. The selected row gets a white background, theme-coloured text and a
 * visible indicator line; every other row gets a transparent background, title-coloured text and a
 * hidden line.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnoria.jmggly.R;

public class LeftAdapter extends BaseAdapter {
    Context context;
    String[] labels;
    /**
     * Starts at 0, so the first label is highlighted by default; changing it only restyles rows
     * drawn afterwards, since nothing here refreshes the list.
     */
    public int selectedPosition = 0;

    public LeftAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return labels == null ? 0 : labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_left, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set all three properties because a recycled view may still carry the
        // selected styling from another row.
        if (selectedPosition == position) {
            mHolder.mLableTv.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            mHolder.mLableTv.setTextColor(ContextCompat.getColor(context,R.color.theme_color));
            mHolder.line.setVisibility(View.VISIBLE);
        } else {
            mHolder.mLableTv.setBackgroundColor(Color.TRANSPARENT);
            mHolder.mLableTv.setTextColor(ContextCompat.getColor(context,R.color.title_txt));
            mHolder.line.setVisibility(View.GONE);
        }

        mHolder.mLableTv.setText(labels[position]);

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_lable_tv)
        TextView mLableTv;
        @BindView(R.id.line)
        View line;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Stores the array reference only; a null array gives zero rows through getCount.
     */
    public void setLabels(String[] labels) {
        this.labels = labels;
    }
}
