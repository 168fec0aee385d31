package com.welnoria.jmggly.service.api;

import android.content.Context;

import com.welnoria.jmggly.common.trial.HttpClient;

/**
 * Asks the server (scene "invitor") for the users invited by the signed-in user since the last
 * ask; the reply's "invitor" list is absent when there are none.
 */
public class InviteClient {
    private Context context;

    public interface Callback extends HttpClient.TextReply {
        void onSuccess(String response);

        void onFailed(String msg);
    }

    public InviteClient(Context context) {
        this.context = context;
    }

    public void fetchInvitor(final Callback callback) {
        HttpClient.call(context, "invitor", "", HttpClient.reply(callback, null));
    }
}
