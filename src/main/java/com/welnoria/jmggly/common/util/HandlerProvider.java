/*
 * Declares a posting API backed by one Handler bound to the main Looper. Every implementation
 * shares that Handler as an interface constant, so all posted runnables run on the UI thread.
 */
package com.welnoria.jmggly.common.util;

import android.os.Handler;
import android.os.Looper;

/**
 * <p>文件描述：通过共用的主线程{@link Handler}投递任务的接口<p>
 */
public interface HandlerProvider {

    Handler mainHandler = new Handler(Looper.getMainLooper());


    void clearCallbacks();

    boolean postDelayed(Runnable r, long delayMillis);

    boolean post(Runnable runnable);

    boolean postAtTime(Runnable runnable, long cueTime);
}
