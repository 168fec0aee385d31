package com.welnoria.jmggly.common.trial;

import android.content.Context;

import com.welnoria.jmggly.common.net.ConfirmListener;

import org.json.JSONObject;

/**
 * Asks the server to text a verification code to a mobile number; the code comes back too, and
 * the binding screen compares the typed code with it.
 */
public class SmsCodeTask {
    private Context context;

    public SmsCodeTask(Context context) {
        this.context = context;
    }

    public void execute(final ConfirmListener listener, String phone) {
        HttpClient.call(context, "smscode", HttpClient.params("phone", phone), new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                listener.onSuccess(body.optString("code"));
            }

            @Override
            public void onFailed(String message) {
                listener.onFailed(message);
            }
        });
    }
}
