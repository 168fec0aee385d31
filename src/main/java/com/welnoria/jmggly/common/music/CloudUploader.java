package com.welnoria.jmggly.common.music;

import android.content.Context;

import com.hjq.toast.ToastUtils;

import com.welnoria.jmggly.userdata.export.UploadClient;
import com.welnoria.jmggly.userdata.export.UploadListener;
import com.welnoria.jmggly.common.trial.CloudStorage;

import java.util.UUID;

public class CloudUploader {
    Context context;
    private CloudStorage storage;
    private static CloudUploader instance;
    public interface Callback{
        void onSuccess(String url);

        // A failed step shows its error and restarts the download queue, as a finished one does.
        default void onFailed(String message) {
            ToastUtils.show(message);
            DownloadManager.getInstance().start();
        }
    }
    /**
     * Keeps one shared instance. A later call only swaps in the newer context, so a CloudStorage
     * built earlier keeps the context it was created with.
     */
    public synchronized static CloudUploader getInstance(Context context){
        if(instance == null)
            instance = new CloudUploader(context);
        else
            instance.context = context;
        return instance;
    }

    public CloudUploader(Context context){
        this.context = context;
    }

    /**
     * The storage is created lazily on first use. The callback gets the stored key, or the error.
     */
    private void uploadFile(final String url, final String name, final String accessKey, final String secretKey, final Callback callback){
        if(storage == null) {
            storage = new CloudStorage(context);
        }

        storage.download(name, url, secretKey, accessKey, new CloudStorage.DownloadCallback() {
            @Override
            public void onSuccess(String key) {
                callback.onSuccess(key);
            }
            @Override
            public void onFailed(String errorMessage) {
                callback.onFailed(errorMessage);
            }
        });
    }

    /**
     * Uploads the local file under a fresh random UUID key as usermusic mp3. The callback gets the
     * remote url on success, or the error; progress never reaches it.
     */
    void uploadUserMusic(final String src, final Callback callback) {
        UUID uuid = UUID.randomUUID();
        String ext = "mp3";
        String contentType = "audio/mpeg";
        String type = "usermusic";
        UploadClient.getInstance(context).upload(src, type, uuid.toString(), ext, contentType,
                new UploadListener() {
            @Override
            public void onProgress(float progress) {
            }

            @Override
            public void onResult(boolean success, String message, String remoteUrl) {
                if(success){
                    callback.onSuccess(remoteUrl);
                } else {
                    callback.onFailed(message);
                }
            }
        });
    }

    // Uploads the local file first, then hands the uploaded url to the storage and restarts the queue.
    public void uploadTrack(final DownloadTask task){
        final String name = task.name;
        uploadUserMusic(task.path, new Callback() {
            @Override
            public void onSuccess(final String url) {
                uploadFile(url, name, task.accessKey, task.secretKey, new Callback() {
                    @Override
                    public void onSuccess(String remoteUrl) {
                        // Both urls are set before start(), so the queue restarts with the task
                        // already holding them.
                        task.mp3Url = remoteUrl;
                        task.fileUrl = url;
                        DownloadManager.getInstance().start();
                    }
                });
            }
        });
    }
}
