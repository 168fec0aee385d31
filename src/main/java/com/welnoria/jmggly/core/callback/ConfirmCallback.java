package com.welnoria.jmggly.core.callback;

/**
 * The user confirmed a dialog.
 */
public interface ConfirmCallback {
    void onConfirm();
}
