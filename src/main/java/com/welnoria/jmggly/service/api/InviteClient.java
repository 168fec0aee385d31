package com.welnoria.jmggly.service.api;

import android.content.Context;

import com.welnoria.jmggly.common.trial.HttpClient;

import org.json.JSONObject;

/**
 * Asks the server (scene "invitor") for the users invited by the signed-in user since the last
 * ask; the reply's "invitor" list is absent when there are none.
 */
public class InviteClient {
    private Context context;

    public interface Callback {
        void onSuccess(String response);

        void onFailed(String msg);
    }

    public InviteClient(Context context) {
        this.context = context;
    }

    public void fetchInvitor(final Callback callback) {
        HttpClient.call(context, "invitor", "", new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                callback.onSuccess(body.toString());
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }
}
