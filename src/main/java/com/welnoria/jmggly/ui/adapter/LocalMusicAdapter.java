/*
 * Loads the device's tracks once, when the adapter is built, and shows each one as a row with its
 * name, its size in megabytes and a play or pause icon. Row views are reused through a holder kept
 * in each view's tag. The caller marks one row with setSelectedPosition, and that row shows the
 * pause icon while every other row shows play. Taps on the icon and on the whole row go to the
 * listener with the row's position and track.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.common.music.MusicScanner;
import com.welnoria.jmggly.common.music.Track;

import java.util.List;

/**
 * 本地音乐适配器
 */
public class LocalMusicAdapter extends BaseAdapter {
    List<Track> musicList;
    OnItemActionListener listener;
    
    // 图标
    private Drawable playIcon;
    private Drawable pauseIcon;
    /**
     * -1 matches no row, because positions start at 0, so every row shows the play icon until a
     * row is selected.
     */
    private int selectedPosition = -1; // 当前选中项

    public LocalMusicAdapter(Context context, OnItemActionListener listener) {
        musicList = MusicScanner.loadTracks(context);
        this.listener = listener;
        
        // 加载图标
        playIcon = context.getResources().getDrawable(R.mipmap.icon_record_play);
        pauseIcon = context.getResources().getDrawable(R.mipmap.icon_record_pause);
    }

    @Override
    public int getCount() {
        return musicList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new view is inflated and its child views are looked up only once. A recycled view gets
        // its holder back from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.localmusic_item, null);
            holder = new ViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.localmusic_title);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.localmusic_img);
            holder.sizeText = (TextView) convertView.findViewById(R.id.localmusic_subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        // The track is final so that the click listeners below can capture the track of this row.
        final Track track = musicList.get(position);
        
        holder.titleText.setText(track.name);
        // Bytes are shown in megabytes with one decimal, so 3,145,728 bytes becomes 3.0MB.
        holder.sizeText.setText(String.format("%.1fMB", track.size / 1024.0 / 1024.0));

        // 设置图标
        if (position == selectedPosition) {
            holder.statusImage.setImageDrawable(pauseIcon);
        } else {
            holder.statusImage.setImageDrawable(playIcon);
        }


        // Both listeners are replaced on every bind, so a recycled view reports its current
        // position and track, not old ones.
        holder.statusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (listener != null) {
                    listener.onPlayClick(position, track);
                }
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position, track);
                }
            }
        });
        
        return convertView;
    }
    
    /**
     * Only stores the index and does not redraw anything. The new icons show the next time rows
     * are bound.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }
    
    private static class ViewHolder {
        TextView titleText;
        TextView sizeText;
        ImageView statusImage;
    }
    
    public interface OnItemActionListener {
        void onPlayClick(int position, Track track);
        void onItemClick(int position, Track track);
    }
}
