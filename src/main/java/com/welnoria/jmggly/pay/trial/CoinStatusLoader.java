/*
 * Sends a coin spend for the signed-in account to the server under the scene "consumecoins". The
 * server's answer is handed to the caller through HttpClient.reply.
 */
package com.welnoria.jmggly.pay.trial;

import android.content.Context;

import com.welnoria.jmggly.common.trial.HttpClient;

/**
 * Spends coins of the signed-in account on the server; success gives the new balance.
 */
public class CoinStatusLoader {
    private Context context;

    /**
     * Extends HttpClient.TextReply so that HttpClient.reply can deliver results to it directly.
     */
    public interface Callback extends HttpClient.TextReply {
        void onFailed(String info);

        void onSuccess(String coins);
    }

    public CoinStatusLoader(Context context) {
        this.context = context;
    }

    public void load(final Callback callback, String consumecoins, String descinfo, String consumeType) {
        // The three arguments are sent under their own names. "coins" is the reply field handed to
        // the callback on success.
        HttpClient.call(context, "consumecoins", HttpClient.params("consumecoins", consumecoins, "descinfo", descinfo,
                "consumetype", consumeType), HttpClient.reply(callback, "coins"));
    }
}
