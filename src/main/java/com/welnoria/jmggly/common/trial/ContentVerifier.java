package com.welnoria.jmggly.common.trial;

import android.content.Context;

import com.welnoria.jmggly.common.net.ConfirmListener;

/**
 * Asks the server whether the signed-in user may export a content without paying again (scene
 * "verify"): the listener gets "2" when so (a member, or bought before), else "1".
 */
public class ContentVerifier {
    private Context context;

    public ContentVerifier(Context context) {
        this.context = context;
    }

    public void verify(String content, final ConfirmListener listener) {
        HttpClient.call(context, "verify", HttpClient.params("content", content), HttpClient.reply(listener, "result"));
    }
}
