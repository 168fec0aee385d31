/*
 * Provides static helpers used by the list adapters: empty-text checks, a byte-size formatter and
 * a download status log line.
 */
package com.welnoria.jmggly.ui.adapter;

import android.text.TextUtils;

import com.welnoria.jmggly.common.music.DownloadTask;

import java.util.Locale;

import lib.core.util.LogUtils;

/**
 * Small text helpers shared by the list adapters.
 */
public final class AdapterUtils {

    private AdapterUtils() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !TextUtils.isEmpty(text);
    }

    /**
     * Bytes as a short size text: "512B", "12.5K", "3.20M".
     */
    public static String formatSize(long bytes) {
        // Example values: 1023 gives "1023B", 1536 gives "1.5K", and 1048576 gives "1.00M".
        if (bytes < 1024) {
            return bytes + "B";
        }
        if (bytes < 1024 * 1024) {
            // Locale.US keeps "." as the decimal separator whatever the device locale is.
            return String.format(Locale.US, "%.1fK", bytes / 1024f);
        }
        return String.format(Locale.US, "%.2fM", bytes / (1024f * 1024f));
    }

    public static void logStatus(DownloadTask.Status status) {
        LogUtils.log("download status = " + status);
    }
}
