package com.welnoria.jmggly.common.trial;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnoria.jmggly.bl.bizinterface.model.BgMusicItems;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The online background-music catalogue (scene "music"), one BgMusicItems per category. A list
 * loaded once is kept for the process and handed out again unless refresh is asked for.
 */
public class MusicLoader {
    private static ArrayList<BgMusicItems> loaded;

    public interface LoadCallback {
        void onSuccess(ArrayList<BgMusicItems> list);

        void onFailure();
    }

    public void load(boolean refresh, final LoadCallback callback, Context context) {
        if (!refresh && loaded != null) {
            callback.onSuccess(loaded);
            return;
        }
        HttpClient.call(context, "music", "", new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                ArrayList<BgMusicItems> list = new Gson().fromJson(body.optString("list", "[]"),
                        new TypeToken<ArrayList<BgMusicItems>>() {}.getType());
                loaded = list;
                callback.onSuccess(list);
            }

            @Override
            public void onFailed(String message) {
                callback.onFailure();
            }
        });
    }
}
