package com.welnoria.jmggly.userdata.listener;

/**
 * Runs the action a user agreed to. AppUtils and the dialogs call onAction(); the storage
 * permission helper calls run().
 */
public interface ActionCallback {
    default void onAction() {
    }

    default void run() {
    }
}
