package com.welnoria.jmggly.core.request;

import android.content.Context;

import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.common.trial.HttpClient;

/**
 * Sends a user's message to the server (scene "feedback"): the satisfaction survey, feedback and
 * invoice requests, told apart by title and type.
 */
public class EvaApi {
    private Context context;

    public EvaApi(Context context) {
        this.context = context;
    }

    public void submit(String title, String type, String content, String contact, String extra, final ConfirmListener listener) {
        HttpClient.call(context, "feedback", HttpClient.params("title", title, "type", type, "content", content,
                "contact", contact, "extra", extra), HttpClient.reply(listener, "descinfo"));
    }
}
