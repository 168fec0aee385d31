package com.welnoria.jmggly;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;

import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.userdata.trial.RegisterTask;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the stand-in server's answers, storage, a signed-in user. */
public final class TestSupport {
    private static int accounts;

    /** Runs the main looper until the condition holds (answers arrive from worker threads). */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue("no answer in time", done.getAsBoolean());
    }

    /** The newest dialog on screen that holds the view (an answer from an earlier test may add others). */
    public static View dialogView(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).findViewById(viewId);
            if (v != null && shown.get(i).isShowing()) {
                return v;
            }
        }
        throw new AssertionError("no dialog shows view " + viewId);
    }

    /** A device's shared storage volume (Robolectric starts without one). */
    public static void device() {
        ShadowEnvironment.addExternalDir("sdcard");
    }

    /** Storage granted, as after the app's storage gate, with the app's folders made. */
    public static void grantStorage() {
        device();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        AppUtils.createDirectories();
    }

    /** Registers a new e-mail account on the stand-in server, which signs it in; returns the e-mail. */
    public static String signIn() {
        grantStorage();
        String email = "user" + System.nanoTime() + "_" + (++accounts) + "@example.com";
        final String[] result = new String[1];
        new RegisterTask(RuntimeEnvironment.getApplication()).register(new RegisterTask.RegisterCallback() {
            @Override
            public void onSuccess(String message) {
                result[0] = "ok";
            }

            @Override
            public void onFailed(String message) {
                result[0] = message;
            }
        }, "email", email, "secret1");
        await(() -> result[0] != null);
        assertTrue(result[0], UserInfo.getInstance().isLogin());
        return email;
    }
}
