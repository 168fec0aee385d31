/*
 * Shows a bottom action sheet for one list item and reports the chosen action, with the item's
 * position, to a caller-supplied listener. The caller sets the position and the listener; onCreate
 * inflates and binds the layout so each tapped row reaches onViewClicked, which forwards the
 * stored position and closes the sheet.
 */
package com.welnoria.jmggly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnoria.jmggly.R;

public class MoreDialog extends Dialog {

    public MoreDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    OnMoreActionListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before binding, because binding looks up the clickable rows inside this
        // content.
        setContentView(R.layout.dialog_more);
        ButterKnife.bind(this);
        Window window = this.getWindow();
        // Full width, content height, pinned to the bottom edge.
        if (window != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setWindowAnimations(R.style.BottomAnimStyle);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Stays 0 unless setPosition is called.
     */
    int position;

    public void setPosition(int position) {
        this.position = position;
    }

    @OnClick({R.id.m_note_ll, R.id.m_edit_ll, R.id.m_delete_ll, R.id.m_cancle_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each action calls the listener and then dismisses, so setListener must be called
            // first or these branches throw; cancel only dismisses.
            case R.id.m_note_ll:
                listener.onNote(position);
                dismiss();
                break;
            case R.id.m_edit_ll:
                listener.onEdit(position);
                dismiss();
                break;
            case R.id.m_delete_ll:
                listener.onDelete(position);
                dismiss();
                break;
            case R.id.m_cancle_tv:
                dismiss();
                break;
        }
    }

    public void setListener(OnMoreActionListener listener) {
        this.listener = listener;
    }

    public interface OnMoreActionListener {
        void onNote(int position);

        void onEdit(int position);

        void onDelete(int position);
    }


}
