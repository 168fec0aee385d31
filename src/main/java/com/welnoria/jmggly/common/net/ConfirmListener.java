package com.welnoria.jmggly.common.net;

import com.welnoria.jmggly.common.trial.HttpClient;

/**
 * Outcome of a server request. The two-argument failure carries (code, message) as NetworkRequest
 * passes them; its default handling is ApiHelper.checkTokenState.
 */
public interface ConfirmListener extends HttpClient.TextReply {
    void onSuccess(String result);

    default void onFailed(String message) {
    }

    default void onFailed(String code, String message) {
        ApiHelper.checkTokenState(this, code, message);
    }
}
