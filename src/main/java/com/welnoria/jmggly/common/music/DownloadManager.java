/*
 * Keeps a saved list of DownloadTask objects and downloads them on one background thread. addTask
 * and start() queue tasks as Waiting, and each start() submits a loop that keeps taking the first
 * Waiting task through nextWaiting, marks it Downloading, and streams it into a ".part" file that
 * is renamed to the task's path once complete. Status changes are saved as JSON with Gson;
 * cancelTask only flips the status, and the copy loop notices that between reads. Every event is
 * posted to the main looper and sent to each registered listener and to the listener field.
 */
package com.welnoria.jmggly.common.music;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welnoria.jmggly.bl.bizinterface.model.SoundEffectBean;
import com.welnoria.jmggly.bl.common.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads music and sound effects one at a time to their local files and keeps the task list
 * (saved in the app's conf dir, so purchased music stays known). Listener calls arrive on the main
 * thread.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static DownloadManager instance;

    /** Each screen overrides the calls it shows. */
    public interface DownloadListener {
        default void onTaskStart(DownloadTask task) {
        }

        default void onTaskProgress(DownloadTask task, float percent) {
        }

        default void onTaskComplete(DownloadTask task) {
        }

        default void onTaskFailed(DownloadTask task) {
        }

        default void onTaskError(DownloadTask task, int statusCode, String extra, String url) {
        }

        default void onAllTasksFinished() {
        }

        default void onDownloadStart() {
        }

        default void onDownloadStatusChanged(DownloadTask task) {
        }

        default void onDownloadProgress(DownloadTask task, float progress) {
        }

        default void onDownloadError(DownloadTask task) {
        }

        default void onDownloadFinished(DownloadTask task) {
        }

        default void onDownloadFailed(DownloadTask task, int type, String absolutePath, String msg) {
        }
    }

    // The one listener a music page sets; addListener adds more.
    public DownloadListener listener;
    /**
     * Registered listeners; all() merges them with the listener field for each event.
     */
    private final List<DownloadListener> listeners = new ArrayList<>();
    /**
     * Shared with the worker thread; outside the constructor the list is read and changed under
     * the manager's lock.
     */
    private final ArrayList<DownloadTask> tasks;
    /**
     * A single thread, so downloads run one after another; each start() queues one loop, and the
     * loops run in turn.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    private DownloadManager() {
        tasks = load();
        for (DownloadTask task : tasks) {
            // A download cut off by the app's end goes on when it is started again.
            if (task.status == DownloadTask.Status.Downloading) {
                // Paused rather than Waiting: nextWaiting skips it until resume() sets it to
                // Waiting, and its .part file keeps the bytes for the Range request.
                task.status = DownloadTask.Status.Paused;
            }
        }
    }

    public void addListener(DownloadListener l) {
        // A listener registered twice still gets each event once.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(DownloadListener l) {
        listeners.remove(l);
    }

    public synchronized ArrayList<DownloadTask> getTasks() {
        // A copy, so callers can iterate while the worker changes the list; the task objects
        // themselves are shared.
        return new ArrayList<>(tasks);
    }

    public synchronized DownloadTask findTask(String url) {
        for (DownloadTask task : tasks) {
            // A null url never matches, not even a task whose url is null.
            if (url != null && url.equals(task.url)) {
                return task;
            }
        }
        return null;
    }

    public synchronized DownloadTask findTask(String url, String name) {
        for (DownloadTask task : tasks) {
            if (url != null && url.equals(task.url) && name != null && name.equals(task.name)) {
                return task;
            }
        }
        return null;
    }

    public DownloadTask getTask(SoundEffectBean bean) {
        // Matches on the bean's url alone; the name is not compared.
        return findTask(bean.getUrlPath());
    }

    /** Bundled tracks. */
    public ArrayList<DownloadTask> getBuiltinMusic() {
        return tasksOf(DownloadTask.Source.Raw);
    }

    /** Tracks the user imported or downloaded, ready to use. */
    public ArrayList<DownloadTask> getUserMusic() {
        // Local tracks come before Store tracks, and only Finished tasks are listed.
        ArrayList<DownloadTask> list = tasksOf(DownloadTask.Source.Local);
        list.addAll(tasksOf(DownloadTask.Source.Store));
        return list;
    }

    private synchronized ArrayList<DownloadTask> tasksOf(DownloadTask.Source source) {
        ArrayList<DownloadTask> list = new ArrayList<>();
        for (DownloadTask task : tasks) {
            if (task.source == source && task.status == DownloadTask.Status.Finished) {
                list.add(task);
            }
        }
        return list;
    }

    /**
     * Queues a task; start() runs the queue. An imported song, already copied to its path, is
     * finished at once. A priced track stays locked until it is unlocked.
     */
    public synchronized void addTask(DownloadTask task) {
        // DownloadTask does not override equals, so this tests identity: the same object is not
        // added twice, but a new object with the same url is.
        if (!tasks.contains(task)) {
            // Any positive price gives mode 1, zero or less gives mode 0; e.g. price 10 → mode 1.
            task.mode = task.price > 0 ? 1 : 0;
            // An imported Local song whose file exists is Finished at once and never downloaded; a
            // Local task without its file waits like any other.
            boolean imported = task.source == DownloadTask.Source.Local && task.path != null && new File(task.path).exists();
            task.status = imported ? DownloadTask.Status.Finished : DownloadTask.Status.Waiting;
            tasks.add(task);
            save();
        }
    }

    public void startDownload(DownloadTask task) {
        start(task);
    }

    public void start(DownloadTask task) {
        // addTask ignores a task already in the list, so start() on a Paused or Failed task does
        // not make it Waiting; resume() does.
        addTask(task);
        start();
    }

    public void resume(DownloadTask task) {
        // Finished and Downloading tasks are left alone; Waiting, Paused and Failed ones become
        // Waiting and a new loop is queued.
        if (task.status != DownloadTask.Status.Finished && task.status != DownloadTask.Status.Downloading) {
            task.status = DownloadTask.Status.Waiting;
            start();
        }
    }

    public void toggleTask(DownloadTask task) {
        if (task.status == DownloadTask.Status.Downloading) {
            cancelTask(task);
        } else {
            resume(task);
        }
    }

    /** Stops a running or waiting download; resume() goes on from where it stopped. */
    public synchronized void cancelTask(DownloadTask task) {
        // Only Downloading and Waiting tasks become Paused; a running copy loop sees the change
        // before its next write and stops, keeping the .part file.
        if (task.status == DownloadTask.Status.Downloading || task.status == DownloadTask.Status.Waiting) {
            task.status = DownloadTask.Status.Paused;
            save();
        }
    }

    /** Runs every waiting task, then reports that all are done. Saves the list as it is. */
    public void start() {
        synchronized (this) {
            save();
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                DownloadTask task;
                // Runs until no task is Waiting, which includes tasks added or resumed while the
                // loop runs.
                while ((task = nextWaiting()) != null) {
                    download(task);
                }
                // Posted after every loop, even one that downloaded nothing.
                post(new Runnable() {
                    @Override
                    public void run() {
                        for (DownloadListener l : all()) {
                            l.onAllTasksFinished();
                        }
                    }
                });
            }
        });
    }

    private synchronized DownloadTask nextWaiting() {
        for (DownloadTask task : tasks) {
            if (task.status == DownloadTask.Status.Waiting) {
                // The task is taken and marked under the same lock, so two loops cannot pick the
                // same task.
                task.status = DownloadTask.Status.Downloading;
                return task;
            }
        }
        return null;
    }

    private void download(final DownloadTask task) {
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : all()) {
                    l.onTaskStart(task);
                    l.onDownloadStart();
                    l.onDownloadStatusChanged(task);
                }
            }
        });
        HttpURLConnection conn = null;
        try {
            File file = new File(task.path);
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            // Bytes go to path + ".part" and reach path only through the rename, so path never
            // holds a half-written file.
            File part = new File(task.path + ".part");
            // The length of an earlier partial file; e.g. 40000 bytes sends "Range: bytes=40000-".
            long done = part.exists() ? part.length() : 0;
            conn = (HttpURLConnection) new URL(task.url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            if (done > 0) {
                conn.setRequestProperty("Range", "bytes=" + done + "-");
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                fail(task, code, "http " + code);
                return;
            }
            // A 200 means the server sent the whole file despite Range, so counting restarts at 0
            // and the .part is overwritten (append is false when done is 0).
            if (code == HttpURLConnection.HTTP_OK) {
                done = 0;
            }
            long length = conn.getContentLength();
            // On a 206 the content length is only the remaining bytes; e.g. 40000 done + 60000 →
            // total 100000. An unknown length (-1) gives total 0 and every percent 0.
            task.total = length > 0 ? done + length : 0;
            task.progress = done;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part, done > 0);
            byte[] buffer = new byte[8192];
            int n;
            long lastReport = 0;
            try {
                while ((n = in.read(buffer)) != -1) {
                    // Checked after each read and before writing it, so the .part holds exactly
                    // the bytes counted in progress when a pause stops the copy.
                    if (task.status != DownloadTask.Status.Downloading) {
                        // Paused by cancelTask.
                        notifyStatus(task);
                        // The finally blocks close both streams and disconnect; the status stays
                        // as cancelTask set it.
                        return;
                    }
                    out.write(buffer, 0, n);
                    task.progress += n;
                    long now = System.currentTimeMillis();
                    // Progress is posted at most once per 200 ms, as a fraction from 0 to 1; e.g.
                    // 50000 of 100000 → 0.5.
                    if (now - lastReport > 200) {
                        lastReport = now;
                        final float percent = task.total > 0 ? task.progress * 1f / task.total : 0f;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                for (DownloadListener l : all()) {
                                    l.onTaskProgress(task, percent);
                                    l.onDownloadProgress(task, percent);
                                }
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (task.total <= 0) {
                // With an unknown length the total becomes the bytes received, so listeners see a
                // complete count.
                task.total = task.progress;
            }
            if (file.exists()) {
                // The old file is removed before the rename puts the new one in its place.
                file.delete();
            }
            if (!part.renameTo(file)) {
                fail(task, -1, "cannot write " + task.path);
                return;
            }
            finish(task);
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + task.url, e);
            fail(task, -1, String.valueOf(e.getMessage()));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void finish(final DownloadTask task) {
        synchronized (this) {
            // Status and save happen under the lock because other threads read the list.
            task.status = DownloadTask.Status.Finished;
            save();
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : all()) {
                    l.onTaskComplete(task);
                    l.onDownloadStatusChanged(task);
                    l.onDownloadFinished(task);
                }
            }
        });
    }

    private void fail(final DownloadTask task, final int code, final String message) {
        synchronized (this) {
            task.status = DownloadTask.Status.Failed;
            save();
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : all()) {
                    l.onTaskError(task, code, message, task.url);
                    l.onTaskFailed(task);
                    l.onDownloadStatusChanged(task);
                    l.onDownloadError(task);
                    l.onDownloadFailed(task, code, task.path, message);
                }
            }
        });
    }

    private void notifyStatus(final DownloadTask task) {
        synchronized (this) {
            save();
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : all()) {
                    l.onDownloadStatusChanged(task);
                }
            }
        });
    }

    private List<DownloadListener> all() {
        // Dispatch iterates a copy, so a listener may add or remove listeners during a call; the
        // listener field comes last unless it is also registered.
        List<DownloadListener> list = new ArrayList<>(listeners);
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
        return list;
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }

    private static File listFile() {
        // The conf dir path is joined to the file name with no separator added.
        return new File(StoragePaths.getFilesConfDir() + "download.data");
    }

    private static ArrayList<DownloadTask> load() {
        File file = listFile();
        if (file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                // Gson restores every field, status included; a missing file, a parse error or a
                // null result all give an empty list.
                ArrayList<DownloadTask> list = new Gson().fromJson(reader, new TypeToken<ArrayList<DownloadTask>>() {
                }.getType());
                if (list != null) {
                    return list;
                }
            } catch (Exception e) {
                Log.e(TAG, "cannot read the task list", e);
            }
        }
        return new ArrayList<>();
    }

    /**
     * Rewrites the whole list each time; a failed write is only logged, and the list in memory
     * stays as it is.
     */
    private void save() {
        File file = listFile();
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(new Gson().toJson(tasks).getBytes("UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "cannot save the task list", e);
        }
    }
}
