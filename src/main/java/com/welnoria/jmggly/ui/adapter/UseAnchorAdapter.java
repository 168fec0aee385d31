/*
 * Backs a list of anchors to pick from, followed by one extra row that always shows "更多" and the
 * default avatar. setAnchors and setSelectedPosition only store state, so the caller must refresh
 * the list afterwards. getView then paints every row and marks the selected one by its background.
 * getSelectedAnchor maps the selection back to an anchor bean, or to null when the extra row is
 * chosen.
 */
package com.welnoria.jmggly.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.AnchorDetail;
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.image.loader.AvatarLoader;
import com.welnoria.widget.RoundImageView;

import java.util.List;

/**
 * Anchor picker list. The row at selectedPosition gets the red background and the other rows get
 * the gray one.
 */
public class UseAnchorAdapter extends BaseAdapter {

    Context context;
    private List<AnchorDetail.AnchorBean> anchors;
    /**
     * Starts at 0, so the first row is highlighted before any call to setSelectedPosition; with no
     * anchors, that first row is the extra one.
     */
    int selectedPosition = 0;

    public UseAnchorAdapter(Context context) {
        this.context = context;
    }

    // One extra trailing item after the anchors
    @Override
    public int getCount() {
        // Example: three anchors give four rows, and row 3 is the extra one; a null list leaves
        // only that single row.
        return anchors != null ? anchors.size() + 1 : 1;
    }

    @Override
    public Object getItem(int position) {

        // Returns the position itself, not a bean; callers that need the anchor use
        // getSelectedAnchor instead.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder mViewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_use_anchor, null);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set a background, so a recycled row never keeps the highlight of the row
        // it showed before.
        if (selectedPosition == position) {
            mViewHolder.layout.setBackgroundResource(R.drawable.rect_red_6);
        } else {
            mViewHolder.layout.setBackgroundResource(R.drawable.rect_gray_6);
        }

        // The trailing item is "更多" with the default avatar, also on a view recycled from an anchor.
        if (position != getCount() - 1) {
            mViewHolder.mNameTv.setText(anchors.get(position).getName());

            // Looks the anchor up by the bean's name. A name with no matching Anchor falls back to
            // the default avatar, which also replaces any image left on a recycled view.
            Anchor anchor = AnchorManager.instance().getAnchorByName(anchors.get(position).getName());
            if(anchor != null){
                AvatarLoader.load(context,mViewHolder.mAnchorIv,anchor);
            }else{
                mViewHolder.mAnchorIv.setImageResource(R.drawable.avatar_default);
            }
        } else {
            mViewHolder.mNameTv.setText("更多");
            mViewHolder.mAnchorIv.setImageResource(R.drawable.avatar_default);
        }

        return convertView;
    }

    public AnchorDetail.AnchorBean getSelectedAnchor() {
        // Example: with three anchors, selectedPosition 3 is the extra row and gives null; so does
        // any call made before setAnchors.
        if (anchors != null && selectedPosition < anchors.size()) {
            return anchors.get(selectedPosition);
        }
        return null;
    }

    public void setAnchors(List<AnchorDetail.AnchorBean> anchors) {
        this.anchors = anchors;
    }

    static class ViewHolder {
        @BindView(R.id.layout)
        LinearLayout layout;
        @BindView(R.id.m_anchor_iv)
        RoundImageView mAnchorIv;
        @BindView(R.id.m_name_tv)
        TextView mNameTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
