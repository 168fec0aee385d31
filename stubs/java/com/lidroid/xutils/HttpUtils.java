// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils; not served by any registry): downloads a URL
// to a file with an HTTP GET over HttpURLConnection on a worker thread, and delivers the outcome to
// the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
        Thread thread = new Thread(r, "HttpUtils");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, null, false, false, callBack);
    }

    public HttpHandler<File> download(String url, String target, RequestParams params, boolean autoResume,
                                      boolean autoRename, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>();
        // This stub calls only onSuccess or onFailure, whereas xUtils 2's RequestCallBack also
        // reports the start of a request and its download progress.
        EXECUTOR.execute(() -> {
            try {
                File file = fetch(handler, url, new File(target), autoResume, autoRename);
                if (file != null) {
                    // The status passed on is always 200 here, even after a 206 partial response
                    // or a 416 taken as a complete file, whereas xUtils 2 reports the status the
                    // server actually sent.
                    deliver(handler, callBack, () -> callBack.onSuccess(new ResponseInfo<>(200, file)));
                }
            } catch (HttpException e) {
                deliver(handler, callBack, () -> callBack.onFailure(e, e.getMessage()));
            }
        });
        return handler;
    }

    /** Returns the written file, or null when the handler was cancelled. */
    private static File fetch(HttpHandler<File> handler, String url, File file, boolean autoResume,
                              boolean autoRename) throws HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            long have = autoResume && file.isFile() ? file.length() : 0;
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && have > 0) {
                return file; // the whole file is already there
            }
            if (code >= 300) {
                throw new HttpException(code, code + " " + connection.getResponseMessage(), null);
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(file, code == 206)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (handler.isCancelled()) {
                        return null;
                    }
                    out.write(buffer, 0, n);
                }
            }
            String name = autoRename ? fileName(connection.getHeaderField("Content-Disposition")) : null;
            if (name != null) {
                File renamed = new File(file.getParentFile(), name);
                if (file.renameTo(renamed)) {
                    return renamed;
                }
            }
            return file;
        } catch (IOException e) {
            throw new HttpException(0, e.toString(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /** The file name of a Content-Disposition header such as: attachment; filename="a.mp3". */
    private static String fileName(String disposition) {
        int start = disposition == null ? -1 : disposition.indexOf("filename=");
        if (start < 0) {
            return null;
        }
        String name = disposition.substring(start + 9).split(";")[0].replace("\"", "").trim();
        name = new File(name).getName();
        return name.isEmpty() ? null : name;
    }

    private static void deliver(HttpHandler<File> handler, RequestCallBack<File> callBack, Runnable result) {
        if (callBack != null) {
            MAIN.post(() -> {
                if (!handler.isCancelled()) {
                    result.run();
                }
            });
        }
    }
}
