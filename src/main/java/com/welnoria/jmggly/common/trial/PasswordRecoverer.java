package com.welnoria.jmggly.common.trial;

import android.content.Context;

/**
 * Asks the server to mail a new password to a registered e-mail address.
 */
public class PasswordRecoverer {
    private Context context;

    public interface ResultCallback extends HttpClient.TextReply {
        void onSuccess(String message);

        void onFailed(String message);
    }

    public PasswordRecoverer(Context context) {
        this.context = context;
    }

    public void recover(final ResultCallback callback, String mail) {
        HttpClient.call(context, "findpassword", HttpClient.params("email", mail), HttpClient.reply(callback, "descinfo"));
    }
}
