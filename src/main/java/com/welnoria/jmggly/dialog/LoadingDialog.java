package com.welnoria.jmggly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.welnoria.jmggly.R;

/**
 * Spinner with a short message. Back cancels it unless the OnCancelListener returns true.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageTv;
    private OnCancelListener cancelListener;

    public LoadingDialog(Context context, String msg) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_loading);
        messageTv = findViewById(R.id.dialog_message_tv);
        messageTv.setText(msg);
    }

    /** Shows the dialog with a new message. */
    public void show(String msg) {
        messageTv.setText(msg);
        show();
    }

    public void showLoading() {
        show();
    }

    /** Hides the dialog but keeps it for a later showLoading. */
    public void hideLoading() {
        if (isShowing()) {
            hide();
        }
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (cancelListener != null && cancelListener.onCancel()) {
            return;
        }
        super.onBackPressed();
    }

    public interface OnCancelListener {
        /** Returns true to keep the dialog open. */
        boolean onCancel();
    }
}
