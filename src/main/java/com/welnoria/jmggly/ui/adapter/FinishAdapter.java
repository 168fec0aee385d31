/*
 * Shows a list of record items, one row per item with its title and a formatted size line. At most
 * one row, the one at selectedPosition, gets a pause icon and a visible tip area, while all others
 * show a play icon. A tap on a row and a tap on its export icon are both handed to the
 * RecordActionListener, which must be set before any tap. The adapter never changes
 * selectedPosition itself: the caller sets it through setSelectedPosition and must have the list
 * redraw before the icons change.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.RecordSamples;

import java.util.List;

public class FinishAdapter extends BaseAdapter {
    Context context;
    List<RecordSamples.ItemsBean> items;
    /**
     * -1 matches no position, so no row starts out selected.
     */
    int selectedPosition = -1;
    RecordActionListener listener;

    public FinishAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_finish, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.mNameTv.setText(items.get(position).getTitle());
        // getSize must hold a whole decimal number, since Long.parseLong throws
        // NumberFormatException otherwise; the formatted value fills the record_size string.
        holder.mSizeTv.setText(String.format(context.getString(R.string.record_size), AdapterUtils.formatSize(Long.parseLong(items.get(position).getSize()))));
        if (selectedPosition == position) {
            holder.mPlayIv.setImageResource(R.mipmap.icon_record_pause);
            holder.mTipLl.setVisibility(View.VISIBLE);
        } else {
            holder.mPlayIv.setImageResource(R.mipmap.icon_record_play);
            holder.mTipLl.setVisibility(View.GONE);
        }
        final ViewHolder finalHolder = holder;
        // Passes the row's ad container, its position and whether it is the selected row; the
        // handler decides what to do with them.
        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdToggle(finalHolder.adLayout, position, selectedPosition == position);
            }
        });
        holder.mExportIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onExportClick(items.get(position));
            }
        });
        return convertView;
    }

    public void setItems(List<RecordSamples.ItemsBean> items) {
        this.items = items;
    }

    public void setListener(RecordActionListener listener) {
        this.listener = listener;
    }

    public interface RecordActionListener {
        void onAdToggle(View view, int position, boolean isPlaying);

        void onExportClick(RecordSamples.ItemsBean item);
    }

    /**
     * Only stores the index; rows change their icon and tip area the next time they are bound, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Holds one row's views, filled from the inflated row by ButterKnife.bind and kept as its tag
     * so recycled rows skip the lookups.
     */
    static class ViewHolder {
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_size_tv)
        TextView mSizeTv;
        @BindView(R.id.m_tip_iv)
        TextView mTipIv;
        @BindView(R.id.m_tip_ll)
        LinearLayout mTipLl;
        @BindView(R.id.m_export_iv)
        ImageView mExportIv;
        @BindView(R.id.ad_content)
        FrameLayout adLayout;
        @BindView(R.id.root)
        RelativeLayout root;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
