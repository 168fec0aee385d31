package com.welnoria.jmggly.common.net;

import android.util.Log;

/**
 * Default handling of a request failure that carries a code: it is logged and its message is
 * handed to the listener's one-argument failure.
 */
public class ApiHelper {
    private static final String TAG = "ApiHelper";

    public static void checkTokenState(ConfirmListener listener, String code, String message) {
        Log.e(TAG, "request failed, code = " + code + ", message = " + message);
        listener.onFailed(message);
    }
}
