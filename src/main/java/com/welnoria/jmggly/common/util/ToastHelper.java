/*
 * Forwards each toast request to the ToastUtils library. The ToastApi or Context argument is never
 * read, so every method behaves the same whatever object is passed, including null.
 */
package com.welnoria.jmggly.common.util;

import android.content.Context;

import com.hjq.toast.ToastUtils;

/**
 * <p>文件描述：对{@link ToastApi}实现的工具类<p>
 */
public final class ToastHelper {
   
    
    public static void show(ToastApi api, CharSequence text) {
        ToastUtils.show(text);
    }

    public static void showWithDuration(ToastApi api, Object obj, long duration) {
        // obj and duration go to the library unchanged, with no clamping or conversion.
        ToastUtils.delayedShow(
                obj, duration
        );
    }





    public static void showObject(ToastApi api, Object object) {
        ToastUtils.show(object);
    }

    public static void showResource(ToastApi api, int resId) {
        ToastUtils.show(resId);
    }

    /**
     * For callers that hold only a Context; the toast class needs none.
     */
    public static void showToast(Context context, CharSequence text) {
        ToastUtils.show(text);
    }




}
