/*
 * Wraps ConfirmDialog in a prompt with a title, a message and two labelled buttons, and passes
 * button taps to a listener that can be set after the dialog is built.
 */
package com.welnoria.jmggly.dialog;

import android.content.Context;

/**
 * Two-button prompt: the ok button reports onConfirm, the cancel button onCancel. An empty title
 * shows the message alone.
 */
public class TwoButtonDialog extends ConfirmDialog {
    private ConfirmListener listener;

    public TwoButtonDialog(Context context, String title, String msg, String okText, String cancelText) {
        super(context);
        setTitle(title);
        setMessage(msg);
        // The lambda reads the listener field at tap time, not when it is created, so setListener
        // may come after the constructor. With no listener set, a tap reports nothing.
        setNegativeButton(cancelText, v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        setPositiveButton(okText, 0, 0, v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * Same as setListener; both names write the one field.
     */
    public void setConfirmListener(ConfirmListener listener) {
        setListener(listener);
    }

    public interface ConfirmListener extends BufferProgressDialog.ConfirmListener {
    }
}
