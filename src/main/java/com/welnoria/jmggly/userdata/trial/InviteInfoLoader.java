package com.welnoria.jmggly.userdata.trial;

import android.content.Context;

import com.welnoria.jmggly.common.trial.HttpClient;

/**
 * The signed-in user's invitation figures (scene "inviteinfo"): inviteNum, totalCash and the cash
 * still to withdraw, as the JSON body.
 */
public class InviteInfoLoader {
    private Context context;

    public interface InviteInfoCallback extends HttpClient.TextReply {
        void onSuccess(String body);

        void onFailed(String message);
    }

    public InviteInfoLoader(Context context) {
        this.context = context;
    }

    public void load(final InviteInfoCallback callback) {
        HttpClient.call(context, "inviteinfo", "", HttpClient.reply(callback, null));
    }
}
