package com.welnoria.jmggly.network.client;

import android.content.Context;

import com.welnoria.jmggly.common.trial.HttpClient;

import org.json.JSONObject;

import common.util.common.PreferenceUtils;

/**
 * Asks the server for its time (scene "servertime") and keeps it with the local time it was
 * received at, under "ServerTime" as "<server ms>;<local ms>".
 */
public class ServerTimeClient {
    private Context context;

    public ServerTimeClient(Context context) {
        this.context = context;
    }

    public void requestServerTime() {
        HttpClient.call(context, "servertime", "", new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                PreferenceUtils.put(context, "ServerTime", body.optString("time") + ";" + System.currentTimeMillis());
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }
}
