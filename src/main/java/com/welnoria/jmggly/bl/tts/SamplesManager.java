/*
 * Each public getter calls load with a scene, an action (the type id, or empty) and a cache path.
 * load sends the request, then does one of two things: on success it writes the reply to that path
 * and hands it on; on failure it hands on whatever that path holds. The getter's Result turns the
 * text into its model with Gson, or calls onFail when neither the network nor the cache gave text.
 * onRefresh takes the same path without a Result, so it only refreshes the cache. read and write
 * are shared with AnchorManager for its catalogue.
 */
package com.welnoria.jmggly.bl.tts;

import android.util.Log;

import com.google.gson.Gson;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.bl.bizinterface.model.RecordSamples;
import com.welnoria.jmggly.bl.bizinterface.model.RecordSamplesType;
import com.welnoria.jmggly.bl.bizinterface.model.TextSamples;
import com.welnoria.jmggly.bl.bizinterface.model.TextSamplesType;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.common.trial.NetworkRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text templates and record samples from the server, by scene: "1024" text types, "1025" texts of
 * a type, "1026" record samples of a type, "1027" record types (the type id goes as the action).
 * Each answer is cached; a failed request falls back to the cache. Listeners run on the main
 * thread.
 */
public class SamplesManager {
    private static final String TAG = "SamplesManager";
    private static SamplesManager instance;

    public interface TextSamplesTypeListener {
        void onSuccess(TextSamplesType samplesType);

        void onFail();
    }

    public interface TextSamplesListener {
        void onSuccess(TextSamples samples);

        void onFail();
    }

    public interface RecordSamplesTypeListener {
        void onSuccess(RecordSamplesType samplesType);

        void onFail();
    }

    public interface RecordSamplesListener {
        void onSuccess(RecordSamples samples);

        void onFail();
    }

    /**
     * Receives the reply, the cached text after a failure, or null when there is neither.
     */
    private interface Result {
        void onResult(String json);
    }

    public static synchronized SamplesManager instance() {
        if (instance == null) {
            instance = new SamplesManager();
        }
        return instance;
    }

    /** Refreshes the cached type list of "record" or "text". */
    public void onRefresh(String kind) {
        if ("record".equals(kind)) {
            // With a null Result a reply only updates the cache, and a failure does nothing.
            load("1027", "", StoragePaths.getRecordSamplesTypePath(), null);
        } else if ("text".equals(kind)) {
            load("1024", "", StoragePaths.getTextSamplesTypePath(), null);
        }
    }

    public void getTextSamplesType(final TextSamplesTypeListener listener) {
        load("1024", "", StoragePaths.getTextSamplesTypePath(), new Result() {
            @Override
            public void onResult(String json) {
                // Null here means the request failed and no cache file for this path could be
                // read.
                if (json == null) {
                    listener.onFail();
                } else {
                    listener.onSuccess(new Gson().fromJson(json, TextSamplesType.class));
                }
            }
        });
    }

    public void getTextSamplesByType(final TextSamplesListener listener, String typeId) {
        // Each type id gets its own cache file: the id is appended to the base path, e.g. the base
        // path followed by "7" for type "7".
        load("1025", typeId, StoragePaths.getTextSamplesPath() + typeId, new Result() {
            @Override
            public void onResult(String json) {
                if (json == null) {
                    listener.onFail();
                } else {
                    listener.onSuccess(new Gson().fromJson(json, TextSamples.class));
                }
            }
        });
    }

    public void getRecordSamplesType(final RecordSamplesTypeListener listener) {
        load("1027", "", StoragePaths.getRecordSamplesTypePath(), new Result() {
            @Override
            public void onResult(String json) {
                if (json == null) {
                    listener.onFail();
                } else {
                    listener.onSuccess(new Gson().fromJson(json, RecordSamplesType.class));
                }
            }
        });
    }

    public void getRecordSamplesByType(final RecordSamplesListener listener, String typeId) {
        load("1026", typeId, StoragePaths.getRecordSamplesPath() + typeId, new Result() {
            @Override
            public void onResult(String json) {
                if (json == null) {
                    listener.onFail();
                } else {
                    listener.onSuccess(new Gson().fromJson(json, RecordSamples.class));
                }
            }
        });
    }

    private void load(String scene, String typeId, final String cachePath, final Result result) {
        // A null type id is sent as an empty action.
        NetworkRequest.request(MyApplication.getInstance(), scene, typeId == null ? "" : typeId, new ConfirmListener() {
            @Override
            public void onSuccess(String json) {
                // The reply is cached before the caller sees it, so a later failed request can
                // serve it.
                write(cachePath, json);
                if (result != null) {
                    result.onResult(json);
                }
            }

            @Override
            public void onFailed(String message) {
                if (result != null) {
                    // Falls back to the last answer cached for this same path, or null when there
                    // is none.
                    result.onResult(read(cachePath));
                }
            }

            @Override
            public void onFailed(String code, String message) {
                // This variant drops the code and takes the same cache fallback.
                onFailed(message);
            }
        });
    }

    /** A cached answer (here and AnchorManager's), or null when there is none. */
    static String read(String path) {
        File file = new File(path);
        try {
            // Read as UTF-8, the charset write uses; a missing file or any read error counts as no
            // cache.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
        } catch (Exception e) {
            return null;
        }
    }

    static void write(String path, String text) {
        File file = new File(path);
        // Missing parent directories are created first; the stream then replaces any earlier
        // content, and a failure is only logged, so callers cannot tell the write failed.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w(TAG, "cannot write " + path, e);
        }
    }
}
