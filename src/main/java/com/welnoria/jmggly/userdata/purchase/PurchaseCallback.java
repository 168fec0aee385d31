package com.welnoria.jmggly.userdata.purchase;

/**
 * Outcome of a coin purchase. Each purchase path reports through its own pair of methods.
 */
public interface PurchaseCallback {
    default void onSuccess() {
    }

    default void onError() {
    }

    default void onFailure() {
    }

    default void onBuy() {
    }

    default void onCancel() {
    }
}
