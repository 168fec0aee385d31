/*
 * Shows a list of voice anchors, one card per row with name, description, badge, avatar and a
 * preview play button. In mode "9" each row also shows a nested EmotionAdapter list of that
 * anchor's samples. The adapter is the view of an AnchorPresenter: a play click picks a URL and
 * calls presenter.play, and the presenter's callbacks (showLoading, showPauseIcon, resetPlayIcon)
 * switch the icons on the single playingView. Callers must call setMode, setListener and setData
 * before the list is shown, because getView and the click handlers use mode, listener and anchors
 * without null checks.
 */
package com.welnoria.jmggly.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.meetsl.scardview.SCardView;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.AnchorDetail;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.rxbus.PlayerService;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.image.loader.AvatarLoader;
import com.welnoria.jmggly.common.audio.AudioPlayer;
import com.welnoria.jmggly.core.player.AnchorPresenter;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;
import com.welnoria.jmggly.module.listener.SampleSelectListener;
import com.welnoria.widget.ListViewForScrollView;

import com.welnoria.jmggly.bl.common.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only one row at a time is tracked as playing, through playingView plus the selectedPosition and
 * lastPosition pair.
 */
public class AnchorAdapter extends BaseAdapter implements AnchorPresenter.AnchorView{
    /**
     * Set by showLoading and cleared by resetPlayIcon or clearLoading; a play click while it is
     * true stops the presenter first.
     */
    private boolean loading = false;
    private LoadingListener loadingListener;
    Context context;
    private List<Anchor> anchors;
    /**
     * Row index of the last tapped play button, read back from the play layout's tag.
     */
    private int selectedPosition = -1;
    /**
     * Copy of currentIndex taken when play was tapped, so a row only shows playing state if the
     * data set has not been swapped through setData since then.
     */
    private int lastPosition = -1;
    /**
     * Index of the current data set, passed in setData.
     */
    int currentIndex = 0;
    /**
     * Compared with "9" to turn the emotion sample list on or off.
     */
    String mode;
    DialogClickListener listener;
    /**
     * Play layout of the row last tapped; every icon change from the presenter callbacks is made
     * on this view.
     */
    private View playingView;
    /**
     * Scratch values, recomputed on every getView call and passed to the row's EmotionAdapter.
     */
    int selectedDegree = -1;
    int selectedAnchorPosition = -1;
    /**
     * Maps anchor row to its selected sample index; onSampleChanged clears it first, so it holds
     * at most one entry.
     */
    HashMap<Integer, Integer> sampleSelections = new HashMap<>();
    private AnchorPresenter presenter;

    public AnchorAdapter(Context context) {
        this.context = context;
        // The presenter reports playback state back through the AnchorView methods below.
        presenter = new AnchorPresenter();
        presenter.setView(this);
    }

    @Override
    public int getCount() {
        // Returns 0 until setData is called, so getView is never reached with a null list.
        return anchors != null ? anchors.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the Anchor.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        //判断是否缓存
        if(null == convertView){
            // Inflated with a null parent, so the row layout's own root layout params are not
            // applied.
            convertView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.adapter_anchor,null);
            viewHolder = new ViewHolder();
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            viewHolder.playLayout = (RelativeLayout) convertView.findViewById(R.id.play_layout);
            viewHolder.description = (TextView) convertView.findViewById(R.id.desc);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.newBadge = (ImageView) convertView.findViewById(R.id.m_new_iv);
            viewHolder.recommendBadge = (ImageView) convertView.findViewById(R.id.m_recomment_iv);
            viewHolder.emotionList = (ListViewForScrollView) convertView.findViewById(R.id.m_emotion_lv);
            viewHolder.card = (SCardView) convertView.findViewById(R.id.anchor);
            viewHolder.rootLayout = (LinearLayout) convertView.findViewById(R.id.m_root_ll);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
       // Example: setData(list, 2), then tapping row 4 stores selectedPosition 4 and lastPosition
       // 2. After setData(other, 3), row 4 shows the plain play icon because 3 differs from 2.
       if (currentIndex == lastPosition && position==selectedPosition) {
           if (presenter.isPlaying() || presenter.isPaused()) {
               viewHolder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
               viewHolder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
               ((ImageView) viewHolder.playLayout.findViewById(R.id.play_btn)).setBackgroundResource(R.mipmap.anchor_pause);
           } else {
               viewHolder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
               viewHolder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
               ((ImageView) viewHolder.playLayout.findViewById(R.id.play_btn)).setBackgroundResource(R.mipmap.anchor_play);
           }
        } else {
            viewHolder.playLayout.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            viewHolder.playLayout.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
            ((ImageView) viewHolder.playLayout.findViewById(R.id.play_btn)).setBackgroundResource(R.mipmap.anchor_play);
        }
        // Assumes the Anchor at this position is non-null, even though the avatar step below
        // checks for null.
        final AnchorDetail detail = anchors.get(position).getDetail();
        if (!AppUtils.isEmpty(detail.getAnchor().getName())) {
            viewHolder.nameText.setText(detail.getAnchor().getName());
        } else {
            viewHolder.nameText.setText("");
        }
        if (!AppUtils.isEmpty(detail.getAnchor().getCharacter())) {
            viewHolder.description.setText(detail.getAnchor().getCharacter());
        } else {
            viewHolder.description.setText("");
        }
        // The VIP flag wins over the tag. An empty tag shows the tag icon, "1" the new icon, and
        // "2" the recommend badge. Any other tag value changes neither badge.
        if(detail.getAnchor().getIssvip()!=null&&detail.getAnchor().getIssvip().equals("1")){
            viewHolder.recommendBadge.setVisibility(View.GONE);
            viewHolder.newBadge.setVisibility(View.VISIBLE);
            viewHolder.newBadge.setImageResource(R.mipmap.icon_anchor_svip);
        }else if (AppUtils.isEmpty(detail.getAnchor().getTag())){
            viewHolder.recommendBadge.setVisibility(View.GONE);
            viewHolder.newBadge.setVisibility(View.VISIBLE);
            viewHolder.newBadge.setImageResource(R.mipmap.icon_anchor_tag);
        }else if(detail.getAnchor().getTag().equals("1")){
            viewHolder.newBadge.setVisibility(View.VISIBLE);
            viewHolder.newBadge.setImageResource(R.mipmap.icon_anchor_new);
            viewHolder.recommendBadge.setVisibility(View.GONE);
        }else if(detail.getAnchor().getTag().equals("2")){
            viewHolder.newBadge.setVisibility(View.GONE);
            viewHolder.recommendBadge.setVisibility(View.VISIBLE);
        }
         // AvatarLoader needs an Activity, so the context passed to the constructor must be one.
         if (anchors.get(position) != null){
             AvatarLoader.load((Activity) context, viewHolder.avatar,
                        anchors.get(position));
            }else {
                viewHolder.avatar.setImageResource(R.mipmap.avatar_default);
            }
        if (mode.equals("9")) {
            viewHolder.emotionList.setVisibility(View.VISIBLE);
            viewHolder.rootLayout.setVisibility(View.VISIBLE);
            // Example: after sample 1 of anchor 3 was picked, row 3 gets degree 1 and anchor
            // position 3, and every other row gets -1 and -1.
            if (sampleSelections.get(position) == null) {
                selectedDegree = -1;
                selectedAnchorPosition = -1;
            } else {
                selectedAnchorPosition = position;
                selectedDegree = sampleSelections.get(position);
            }
            final EmotionAdapter adapter = new EmotionAdapter(context);
            adapter.setAnchorPosition(position);
            adapter.setSelection(selectedDegree, selectedAnchorPosition);
            final List<AnchorDetail.SampleBean> samples = new ArrayList<>();
            // Only samples with a non-empty style are listed, so sample indices in the nested list
            // can differ from indices in getSample().
            for (int i = 0; i < anchors.get(position).getDetail().getSample().size(); i++) {
                if (!AppUtils.isEmpty(anchors.get(position).getDetail().getSample().get(i).getStyle())) {
                    samples.add(anchors.get(position).getDetail().getSample().get(i));
                }
            }
            adapter.setSampleList(samples);
            adapter.setOnSampleSelectListener(new SampleSelectListener() {
                @Override
                public void onSampleChanged(int selectPosition, int anchorPosition){
                    // Clearing first keeps a single selection across all rows. Playback is
                    // stopped, and the whole list is redrawn so the other rows lose their
                    // highlight.
                    sampleSelections.clear();
                    sampleSelections.put(anchorPosition, selectPosition);
                    stopPlayback();
                    notifyDataSetChanged();
                }

                @Override
                public void onSamplePlay(int position, int anchorPosition) {
                    // The chosen sample's style and degree go into AppConfig before the item
                    // click, so the listener sees the emotion settings.
                    AppConfig.getInstance().setIsVoiceEmotion(true);
                    AppConfig.getInstance().setVoiceEmotion(samples.get(position).getStyle());
                    AppConfig.getInstance().setVoiceDegree(samples.get(position).getDegree());
                    listener.onItemClick(anchorPosition);
                }
            });
            viewHolder.emotionList.setAdapter(adapter);
        } else {
            viewHolder.emotionList.setVisibility(View.GONE);
            viewHolder.rootLayout.setVisibility(View.GONE);
        }
        viewHolder.playLayout.setVisibility(View.VISIBLE);
        // The click handler parses this tag back to the row index, since the captured position may
        // belong to an earlier bind of a recycled view.
        viewHolder.playLayout.setTag(position);
        viewHolder.playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Any other playback is stopped by the bus event and by stopping PlayerService
                // before the preview starts. The previous row's icon is then reset.
                RxBus.get().post("refresh", new RefreshEvent<>("stop_play"));
                Intent mserver = new Intent(context,PlayerService.class);
                context.stopService(mserver);
                selectedPosition = Integer.parseInt(v.getTag().toString());
                if(null!=playingView) {
                    playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                    playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
                    ((ImageView) playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.mipmap.anchor_play);
                }
                // A tap while loading stops the presenter. A second tap on the same row ends
                // there, acting as cancel, while a tap on another row goes on to play it.
                if (loading && playingView != null) {
                    if(null!=presenter)
                    presenter.stop();
                    if (v.getTag().equals(playingView.getTag())) {
                        return;
                    }
                }
                playingView = v;
                // Records which data set the playing row belongs to, for the check at the top of
                // getView.
                lastPosition = currentIndex;
                String url = "";
                // In emotion mode the URL comes from the first sample whose name equals the fixed
                // default label. If none matches, an empty URL is passed to play.
                if (mode.equals("9")) {
                    for (int i = 0; i < anchors.get(Integer.parseInt(v.getTag().toString())).getDetail().getSample().size(); i++) {
                        if (anchors.get(Integer.parseInt(v.getTag().toString())).getDetail().getSample().get(i).getName().equals("默认情绪")) {
                            url = anchors.get(Integer.parseInt(v.getTag().toString())).getDetail().getSample().get(i).getUrl();
                            break;
                        }
                    }
                } else {
                    url = anchors.get(Integer.parseInt(v.getTag().toString())).getDetail().getAnchor().getUrl();
                }
                presenter.play(url);
                // The shared AudioPlayer is stopped after the preview starts, so the two never
                // play together.
                AudioPlayer.getInstance().stop();
            }
        });
        viewHolder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain card tap clears the emotion settings, so the selection runs without a
                // sample style or degree.
                AppConfig.getInstance().setIsVoiceEmotion(false);
                AppConfig.getInstance().setVoiceEmotion("");
                AppConfig.getInstance().setVoiceDegree("");
                listener.onItemClick(position);
            }
        });
        return convertView;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public void resetPlayIcon() {
        // Called by the presenter when playback ends or fails, going by its effect: it restores
        // the play icon and ends the loading state.
        loading = false;
        if (playingView !=null){
            playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
            playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
            ((ImageView) playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.mipmap.anchor_play);
        }
    }

    @Override
    public void clearLoading() {
        loading = false;
    }
    @Override
    public void showLoading() {
        // Assumes playingView is non-null, as it is after a play click. The optional
        // loadingListener is told that loading began.
        loading = true;
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.VISIBLE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.GONE);
        if (loadingListener != null) {
            loadingListener.onLoading();
        }
    }

    @Override
    public void showPauseIcon() {
        // Shows the pause icon on the playing row, again assuming playingView was set by a play
        // click.
        playingView.findViewById(R.id.progress_wheel).setVisibility(View.GONE);
        playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
        ((ImageView) playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.mipmap.anchor_pause);
    }

    public void stopPlayback() {
        // Does nothing unless the presenter reports playing. In that case it only resets the
        // button icon and leaves the progress wheel as it is.
        if(presenter.isPlaying()) {
            presenter.stop();
            if (playingView != null) {
                playingView.findViewById(R.id.play_btn).setVisibility(View.VISIBLE);
                ((ImageView) playingView.findViewById(R.id.play_btn)).setBackgroundResource(R.mipmap.anchor_play);
            }
        }
    }
    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }
    public void setData(List<Anchor> anchors,int current) {
        // Stores the list by reference and does not call notifyDataSetChanged itself.
        this.anchors = anchors;
        currentIndex = current;
    }

    public  interface LoadingListener{
        void onLoading();
    }
    /**
     * Caches row views on the convertView tag, so findViewById runs only when a row is first
     * inflated.
     */
    private static class ViewHolder{
        TextView nameText;
        ImageView avatar;
        RelativeLayout playLayout;
        TextView description;
        ImageView newBadge;
        ImageView recommendBadge;
        ListViewForScrollView emotionList;
        SCardView card;
        LinearLayout rootLayout;
    }
}
