/*
 * Builds an export's mp3 on a worker thread and reports back through a main-thread Handler. A
 * sample (type 5) is copied from its downloaded file or fetched over HTTP; any other item has its
 * voice mixed with looped background music by ffmpeg at the configured volumes. Both paths write
 * to the same temporary path and return an error string, or null on success. Buying follows
 * separately: purchaseAudio downloads a sample to its local path, and purchaseAndRun charges coins
 * through CoinManager before letting the caller go on.
 */
package com.welnoria.jmggly.userdata.export;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.arthenica.mobileffmpeg.FFmpeg;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.common.util.ToastHelper;
import com.welnoria.jmggly.dialog.LoadingDialog;
import com.welnoria.jmggly.userdata.purchase.CoinManager;
import com.welnoria.jmggly.userdata.purchase.PurchaseCallback;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes the mp3 of an export: a work's voice (PCM or audio file) mixed with its background music
 * at the configured volumes, or a sample's own mp3, written to getTmpMp3Path() by ffmpeg.
 * Callbacks arrive on the main thread.
 */
public class ExportBase {
    private static final String TAG = "ExportBase";

    protected Context context;
    protected AudioItem audioItem;
    protected LoadingDialog loadingDialog;
    /**
     * Bound to the main looper, so every callback posted through it runs on the UI thread even
     * though the work runs on a plain Thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onError(String msg);

        void onSuccess();
    }

    public interface SuccessCallback {
        void onSuccess();
    }

    public String getTmpMp3Path() {
        return StoragePaths.getTmpMp3Path();
    }

    public void generateAudio(final AudioItem item, final Callback callback) {
        loadingDialog = new LoadingDialog(context, "音频生成中...");
        // The dialog is shown only for a live Activity, since showing it on a finishing one or a
        // non-Activity context cannot succeed.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            loadingDialog.show();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File tmp = new File(getTmpMp3Path());
                tmp.getParentFile().mkdirs();
                // Removing the old output first means the length checks in mix and fetchSample see
                // only what this run wrote.
                tmp.delete();
                final String error = item.type == 5 ? fetchSample(item, tmp) : mix(item, tmp);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed only if it is showing, which also covers the case where it was
                        // never shown above.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        if (error == null) {
                            callback.onSuccess();
                        } else {
                            callback.onError(error);
                        }
                    }
                });
            }
        }).start();
    }

    /** The voice (path, else pcmPath, else defaultPath) with the music (musicPath, else mixPath). */
    private static String mix(AudioItem item, File out) {
        // Takes the first candidate that is an existing non-empty file; with none, the export
        // stops before ffmpeg is run.
        String voice = firstFile(item.path, item.pcmPath, item.defaultPath);
        if (voice == null) {
            return "没有可导出的音频";
        }
        String music = firstFile(item.musicPath, item.mixPath);
        StringBuilder cmd = new StringBuilder("-y ").append(input(voice));
        if (music != null) {
            float v = AppConfig.getInstance().getTextVolume();
            float m = AppConfig.getInstance().getBackgroundMusicVolume();
            // -stream_loop -1 repeats the music without end, amix duration=first cuts the mix when
            // the voice ends, and normalize=0 keeps the two volume factors as given instead of
            // letting amix scale them down.
            cmd.append(" -stream_loop -1 ").append(input(music))
                    .append(" -filter_complex \"[0:a]volume=").append(v).append("[v];[1:a]volume=").append(m)
                    .append("[m];[v][m]amix=inputs=2:duration=first:normalize=0[out]\" -map \"[out]\"");
        }
        // Output is always mono, 16 kHz, 64 kbit/s, whether or not music was mixed in.
        cmd.append(" -ac 1 -ar 16000 -b:a 64k \"").append(out.getPath()).append('"');
        // Success needs both a zero ffmpeg return code and a non-empty output file.
        return FFmpeg.execute(cmd.toString()) == 0 && out.length() > 0 ? null : "音频生成失败";
    }

    /** A .pcm file is raw 16 kHz 16-bit mono; anything else ffmpeg reads by itself. */
    private static String input(String path) {
        // Raw PCM has no header, so its format must be given before -i; for example "a.pcm"
        // becomes -f s16le -ar 16000 -ac 1 -i "a.pcm", while "a.mp3" becomes just -i "a.mp3".
        return (path.endsWith(".pcm") ? "-f s16le -ar 16000 -ac 1 " : "") + "-i \"" + path + "\"";
    }

    private static String firstFile(String... paths) {
        for (String path : paths) {
            // File.length() is 0 for a missing file, so this single test skips nulls, missing
            // files and empty files.
            if (path != null && new File(path).length() > 0) {
                return path;
            }
        }
        return null;
    }

    /** A sample's mp3: the downloaded copy, else from its address. */
    private static String fetchSample(AudioItem item, File out) {
        try {
            if (FileUtils.fileExists(item.getLocalPath())) {
                FileUtils.copyFileContents(new File(item.getLocalPath()), out);
            } else {
                download(item.mp3Url, out);
            }
            // A copy or download that leaves an empty file still counts as a failure.
            return out.length() > 0 ? null : "下载失败";
        } catch (Exception e) {
            Log.e(TAG, "cannot fetch " + item.mp3Url, e);
            return "下载失败，请检查网络";
        }
    }

    static void download(String url, File out) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 30 s between reads; a timeout throws and is turned into the network
        // error message by fetchSample.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try (InputStream in = conn.getInputStream(); OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                os.write(buffer, 0, n);
            }
        } finally {
            // Runs after the streams close, whether or not the copy succeeded.
            conn.disconnect();
        }
    }

    /** Gets the bought sample's mp3 to its local path (the coins are charged by the exporter). */
    public void purchaseAudio(final AudioItem item, final SuccessCallback callback, final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File local = new File(item.getLocalPath());
                // A non-empty local copy is taken as already downloaded, so no request is made.
                final String error = local.length() > 0 ? null : fetchSample(item, local);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            // Marks the sample as held locally so later exports use the copy; on
                            // failure the caller's callback is not called and only a toast is
                            // shown.
                            item.isCached = true;
                            callback.onSuccess();
                        } else {
                            ToastHelper.showToast(context, error);
                        }
                    }
                });
            }
        }).start();
    }

    /** Runs the callback for the file at path once the item is paid for; an unpaid item is bought first. */
    public void purchaseAndRun(final AudioItem item, String path, final Callback callback, final Context context) {
        // A missing file ends the flow before any coins are asked for.
        if (!new File(path).exists()) {
            callback.onError("文件不存在");
            return;
        }
        // Items already paid or with no price go straight on without a purchase.
        if (item.isPaid || item.coinPrice <= 0) {
            callback.onSuccess();
            return;
        }
        // The charge goes through CoinManager.buy; success is reported via onBuy and failure via
        // onCancel.
        CoinManager.getInstance(context).buy(item, item.coinPrice, item.title, CoinManager.PAID_EXPORT, new PurchaseCallback() {
            @Override
            public void onBuy() {
                item.isPaid = true;
                // The paid flag is saved to the history so the item is not charged again.
                ExportHistory.getInstance(context).save(item);
                callback.onSuccess();
            }

            @Override
            public void onCancel() {
                callback.onError("购买未完成");
            }
        });
    }
}
