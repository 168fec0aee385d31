/*
 * Backs a list view with one row per VoicePerson: the input text, an avatar and a name found
 * through AnchorManager by the voice's name, a play button, and a delete button shown only from
 * the third row on. Taps on input, name, play and delete are passed with the row position to the
 * OnVoiceActionListener; the adapter never edits the list itself. setVoices and setListener only
 * store references and trigger no refresh.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.VoicePerson;
import com.welnoria.jmggly.image.loader.AvatarLoader;
import com.welnoria.widget.GradientView;

import java.util.List;

public class MultiVoiceAdapter extends BaseAdapter {
    Context context;
    List<VoicePerson> voices;
    /**
     * Set through setListener; the click handlers call it without a check, so it must be set
     * before any row can be tapped.
     */
    OnVoiceActionListener listener;

    public MultiVoiceAdapter(Context context) {
        super();
        this.context = context;
    }

    @Override
    public int getCount() {
        return voices == null ? 0 : voices.size();
    }

    @Override
    public Object getItem(int position) {
        return voices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_multi_voice, null);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        // The first two voices cannot be deleted
        if(position == 0 || position == 1){
            // Both branches set visibility because recycled rows mix: a view first bound at
            // position 2 and reused for position 0 must hide the delete button again.
            mHolder.mDelTv.setVisibility(View.GONE);
        }else{
            mHolder.mDelTv.setVisibility(View.VISIBLE);
            mHolder.mDelTv.setText("删除");
        }

        // The avatar is chosen from whatever anchor matches the voice's name, and the same name is
        // shown as the label.
        Anchor anchor = AnchorManager.instance().getAnchorByName(voices.get(position).name);
        AvatarLoader.load(context,mHolder.mAnchorIv,anchor);

        mHolder.mAnchorTv.setText(voices.get(position).name);

        // An empty input is shown blank. Otherwise the raw input is shown.
        if(AppUtils.isEmpty(voices.get(position).input)){
            mHolder.mInputTv.setText("");
        }else{
            mHolder.mInputTv.setText(voices.get(position).input);
        }

        // Handlers are replaced on every bind, so a recycled row reports the position it currently
        // shows rather than the one it was inflated for.
        mHolder.mInputTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is read from the list at tap time, so changes made to the entry after
                // binding reach the listener.
                listener.onEditInput(position,voices.get(position).input);
            }
        });

        mHolder.mAnchorTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAnchorClick(position);
            }
        });

        mHolder.mPlayTv.setStrokeColor(ContextCompat.getColor(context, R.color.tab_selected_color));
        mHolder.mPlayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayClick(position);
            }
        });

        mHolder.mDelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete is forwarded only when AppUtils.isRapidTap(600) returns false; input,
                // name and play taps have no such check.
                if(!AppUtils.isRapidTap(600)){
                    listener.onDeleteClick(position);
                }
            }
        });
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.m_input_tv)
        TextView mInputTv;
        @BindView(R.id.m_anchor_iv)
        ImageView mAnchorIv;
        @BindView(R.id.m_anchor_tv)
        TextView mAnchorTv;
        @BindView(R.id.m_play_tv)
        GradientView mPlayTv;
        @BindView(R.id.m_del_tv)
        GradientView mDelTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public void setVoices(List<VoicePerson> voices) {
        this.voices = voices;
    }

    public void setListener(OnVoiceActionListener listener) {
        this.listener = listener;
    }

    public interface OnVoiceActionListener{
        void onDeleteClick(int position);
        void onPlayClick(int position);
        /**
         * Receives the entry's stored input as is, which the row shows blank when it is empty.
         */
        void onEditInput(int position,String input);
        void onAnchorClick(int position);
    }
}
