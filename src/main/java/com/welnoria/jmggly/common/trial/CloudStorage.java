package com.welnoria.jmggly.common.trial;

import android.content.Context;

/**
 * Keeps a file the user uploaded in their cloud storage under a name (scene "cloudsave"); the
 * callback gets the key the stored file is fetched by.
 */
public class CloudStorage {
    private Context context;

    public interface DownloadCallback extends HttpClient.TextReply {
        void onSuccess(String key);

        void onFailed(String errorMessage);
    }

    public CloudStorage(Context context) {
        this.context = context;
    }

    public void download(String name, String url, String secretKey, String accessKey, final DownloadCallback callback) {
        HttpClient.call(context, "cloudsave", HttpClient.params("name", name, "url", url, "secretkey", secretKey,
                "accesskey", accessKey), HttpClient.reply(callback, "key"));
    }
}
