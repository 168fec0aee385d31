/*
 * Sends the locally cached coin spends to the server in a single request, built from a file read
 * back through AppUtils. The cache file is deleted only after the server confirms the upload. A
 * failed call leaves the file in place so that a later upload() sends the same entries again. One
 * shared instance is kept for the whole app.
 */
package com.welnoria.jmggly.pay.sync;

import android.content.Context;

import com.google.gson.Gson;
import com.welnoria.jmggly.bl.bizinterface.model.ConsumeCoinInfo;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.common.trial.HttpClient;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the coin spends cached while the server could not be reached, then reloads the balance.
 */
public class ConsumeUploader {
    private static ConsumeUploader instance;
    private Context context;

    public static synchronized ConsumeUploader getInstance(Context context) {
        if (instance == null) {
            // Holds the application context, so the singleton does not keep an Activity alive.
            instance = new ConsumeUploader(context.getApplicationContext());
        }
        return instance;
    }

    private ConsumeUploader(Context context) {
        this.context = context;
    }

    public void upload() {
        final String path = StoragePaths.getConsumeCachePath();
        // No cache file means nothing is waiting to be sent, and no request is made.
        if (!new File(path).exists()) {
            return;
        }
        // The file is decrypted with the "consumeCache" key and parsed into a wrapper whose list
        // holds the spends.
        ConsumeCoinInfo cache = new Gson().fromJson(AppUtils.readFileContent(path, "consumeCache"), ConsumeCoinInfo.class);
        if (cache == null || cache.list == null) {
            return;
        }
        // Parameters go in name, value order. For two cached spends this gives count=2, then
        // consumecoins0, descinfo0, consumetype0, then the same three names ending in 1.
        List<String> params = new ArrayList<>();
        params.add("count");
        // An empty list still sends count "0" and, on success, deletes the file.
        params.add("" + cache.list.size());
        for (int i = 0; i < cache.list.size(); i++) {
            ConsumeCoinInfo info = cache.list.get(i);
            params.add("consumecoins" + i);
            params.add(info.consumecoins);
            params.add("descinfo" + i);
            params.add(info.descinfo);
            params.add("consumetype" + i);
            params.add(info.consumetype);
        }
        HttpClient.call(context, "consumeupload", HttpClient.params(params.toArray(new String[0])), new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                // The file is deleted before the post below, so entries that were sent cannot be
                // uploaded a second time.
                new File(path).delete();
                ResultCallback.getInstance(context).post("", null);
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }
}
