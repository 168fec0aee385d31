/*
 * Shows a list of saved audio items, one inflated row each, and passes taps on a row's export and
 * more buttons to a listener. setRecords supplies the list, which getCount and getView read on
 * each call; until it is set the count is zero. getView reuses a row's ViewHolder through the view
 * tag, then fills the title, avatar, anchor label and music label from the item, with a fallback
 * for each empty field. The listener must be set before a button is tapped, since the click
 * handlers call it without a null check.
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
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.image.loader.AvatarLoader;

import java.util.ArrayList;

public class MyRecordAdapter extends BaseAdapter {

    Context context;
    /**
     * The list given to setRecords is stored by reference, not copied.
     */
    ArrayList<AudioItem> records;

    RecordActionListener listener;

    public MyRecordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Null records, before setRecords runs, yields an empty list, so getView is never asked
        // for a row.
        return records == null ? 0 : records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an item's id changes when items before it are added or
        // removed.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ViewHolder mHolder;
        // A null view means there is no row to recycle; the new row keeps its holder in the tag so
        // recycled rows skip the view lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.adapter_my_record, null);
            mHolder = new ViewHolder(view);
            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }

        final AudioItem item = records.get(i);
        mHolder.mTimeTv.setText(item.date);

        // Title falls back to subtitle, then to defaultTitle: with an empty title and subtitle
        // "Part 1", the row shows "Part 1".
        if (AdapterUtils.isEmpty(item.title)) {
            if (AdapterUtils.isEmpty(item.subtitle)) {
                mHolder.mTitleTv.setText(item.defaultTitle);
            } else {
                mHolder.mTitleTv.setText(item.subtitle);
            }
        } else {
            mHolder.mTitleTv.setText(item.title);
        }

        // Only the text before the first ";" picks the avatar; the label below shows the full
        // string. A work without an anchor (a recording) takes the default avatar.
        Anchor anchorByName = AdapterUtils.isEmpty(item.anchorName) ? null
                : AnchorManager.instance().getAnchorByName(item.anchorName.split(";")[0]);
        // Both branches set the image, so a recycled row never keeps the previous item's avatar.
        if (anchorByName != null){
            AvatarLoader.load(context, mHolder.mHeadIv, anchorByName);
        }else {
            mHolder.mHeadIv.setImageResource(R.mipmap.avatar_default);
        }

        if (AdapterUtils.isNotEmpty(item.anchorName)) {
            mHolder.mAnchorTv.setText(item.anchorName);
        } else {
            // An empty anchor name shows a fixed label instead.
            mHolder.mAnchorTv.setText("录音机");
        }

        if (AdapterUtils.isEmpty(item.musicName)) {
            mHolder.mMusicTv.setText("无");
        } else {
            mHolder.mMusicTv.setText(item.musicName);
        }

        // Handlers are set again on every bind so a recycled row acts on its current item and
        // position, not on those of the row it showed before.
        mHolder.mExportLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onExport(item);
            }
        });
        mHolder.mMoreLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // onMore receives the position, while onExport receives the item itself.
                listener.onMore(i);
            }
        });
        return view;
    }

    public void setRecords(ArrayList<AudioItem> records) {
        this.records = records;
    }

    public void setListener(RecordActionListener listener) {
        this.listener = listener;
    }

    static class ViewHolder {
        @BindView(R.id.m_title_tv)
        TextView mTitleTv;
        @BindView(R.id.m_head_iv)
        ImageView mHeadIv;
        @BindView(R.id.m_anchor_tv)
        TextView mAnchorTv;
        @BindView(R.id.m_music_iv)
        ImageView mMusicIv;
        @BindView(R.id.m_music_tv)
        TextView mMusicTv;
        @BindView(R.id.m_more_ll)
        LinearLayout mMoreLl;
        @BindView(R.id.m_export_ll)
        LinearLayout mExportLl;
        @BindView(R.id.m_time_tv)
        TextView mTimeTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Callbacks for the two buttons of a row, invoked from the click handlers set in getView.
     */
    public interface RecordActionListener {
        void onExport(AudioItem item);

        void onMore(int pos);
    }
}
