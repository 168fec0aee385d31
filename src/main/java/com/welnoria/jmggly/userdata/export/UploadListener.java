package com.welnoria.jmggly.userdata.export;

/**
 * Outcome of an UploadClient upload: remoteUrl is the uploaded file's address on success.
 */
public interface UploadListener {
    void onProgress(float progress);

    void onResult(boolean success, String message, String remoteUrl);
}
