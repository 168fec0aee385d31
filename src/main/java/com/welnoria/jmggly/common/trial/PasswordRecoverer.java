package com.welnoria.jmggly.common.trial;

import android.content.Context;

import org.json.JSONObject;

/**
 * Asks the server to mail a new password to a registered e-mail address.
 */
public class PasswordRecoverer {
    private Context context;

    public interface ResultCallback {
        void onSuccess(String message);

        void onFailed(String message);
    }

    public PasswordRecoverer(Context context) {
        this.context = context;
    }

    public void recover(final ResultCallback callback, String mail) {
        HttpClient.call(context, "findpassword", HttpClient.params("email", mail), new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                callback.onSuccess(body.optString("descinfo"));
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }
}
