/*
 * Feeds a list of text samples into a list view, one row per item, showing the title, a one-letter
 * badge on a colored gradient and the sample text. Each row starts collapsed to a short preview
 * and switches between preview and full text when tapped, with the state kept per position in
 * expandedMap. Tapping the share area hands the row's item to the ShareListener. setItems must
 * supply a list before rows are drawn, and setShareListener must run before any share tap, since
 * neither is checked for null where it is used.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.TextSamples;
import com.welnoria.widget.GradientView;

import java.util.HashMap;
import java.util.List;

public class ExampleAdapter extends BaseAdapter {
    Context context;
    List<TextSamples.ItemsBean> items;
    ShareListener shareListener;
    /**
     * The two color arrays are paired by index, so both must keep eight entries to match the
     * position % 8 lookup in getView.
     */
    int endColors[] = {R.color.color1, R.color.color2, R.color.color3, R.color.color4, R.color.color5, R.color.color6, R.color.color7, R.color.color8};
    int startColors[] = {R.color.color11, R.color.color12, R.color.color13, R.color.color14, R.color.color15, R.color.color16, R.color.color17, R.color.color18};
    // Positions whose full text is currently shown
    HashMap<Integer, Boolean> expandedMap = new HashMap<>();

    public ExampleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns 0 until setItems supplies a list.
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

    public void setSelectedPosition(int position) {
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled row carries its holder in the tag, so views are looked up only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_example, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A missing entry counts as collapsed. Collapsed rows show the first 20 characters plus
        // "..."; text of 20 characters or fewer is shown whole.
        if (expandedMap.get(position) == null || !expandedMap.get(position)) {
            holder.mArrowIv.setImageResource(R.mipmap.arrow_down);
            holder.mContentTv.setText(collapsed(items.get(position).getText()));
        } else {
            holder.mContentTv.setText(items.get(position).getText());
            holder.mArrowIv.setImageResource(R.mipmap.arrow_up);
        }
        holder.mShareIv.setImageResource(R.mipmap.icon_export_record);
        holder.mNameTv.setText(items.get(position).getTitle());
        // Listeners are reattached on every bind because a recycled row would otherwise keep the
        // click handler, and the captured position, of the item it showed before.
        holder.mShareLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareListener.onShareClick(items.get(position));
            }
        });
        // Colors repeat every eight rows: position 10 gives index 10 % 8 = 2, so the start color
        // is color13 and the end color is color3.
        holder.mTipTv.setStartColor(context.getResources().getColor(startColors[position % 8]));
        holder.mTipTv.setEndColor(context.getResources().getColor(endColors[position % 8]));
        // The badge is the title's first character, so each title needs at least one character.
        holder.mTipTv.setText(items.get(position).getTitle().substring(0, 1));
        final ViewHolder finalHolder = holder;
        holder.mRootLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored state; a missing entry counts as collapsed, so the first tap
                // expands the row.
                if (expandedMap.get(position) == null || !expandedMap.get(position)) {
                    expandedMap.put(position, true);
                    finalHolder.mArrowIv.setImageResource(R.mipmap.arrow_up);
                    finalHolder.mContentTv.setText(items.get(position).getText());
                } else {
                    expandedMap.put(position, false);
                    finalHolder.mArrowIv.setImageResource(R.mipmap.arrow_down);
                    finalHolder.mContentTv.setText(collapsed(items.get(position).getText()));
                }
                // Redraws the list, which rebinds this row from expandedMap and so sets the same
                // text and arrow again.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Cuts at 20 characters: a 25-character text becomes its first 20 plus "...", 23 in all, while
     * a 20-character text is returned unchanged.
     */
    private static String collapsed(String text) {
        return text.length() > 20 ? text.substring(0, 20) + "..." : text;
    }

    public void setItems(List<TextSamples.ItemsBean> items) {
        this.items = items;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public interface ShareListener {
        void onShareClick(TextSamples.ItemsBean textSample);
    }

    static class ViewHolder {
        @BindView(R.id.m_name_tv)
        TextView mNameTv;
        @BindView(R.id.m_content_tv)
        TextView mContentTv;
        @BindView(R.id.m_tip_tv)
        GradientView mTipTv;
        @BindView(R.id.m_play_iv)
        ImageView mPlayIv;
        @BindView(R.id.m_share_ll)
        LinearLayout mShareLl;
        @BindView(R.id.m_share_iv)
        ImageView mShareIv;
        @BindView(R.id.m_arrow_iv)
        ImageView mArrowIv;
        @BindView(R.id.m_play_ll)
        LinearLayout mPlayLl;
        @BindView(R.id.m_root_ll)
        LinearLayout mRootLl;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
