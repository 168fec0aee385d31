package com.welnoria.jmggly.common.trial;

import android.content.Context;

import com.welnoria.jmggly.common.net.ConfirmListener;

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
        HttpClient.call(context, "smscode", HttpClient.params("phone", phone), HttpClient.reply(listener, "code"));
    }
}
