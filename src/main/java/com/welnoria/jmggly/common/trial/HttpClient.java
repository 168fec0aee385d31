/*
 * Builds a form body from a Request's scene, action and params plus the signed-in user's id,
 * session token, device id and app version, posts it on a pooled daemon thread, and reads the
 * whole reply into a string. call() is the path for JSON scenes: it parses the text, checks status
 * and routes to a Reply, while reply() adapts a Reply for a TextReply that wants one field.
 * Network and HTTP failures come back as an error code, which call() turns into a fixed message.
 */
package com.welnoria.jmggly.common.trial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The app server's transport. Every call is a form POST to one of the server's addresses with the
 * fields type, scene, action, params, userid, token, deviceid and version; the reply body is handed
 * on as text. Callbacks always arrive on the main thread.
 */
public class HttpClient {
    public static final HttpClient INSTANCE = new HttpClient();

    /**
     * Cached pool: each request gets a thread at once and idle threads are reused; daemon threads
     * do not keep the process from ending.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "HttpClient");
            thread.setDaemon(true);
            return thread;
        }
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void progress(float percentage);

        void success(String body);

        /** errCode is the HTTP status, or -1 when the server could not be reached. */
        void fail(int errCode);
    }

    /** A JSON reply: status "0" goes to onSuccess, any other status to onFailed with its descinfo. */
    public interface Reply {
        void onSuccess(JSONObject body) throws JSONException;

        void onFailed(String message);
    }

    /** What the tasks that answer in text are told: one field of the reply, or the failure's message. */
    public interface TextReply {
        void onSuccess(String text);

        void onFailed(String message);
    }

    /** A Reply that hands on the body's field as text (the whole body when field is null). */
    public static Reply reply(final TextReply callback, final String field) {
        return new Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                // A missing field gives "" from optString rather than a failure.
                callback.onSuccess(field == null ? body.toString() : body.optString(field));
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        };
    }

    public String getServerUrl(Context context) {
        return context.getString(R.string.server_url);
    }

    /** Scene-coded JSON requests. */
    public String getTrialUrl(Context context) {
        return getServerUrl(context) + "trial";
    }

    /** Synthesis authorisation, answered in plain text. */
    public String getAuthUrl(Context context) {
        return getServerUrl(context) + "auth";
    }

    /** Builds the params field from key, value pairs. */
    public static String params(String... keyValues) {
        StringBuilder sb = new StringBuilder();
        // i + 1 < length stops at the last full pair, so an odd trailing key is dropped; e.g.
        // params("a", "1", "b") → "a=1".
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Keys and values are encoded here, and execute encodes the whole string again as the
            // params field, so the server sees it encoded twice.
            sb.append(encode(keyValues[i])).append('=').append(encode(keyValues[i + 1]));
        }
        return sb.toString();
    }

    /** Posts a scene with params to the trial address and reads the JSON reply. */
    public static void call(Context context, String scene, String params, final Reply reply) {
        Request request = new Request();
        request.setUrl(INSTANCE.getTrialUrl(context));
        request.setParams(params);
        request.setScene(scene);
        request.setAction("");
        // Every scene call goes out with type 1.
        request.send(1, new Callback() {
            @Override
            public void progress(float percentage) {
            }

            @Override
            public void success(String body) {
                try {
                    JSONObject json = new JSONObject(body);
                    // optString turns a numeric 0 into "0" as well, so either form counts as
                    // success.
                    if ("0".equals(json.optString("status"))) {
                        reply.onSuccess(json);
                    } else {
                        // A failing reply without descinfo passes "" as the message.
                        reply.onFailed(json.optString("descinfo"));
                    }
                } catch (JSONException e) {
                    reply.onFailed("请稍后重试");
                }
            }

            @Override
            public void fail(int errCode) {
                // An HTTP status and an unreachable server (-1) get the same message; errCode is
                // not passed on.
                reply.onFailed("网络异常，请稍候重试！");
            }
        });
    }

    private static String encode(String s) {
        try {
            // A null becomes "", so a missing value is sent empty rather than as "null".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static class Request {
        /**
         * Each field starts empty, so an unset one is sent as an empty value.
         */
        private String url = "", params = "", scene = "", action = "";

        public void setUrl(String url) {
            this.url = url;
        }

        public void setParams(String params) {
            this.params = params;
        }

        public void setScene(String scene) {
            this.scene = scene;
        }

        public void setAction(String action) {
            this.action = action;
        }

        /** Sends with the stored session of the signed-in user, if any. */
        public void send(int type, Callback callback) {
            // The session is read at send time; if none is stored, encode sends an empty token.
            execute(type, UserInfo.getInstance().sid, callback);
        }

        public void execute(final int type, final String token, final Callback callback) {
            final Context context = MyApplication.getInstance();
            // Built on the calling thread, so the user id, token and device id are those at call
            // time; version is an int and needs no encoding.
            final String body = "type=" + type
                    + "&scene=" + encode(scene)
                    + "&action=" + encode(action)
                    + "&params=" + encode(params)
                    + "&userid=" + encode(UserInfo.userId)
                    + "&token=" + encode(token)
                    + "&deviceid=" + encode(AppUtils.getDeviceId(context))
                    + "&version=" + versionCode(context);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    post(body, callback);
                }
            });
        }

        private void post(String body, final Callback callback) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
                final int code = conn.getResponseCode();
                // Any status other than 200, other 2xx codes included, goes to fail with that
                // status and the body is not read.
                if (code != HttpURLConnection.HTTP_OK) {
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            callback.fail(code);
                        }
                    });
                    return;
                }
                // -1 when the server gives no length, and then no progress is reported.
                int length = conn.getContentLength();
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    data.write(buffer, 0, n);
                    if (length > 0) {
                        // One post per read; e.g. 4096 of 16384 bytes → 0.25.
                        final float percentage = data.size() * 1f / length;
                        deliver(new Runnable() {
                            @Override
                            public void run() {
                                callback.progress(percentage);
                            }
                        });
                    }
                }
                in.close();
                // Decoded only after all bytes are in, so a multi-byte character split across two
                // reads stays whole.
                final String text = data.toString("UTF-8");
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.success(text);
                    }
                });
            } catch (Exception e) {
                // A timeout, an unknown host or any I/O error reaches the callback as fail(-1).
                e.printStackTrace();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        callback.fail(-1);
                    }
                });
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private static int versionCode(Context context) {
            try {
                return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                // 0 when the package info cannot be read.
                return 0;
            }
        }

        private static void deliver(Runnable r) {
            mainHandler.post(r);
        }
    }
}
