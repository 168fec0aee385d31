/*
 * Shows exactly two cards, VIP and SVIP, each with a fixed icon and a title given later through
 * setTitles. Each card is sized in onCreateViewHolder so that it takes part of the screen width.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.welnoria.jmggly.bl.common.ScreenUtils;
import com.welnoria.jmggly.R;

public class VipGalleryAdapter extends RecyclerView.Adapter<VipViewHolder> {

    private Context context;
    int[] icons = {R.mipmap.icon_charge_vip, R.mipmap.icon_charge_svip};
    String[] titles;

    public VipGalleryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public VipViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_gallery, null);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 条目宽度为(屏幕宽度 - 10dp)的80%
        int margin = ScreenUtils.dpToPx(10.0F);
        // Integer math truncates. With a 1080px-wide screen and a 30px margin, the width is
        // (1080-30)*8/10 = 840px.
        lp.width = (context.getResources().getDisplayMetrics().widthPixels-margin)*8/10;
        view.setLayoutParams(lp);
        return new VipViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VipViewHolder viewHolder, int i) {
        viewHolder.vipIv.setImageResource(icons[i]);
        // setTitles must be called with at least two titles before any card is bound. Otherwise
        // titles is null or too short and this line throws.
        viewHolder.vipTv.setText(titles[i]);
    }


    public void setTitles(String[] titles) {
        this.titles = titles;
        // Redraws both cards so the new titles appear.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Fixed at two, the length of icons, because icons and titles are indexed by this
        // position.
        return 2;
    }
}
