/*
 * Sends a "playrecord" request with the item's audio id, title and anchor names through
 * HttpClient, using the application instance as context. Both reply handlers are empty, so the
 * result is neither checked nor shown.
 */
package com.welnoria.jmggly.userdata.manager;

import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.common.trial.HttpClient;
import com.welnoria.jmggly.userdata.storage.AudioItem;

import org.json.JSONObject;

/**
 * Reports each play of a work or sample to the server (scene "playrecord"); nothing is waited for.
 */
public class PlayRecordManager {
    private static PlayRecordManager instance;

    public static synchronized PlayRecordManager getInstance() {
        if (instance == null) {
            instance = new PlayRecordManager();
        }
        return instance;
    }

    public void post(AudioItem item) {
        HttpClient.call(MyApplication.getInstance(), "playrecord", HttpClient.params("audioid", item.audioId,
                "title", item.title, "anchor", item.anchorName), new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }
}
