/*
 * Sends a local file to the server in one request from a new thread. The whole file is read into
 * memory, Base64-encoded and passed with type, key, extension and content type to HttpClient under
 * the "upload" scene. The reply's descinfo and url go to the listener, which receives a single
 * progress value of 1 only on success.
 */
package com.welnoria.jmggly.userdata.export;

import android.content.Context;
import android.util.Base64;

import com.welnoria.jmggly.common.trial.HttpClient;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;

/**
 * Uploads a local file of the signed-in user to the server (scene "upload", the file in Base64)
 * under <type>/<key>.<ext>; the listener gets its address. Listener calls arrive on the main
 * thread.
 */
public class UploadClient {
    private static UploadClient instance;
    private final Context context;

    private UploadClient(Context context) {
        // The application context is kept, because the singleton outlives any Activity that first
        // created it.
        this.context = context.getApplicationContext();
    }

    public static synchronized UploadClient getInstance(Context context) {
        if (instance == null) {
            instance = new UploadClient(context);
        }
        return instance;
    }

    public void upload(final String path, final String type, final String key, final String ext, final String contentType,
                       final UploadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String data;
                try {
                    // NO_WRAP keeps the Base64 text on one line with no inserted line breaks.
                    data = Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
                } catch (Exception e) {
                    // When the file cannot be read, the request is still sent, with an empty data
                    // field.
                    data = "";
                }
                HttpClient.call(context, "upload", HttpClient.params("type", type, "key", key, "ext", ext,
                        "contenttype", contentType, "data", data), new HttpClient.Reply() {
                    @Override
                    public void onSuccess(JSONObject body) {
                        listener.onProgress(1f);
                        listener.onResult(true, body.optString("descinfo"), body.optString("url"));
                    }

                    @Override
                    public void onFailed(String message) {
                        // On failure the remote address is an empty string, not null.
                        listener.onResult(false, message, "");
                    }
                });
            }
        }).start();
    }
}
