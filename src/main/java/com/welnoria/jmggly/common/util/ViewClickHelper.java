/*
 * Accepts a listener and a view but attaches nothing; the view keeps its current click listener.
 */
package com.welnoria.jmggly.common.util;

import android.view.View;

public final class ViewClickHelper {


    public static void setClickListener(OnViewClickListener listener, View view) {
        // 空实现
    }
}
