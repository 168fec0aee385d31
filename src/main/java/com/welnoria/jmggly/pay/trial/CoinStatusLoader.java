package com.welnoria.jmggly.pay.trial;

import android.content.Context;

import com.welnoria.jmggly.common.trial.HttpClient;

import org.json.JSONObject;

/**
 * Spends coins of the signed-in account on the server; success gives the new balance.
 */
public class CoinStatusLoader {
    private Context context;

    public interface Callback {
        void onFailed(String info);

        void onSuccess(String coins);
    }

    public CoinStatusLoader(Context context) {
        this.context = context;
    }

    public void load(final Callback callback, String consumecoins, String descinfo, String consumeType) {
        HttpClient.call(context, "consumecoins", HttpClient.params("consumecoins", consumecoins, "descinfo", descinfo,
                "consumetype", consumeType), new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                callback.onSuccess(body.optString("coins"));
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }
}
