/*
 * Screen and unit helpers. getScreenSize measures the display once through an Activity's
 * WindowManager and keeps the result in a static array, and dpToPx scales by
 * DisplayUtils.getDensity() and rounds to the nearest pixel.
 */
package com.welnoria.jmggly.bl.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    /**
     * Filled on the first call and never refreshed.
     */
    private static int[] screenSize = new int[2];

    /**
     * 获取屏幕的尺寸(w/h)=(screenSize[0]/screenSize[1])
     */
    public static int[] getScreenSize(Context context) {
        // The context is cast to Activity, so any other Context throws ClassCastException.
        if (screenSize[0] == 0 && screenSize[1] == 0) {
            final DisplayMetrics displayMetrics = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay()
                    .getMetrics(displayMetrics);
            screenSize[0] = displayMetrics.widthPixels;
            screenSize[1] = displayMetrics.heightPixels;
        }
        return screenSize;
    }

    public static int dpToPx(float dp) {
        float density = DisplayUtils.getDensity();
        // Adding 0.5 before truncating rounds: 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
        return (int) (dp * density + 0.5f);
    }

}
