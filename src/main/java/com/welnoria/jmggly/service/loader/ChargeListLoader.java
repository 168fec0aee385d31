/*
 * Loads the charge plans from the server and passes them to the caller's ResultCallback. The reply
 * body is parsed with Gson into Data, and its product list is the result.
 */
package com.welnoria.jmggly.service.loader;

import android.content.Context;

import com.google.gson.Gson;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.bizinterface.model.Data;
import com.welnoria.jmggly.common.trial.HttpClient;

import org.json.JSONObject;

import java.util.List;

/**
 * The coin and membership plans of the charge screen (scene "chargelist"; productType "1" coins,
 * "2" VIP, "3" SVIP).
 */
public class ChargeListLoader {
    private Context context;

    public interface ResultCallback {
        void onFailed(String message);

        void onSuccess(List<ChargeInfo> list);
    }

    public ChargeListLoader(Context context) {
        this.context = context;
    }

    public void loadList(final ResultCallback callback) {
        HttpClient.call(context, "chargelist", "", new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                // The whole reply body is mapped onto Data; only its product field is used here.
                Data data = new Gson().fromJson(body.toString(), Data.class);
                // A reply without a product list counts as a failure and reports an empty message.
                if (data.product == null) {
                    callback.onFailed("");
                } else {
                    // The list is passed on as parsed, with no filtering by productType.
                    callback.onSuccess(data.product);
                }
            }

            @Override
            public void onFailed(String message) {
                // Server or network failures are passed through with their message.
                callback.onFailed(message);
            }
        });
    }
}
