/*
 * Backs a RecyclerView-style list of VoicePerson entries and picks a left message row, a right
 * message row or a sound-effect row from each entry's type. Row state lives on the entries
 * themselves: isExpand shows the per-row menu and playType drives the sound icon. The expand and
 * play-state methods clear the first other expanded or playing entry they find before changing the
 * target row, then refresh only the rows they touched. moveUp and moveDown swap neighbours in the
 * backing list, redraw both rows and hand the reordered list to AppConfig. When a move is not
 * possible, they report it through the adapter's own toast methods.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.GlideImageLoader;
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.VoicePerson;
import com.welnoria.jmggly.common.util.ToastApi;
import com.welnoria.jmggly.common.util.ToastHelper;
import com.welnoria.jmggly.image.loader.AvatarLoader;

import com.welnoria.jmggly.bl.common.AppUtils;

import lib.core.util.LogUtils.Logger;

public class MultiVoiceMessageAdapter extends SimpleRecyclerAdapter.BaseListAdapter<VoicePerson> implements ToastApi {
    public MultiVoiceMessageAdapter(Context context) {
        super(context);
    }

    /**
     * Collapses the first other expanded entry it finds, then flips this one. If at most one entry
     * was expanded before, at most one stays expanded. Calling it on the row that is already
     * expanded collapses it, because the loop skips that row.
     */
    public void toggleExpand(int position) {
        for (int i = 0; i < getDataCount(); i++) {
            if (getItem(i).isExpand && position != i) {
                getItem(i).isExpand = false;
                refreshItem(i);
                break;
            }
        }
        getItem(position).isExpand = !getItem(position).isExpand;
        refreshItem(position);
    }

    /**
     * Returns false and shows a toast when the list is null or position is the last index.
     */
    public boolean moveDown(int position) {
        if (getData() != null && position != getData().size() - 1) {
            // Swap with the next item and persist the new order
            VoicePerson item0 = getData().get(position);
            VoicePerson item1 = getData().get(position + 1);

            // The higher index is removed first so that position still points at the right entry:
            // for [A, B, C] at 0 the removals leave [C], and the two inserts give [B, A, C].
            getData().remove(position + 1);
            getData().remove(position);
            getData().add(position, item1);
            getData().add(position + 1, item0);

            refreshItemRange(position, 2);
            AppConfig.getInstance().setMultiVoiceList(getData());
            return true;
        }
        toast("已经到底啦");
        return false;
    }

    /**
     * Mirror of moveDown: returns false and shows a toast when the list is null or position is 0.
     */
    public boolean moveUp(int position) {
        if (getData() != null && position != 0) {
            // Swap with the previous item and persist the new order
            VoicePerson item0 = getData().get(position);
            VoicePerson item1 = getData().get(position - 1);

            // Here position is the higher index, so it goes first: for [A, B, C] at 2 the removals
            // leave [A], the inserts give [A, C, B], and rows 1 and 2 are then refreshed.
            getData().remove(position);
            getData().remove(position - 1);
            getData().add(position - 1, item0);
            getData().add(position, item1);

            refreshItemRange(position - 1, 2);
            AppConfig.getInstance().setMultiVoiceList(getData());
            return true;
        }
        toast("已经到顶啦");
        return false;
    }

    /**
     * The entry's type is used directly as the view type, which onCreateViewHolder maps to a
     * holder.
     */
    @Override
    public int getItemViewType(int position) {
        return getItem(position).type;
    }

    /**
     * When type is 1 or position is -1, the first entry with playType 1 is reset to 0, so starting
     * one entry stops the previous one. After that, an in-range position takes the new type. With
     * entry 0 playing, setPlayState(3, 1) resets entry 0 and marks entry 3. setPlayState(-1, 0)
     * only clears entry 0, and setPlayState(3, 0) touches entry 3 alone.
     */
    public void setPlayState(int position, int type) {
        Logger.d("position = " + position + ";type = " + type);
        if (getData() != null) {
            if (type == 1 || position == -1) {
                for (int i = 0; i < getDataCount(); i++) {
                    if (getData().get(i).playType == 1) {
                        getData().get(i).playType = 0;
                        refreshItem(i);
                        break;
                    }
                }
            }

            if (position != -1 && position < getDataCount()) {
                getData().get(position).playType = type;
                refreshItem(position);
            }
        }
    }

    @Override
    public SimpleRecyclerAdapter.BaseRecyclerAdapter<?>.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 uses the left layout and type 1 the right one. Any other value gets the
        // sound-effect holder, which inflates its own layout.
        if (viewType == 0) {
            return new MessageViewHolder(R.layout.item_msg_left);
        } else if (viewType == 1) {
            return new MessageViewHolder(R.layout.item_msg_right);
        }
        return new SoundEffectViewHolder();
    }

    private final class MessageViewHolder extends SimpleRecyclerAdapter.BaseRecyclerAdapter<SimpleRecyclerAdapter.BaseRecyclerAdapter<?>.ItemHolder>.ItemHolder {
        private final TextView nameTv;
        private final TextView contentTv;
        private final ImageView headIv;
        private final ImageView svipIv;
        private final ImageView soundIv;
        private final ImageView upIv;
        private final ImageView downIv;
        private final ImageView removeIv;
        private final LinearLayoutCompat menuLlc;

        /**
         * The layout is passed in, so left and right rows share this holder and must use the same
         * view ids.
         */
        public MessageViewHolder(int res) {
            super(res);
            nameTv = (TextView) findView(R.id.name_tv);
            contentTv = (TextView) findView(R.id.content_tv);
            headIv = (ImageView) findView(R.id.head_iv);
            svipIv = (ImageView) findView(R.id.svip_iv);
            soundIv = (ImageView) findView(R.id.msg_sound_iv);
            upIv = (ImageView) findView(R.id.up_iv);
            downIv = (ImageView) findView(R.id.down_iv);
            removeIv = (ImageView) findView(R.id.remove_iv);
            menuLlc = (LinearLayoutCompat) findView(R.id.menu_llc);
        }

        @Override
        public void bind(int position) {
            final VoicePerson person = getItem(position);
            // An empty name is replaced with "--" on the entry itself. The change stays in the
            // data, and "--" is then the name used for the anchor lookup below.
            if (AppUtils.isEmpty(person.name)) {
                person.name = "--";
            }

            nameTv.setText(person.name);

            if (AppUtils.isEmpty(person.input)) {
                contentTv.setText("");
            } else {
                contentTv.setText(person.input);
            }

            // Without an icon URL, the avatar comes from the anchor with a matching name. If no
            // anchor matches, the default avatar is shown.
            if (TextUtils.isEmpty(person.iconUrl)) {
                Anchor anchor = AnchorManager.instance().getAnchorByName(person.name);
                if (anchor != null) {
                    AvatarLoader.load(getContext(), headIv, anchor);
                } else {
                    headIv.setImageResource(R.drawable.avatar_default);
                }
            } else {
                // An icon of -1 is rewritten on the entry as the default avatar. That resource is
                // passed as both placeholder arguments before the URL is loaded.
                if (-1 == person.icon) {
                    person.icon = R.drawable.avatar_default;
                }
                GlideImageLoader imageLoader = GlideImageLoader.create(getContext());
                int icon = person.icon;
                imageLoader.placeholder(icon, icon);
                imageLoader.setModel(person.iconUrl);
                imageLoader.loadInto(headIv);
            }

            // Both branches set visibility because holders are reused, and a row would otherwise
            // keep the previous entry's state.
            if (person.issvip) {
                svipIv.setVisibility(View.VISIBLE);
            } else {
                svipIv.setVisibility(View.GONE);
            }

            if (person.isExpand) {
                menuLlc.setVisibility(View.VISIBLE);
            } else {
                menuLlc.setVisibility(View.GONE);
            }


            // Synthesized entries animate while playType is 1 and show a static sound icon
            // otherwise. Unsynthesized entries show a dot shape. The cast depends on play_anim
            // inflating to an AnimationDrawable.
            if (person.isSynthesized()) {
                if (person.playType == 1) {
                    soundIv.setImageResource(R.drawable.play_anim);
                    ((AnimationDrawable) soundIv.getDrawable()).start();
                } else {
                    soundIv.setImageResource(R.mipmap.ic_msg_sound);
                    soundIv.clearAnimation();
                }
            } else {
                soundIv.clearAnimation();
                soundIv.setImageResource(R.drawable.shape_point_cfe586f_r5);
            }
        }
    }

    /**
     * Row for sound-effect entries. It shows the entry's name as its text and handles the menu and
     * sound state like a message row, but has no avatar or badge.
     */
    private final class SoundEffectViewHolder extends SimpleRecyclerAdapter.BaseRecyclerAdapter<SimpleRecyclerAdapter.BaseRecyclerAdapter<?>.ItemHolder>.ItemHolder {
        private final TextView contentTv;
        private final ImageView soundIv;
        private final ImageView upIv;
        private final ImageView downIv;
        private final ImageView removeIv;
        private final LinearLayoutCompat menuLlc;

        public SoundEffectViewHolder() {
            super(R.layout.item_msg_sound_effect);
            contentTv = (TextView) findView(R.id.content_tv);
            soundIv = (ImageView) findView(R.id.msg_sound_iv);
            upIv = (ImageView) findView(R.id.up_iv);
            downIv = (ImageView) findView(R.id.down_iv);
            removeIv = (ImageView) findView(R.id.remove_iv);
            menuLlc = (LinearLayoutCompat) findView(R.id.menu_llc);
        }

        @Override
        public void bind(int position) {
            final VoicePerson person = getItem(position);
            contentTv.setText(person.name);

            if (person.isExpand) {
                menuLlc.setVisibility(View.VISIBLE);
            } else {
                menuLlc.setVisibility(View.GONE);
            }

            if (person.isSynthesized()) {
                if (person.playType == 1) {
                    soundIv.setImageResource(R.drawable.play_anim);
                    ((AnimationDrawable) soundIv.getDrawable()).start();
                } else {
                    soundIv.setImageResource(R.mipmap.ic_msg_sound);
                    soundIv.clearAnimation();
                }
            } else {
                soundIv.clearAnimation();
                soundIv.setImageResource(R.drawable.shape_point_cfe586f_r5);
            }
        }
    }

    /**
     * Both toast methods pass this adapter and the content to ToastHelper, which is how moveUp and
     * moveDown report edge cases.
     */
    @Override
    public void toast(CharSequence content) {
        ToastHelper.show(this, content);
    }

    @Override
    public void toast(Object content, long duration) {
        ToastHelper.showWithDuration(this, content, duration);
    }
}
