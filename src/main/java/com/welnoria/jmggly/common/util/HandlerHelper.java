/*
 * Routes task posting and cancelling onto the shared main-thread Handler declared in
 * HandlerProvider. The provider object is used as the message token, so removeCallbacks drops
 * every pending task posted under that provider. post and postDelayed call back into the
 * provider's own interface methods, so they depend on how the provider implements postDelayed and
 * postAtTime.
 */
package com.welnoria.jmggly.common.util;

import android.os.SystemClock;

public final class HandlerHelper {
    public static boolean postAtTime(HandlerProvider handlerProvider, Runnable runnable, long uptimeMillis) {
        // The provider is passed as the token that removeCallbacksAndMessages later matches
        // against.
        return HandlerProvider.mainHandler.postAtTime(runnable, handlerProvider, uptimeMillis);
    }

    public static void removeCallbacks(HandlerProvider handlerProvider) {
        // A null provider would match every token and clear all pending items on the shared main
        // Handler.
        HandlerProvider.mainHandler.removeCallbacksAndMessages(handlerProvider);
    }

    public static boolean postDelayed(HandlerProvider handlerProvider, Runnable runnable, long delayMillis) {
        // Negative delays are clamped, so a delay of -500 schedules the task at the current
        // uptime.
        long delay = delayMillis < 0 ? 0 : delayMillis;
        return handlerProvider.postAtTime(runnable, SystemClock.uptimeMillis() + delay);
    }

    public static boolean post(HandlerProvider handlerProvider, Runnable runnable) {
        return handlerProvider.postDelayed(runnable, 0);
    }
}
