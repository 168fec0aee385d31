/*
 * Shows home sample items in a ListView, one row per item, with a cover image, anchor name, title,
 * music name, play button and share buttons. Tapping a row's work_info area plays that item's
 * audio through the single AnchorPresenter that setData creates. The adapter is also that
 * presenter's PlaybackListener, so its callbacks redraw the progress wheel and play icon of
 * whichever row was tapped last (playingView). The share buttons turn the item into an AudioItem
 * and pass it to ShareHelper or ShareDialog. setData must run before the list asks for rows,
 * because both the item list and the presenter are null until then.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.HomeSamples;
import com.welnoria.jmggly.bl.common.DisplayUtils;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.core.player.AnchorPresenter;
import com.welnoria.jmggly.core.share.ShareHelper;
import com.welnoria.jmggly.dialog.ShareDialog;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class SampleAdapter extends BaseAdapter implements AnchorPresenter.PlaybackListener {
    private List<HomeSamples.ItemsBean> items;
    /**
     * Row whose play button getView draws with the pause icon. It is only read in getView and set
     * through setPlayingPosition; -1 matches no row.
     */
    public int playingPosition = -1;
    /**
     * The work_info view of the row tapped last. The playback callbacks update its children, and
     * the click handler resets it before another row takes over.
     */
    private View playingView;
    /**
     * Set true in onPlayLoading and false on completion or reset; the click handler reads it to
     * decide whether to stop the current audio first.
     */
    private boolean isPlaying = false;
    Context context;
    private AnchorPresenter mediaPlayer;

    public SampleAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // items stays null until setData is called, so the list must have data before it is
        // attached.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean; the beans are reached only through items.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.adapter_sample_list, null);
            holder = new ViewHolder();
            holder.anchorName = (TextView) convertView.findViewById(R.id.anchor_name);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.closeIcon = (ImageView) convertView.findViewById(R.id.close_icon);
            holder.playBtn = (ImageView) convertView.findViewById(R.id.play_btn);
            holder.anchorIcon = (ImageView) convertView.findViewById(R.id.anchor_icon);
            holder.workInfo = (RelativeLayout) convertView.findViewById(R.id.work_info);
            // The holder is stored on work_info so the click handler can compare the tapped view's
            // tag with playingView's tag to tell a repeat tap on the same row.
            holder.workInfo.setTag(holder);
            holder.musicName = (TextView) convertView.findViewById(R.id.music_name);
            holder.momentsBtn = (ImageView) convertView.findViewById(R.id.share_wechat_moments);
            holder.wechatBtn = (ImageView) convertView.findViewById(R.id.share_wechat);
            holder.qqBtn = (ImageView) convertView.findViewById(R.id.share_qq);
            holder.moreBtn = (ImageView) convertView.findViewById(R.id.share_more);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final HomeSamples.ItemsBean bean = items.get(position);
        Glide.with(MyApplication.getInstance()).load(bean.getImgurl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.default_image)
                .error(R.mipmap.default_image)
                .into(holder.closeIcon);
        holder.anchorName.setText(bean.getAnchorName());
        holder.title.setText(bean.getTitle());
        holder.musicName.setText(bean.getMusicName());
        // The icon is set only when AnchorManager knows the anchor name; otherwise the icon view
        // is left as it was.
        if (AnchorManager.instance().getAnchorByName(bean.getAnchorName()) != null) {
            holder.anchorIcon.setImageResource(AnchorManager.instance().getAnchorByName(bean.getAnchorName()).getIcon());
        }
        if (playingPosition == position) {
            holder.playBtn.setImageResource(R.mipmap.anchor_pause);
        } else {
            holder.playBtn.setImageResource(R.mipmap.anchor_play);
        }
        // Each tap first puts the previous row back into its idle look: play button visible,
        // progress wheel and share bar hidden.
        holder.workInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset the previously selected item
                if (playingView != null) {
                    playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.anchor_play);
                    playingView.findViewById(R.id.share_layout).setVisibility(View.GONE);
                }
                // If audio is playing, it is stopped. A second tap on the row that is playing
                // stops playback and returns. A tap on another row goes on to play that row's
                // item.
                if (isPlaying && playingView != null) {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                    }
                    // Tapping the item that is playing only stops it
                    if (v.getTag().equals(playingView.getTag())) {
                        return;
                    }
                }
                // playingView is recorded before play() is called, because onPlayLoading and
                // onPlayResumed look up their views through it.
                playingView = v;
                v.findViewById(R.id.share_layout).setVisibility(View.VISIBLE);
                mediaPlayer.play(bean.getUrl());
            }
        });

        holder.wechatBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(bean, SHARE_MEDIA.WEIXIN);
            }
        });
        holder.momentsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(bean, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        holder.qqBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(bean, SHARE_MEDIA.QQ);
            }
        });
        holder.moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null media means no single target: the full ShareDialog opens instead of a
                // direct share.
                share(bean, null);
            }
        });
        return convertView;
    }

    private void share(HomeSamples.ItemsBean bean, SHARE_MEDIA shareMedia) {
        AudioItem audioItem = new AudioItem();
        audioItem.anchorName = bean.getAnchorName();
        audioItem.title = bean.getTitle();
        audioItem.url = bean.getUrl();
        // Integer.parseInt throws NumberFormatException if the item id is not a decimal integer.
        audioItem.id = Integer.parseInt(bean.getId());
        // The id is appended as a query parameter to the remote share base URL; for example, id 42
        // gives the base URL followed by "?id=42".
        audioItem.shareUrl = String.format(RemoteConfig.getInstance(MyApplication.getInstance()).getShareHomeSampleUrl() + "?id=%s", audioItem.id);
        if (shareMedia == null) {
            ShareDialog shareDialog = new ShareDialog(context);
            shareDialog.setItem(audioItem);
            shareDialog.setFromSample(true);
            shareDialog.show();
        } else {
            ShareHelper.getInstance(MyApplication.getInstance()).share(context, audioItem, shareMedia);
        }
    }

    private static class ViewHolder {
        TextView anchorName;
        TextView title;
        ImageView closeIcon;
        ImageView playBtn;
        ImageView anchorIcon;
        RelativeLayout workInfo;
        TextView musicName;
        ImageView momentsBtn;
        ImageView wechatBtn;
        ImageView qqBtn;
        ImageView moreBtn;

    }

    public void setPlayingPosition(int position) {
        playingPosition = position;
    }

    /**
     * Replaces the item list and creates a new AnchorPresenter that reports back to this adapter.
     */
    public void setData(List<HomeSamples.ItemsBean> data, PlaybackCallback callback, int width) {
        this.items = data;
        DisplayUtils.getWidth(MyApplication.getInstance());
        mediaPlayer = new AnchorPresenter();
        mediaPlayer.setListener(this);
    }

    public interface PlaybackCallback {

    }

    @Override
    public void onPlayLoading() {
        isPlaying = true;
        // Shows the progress wheel in place of the play button while the audio loads.
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.GONE);
    }


    @Override
    public void onPlayResumed() {
        // Once audio is playing, the wheel is hidden and the play button comes back showing the
        // pause icon.
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
        ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.anchor_pause);

    }

    @Override
    public void onPlayCompleted() {
        // Completion only clears the flag and leaves the row's icon as it is.
        isPlaying = false;
    }

    @Override
    public void onPlayReset() {
        // A reset clears the flag and puts the play icon back on the last tapped row, if there is
        // one.
        isPlaying = false;
        if (playingView != null) {
            playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.anchor_play);
        }
    }

    public void stopPlaying() {
        // Acts only when a presenter exists and reports that it is playing; it then stops playback
        // and restores the play icon on the last tapped row.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            if (playingView != null) {
                playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                ((ImageView) playingView.findViewById(R.id.play_btn)).setImageResource(R.mipmap.anchor_play);
            }
        }
    }
}
