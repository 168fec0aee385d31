// Stand-in for ToastUtils (com.hjq.toast; the library is not served by any registry): shows
// android.widget.Toast with the Application handed to init(), on the main thread.
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(CharSequence text) {
        // Before init() this stub quietly shows nothing, while ToastUtils itself throws
        // IllegalStateException when it has not been initialized.
        if (application == null || text == null || text.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
        } else {
            HANDLER.post(() -> show(text));
        }
    }

    public static void show(int id) {
        if (application == null) {
            return;
        }
        try {
            show(application.getText(id));
        } catch (android.content.res.Resources.NotFoundException e) {
            show(String.valueOf(id));
        }
    }

    public static void show(Object object) {
        show(object != null ? object.toString() : "null");
    }

    public static void delayedShow(Object object, long delayMillis) {
        HANDLER.postDelayed(() -> show(object), delayMillis);
    }
}
