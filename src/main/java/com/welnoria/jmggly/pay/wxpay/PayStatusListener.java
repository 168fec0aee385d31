/*
 * Callback for the outcome of a payment, given a message string.
 */
package com.welnoria.jmggly.pay.wxpay;

public interface PayStatusListener {
    void onSuccess(String msg);
    void onFailed(String msg);
}
