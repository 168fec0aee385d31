package com.welnoria.jmggly.userdata.trial;

import android.content.Context;

import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.common.trial.HttpClient;

/**
 * The invitation share link, in two steps: loadInvite gets the signed-in user's invitation code
 * (scene "invitecode"), requestInvite turns it into the link (scene "invitelink").
 */
public class InviteRepository {
    private Context context;

    public InviteRepository(Context context) {
        this.context = context;
    }

    public void loadInvite(ConfirmListener listener) {
        HttpClient.call(context, "invitecode", "", HttpClient.reply(listener, "code"));
    }

    public void requestInvite(String code, ConfirmListener listener) {
        HttpClient.call(context, "invitelink", HttpClient.params("code", code), HttpClient.reply(listener, "url"));
    }
}
