package com.welnoria.jmggly.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welnoria.jmggly.ActivityStack;
import com.welnoria.jmggly.R;

/**
 * Progress card for long work such as synthesis. It has no Context of its own: show() opens it
 * over the top activity. The cancel button and Back (while cancelable) report onCancel; every
 * close reports onDismiss.
 */
public class BufferProgressDialog {
    private final BufferDialogListener listener;
    private Dialog dialog;
    private TextView titleTv;
    private TextView percentTv;
    private ProgressBar progressBar;
    private boolean cancelable = true;

    public BufferProgressDialog(BufferDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the dialog with the title; nothing happens when no activity is open. The second
     * argument is not used.
     */
    public void show(String title, Object extra) {
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null || dialog.getOwnerActivity() != activity) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = new Dialog(activity, R.style.DialogStyle);
            dialog.setOwnerActivity(activity);
            dialog.setContentView(R.layout.dialog_buffer_progress);
            titleTv = dialog.findViewById(R.id.dialog_title_tv);
            percentTv = dialog.findViewById(R.id.dialog_percent_tv);
            progressBar = dialog.findViewById(R.id.dialog_progress_pb);
            dialog.findViewById(R.id.dialog_cancel_tv).setOnClickListener(v -> dialog.cancel());
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(d -> {
                if (listener != null) {
                    listener.onCancel();
                }
            });
            dialog.setOnDismissListener(d -> {
                if (listener != null) {
                    listener.onDismiss();
                }
            });
        }
        dialog.setCancelable(cancelable);
        titleTv.setText(title);
        dialog.show();
    }

    /** Whether Back closes the dialog; the cancel button always does. */
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public void resetProgress() {
        setProgress(100, 0);
    }

    public void setMax(int max) {
        if (progressBar != null) {
            progressBar.setMax(max);
        }
    }

    /**
     * Shows value out of max, with the percentage under the bar. For example (100, 35) shows 35%.
     */
    public void setProgress(int max, int value) {
        if (progressBar == null) {
            return;
        }
        progressBar.setMax(max);
        progressBar.setProgress(value);
        percentTv.setText((max > 0 ? Math.min(100, value * 100 / max) : 0) + "%");
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public interface BufferDialogListener {
        void onDismiss();

        void onCancel();
    }

    /**
     * Answer of a two-button prompt. TipDialog.ConfirmCallback, TwoButtonDialog.ConfirmListener and
     * Callback below are this same type under other names.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public interface Callback extends ConfirmListener {
    }
}
