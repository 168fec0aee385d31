/*
 * Holds the text and image views of a VIP row, which are looked up once by id when the holder is
 * created.
 */
package com.welnoria.jmggly.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnoria.jmggly.R;

class VipViewHolder extends RecyclerView.ViewHolder {
     TextView vipTv;

     ImageView vipIv;

    public VipViewHolder(View itemView) {
        super(itemView);
        vipTv = (TextView) itemView.findViewById(R.id.m_vip_tv);
        vipIv = (ImageView) itemView.findViewById(R.id.m_vip_iv);
    }

}
