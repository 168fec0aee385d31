/*
 * Checks that AppConfig, RemoteConfig and PreferenceUtils read and write one shared preference
 * store, and that clearing it returns both helpers to their defaults. It also checks that
 * UserInfo.reset signs out and stores the VIP status "-1". Before each test, the static "instance"
 * fields of AppConfig and RemoteConfig are set to null by reflection, so the next getInstance
 * builds an object bound to the current test's application.
 */
package com.welnoria.jmggly.bl.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.util.common.PreferenceUtils;

import java.lang.reflect.Field;

/** The settings helpers share one store; the stored login follows sign-out. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceSharingTest {

    /** The settings singletons that earlier tests made hold those tests' application. */
    @Before
    public void freshSingletons() throws Exception {
        // setAccessible lets the write go through whatever the field's access is. A null receiver
        // is what Field.set takes for a static field. If either class has no field named
        // "instance", getDeclaredField throws and both tests fail in setup.
        for (Class<?> type : new Class<?>[]{AppConfig.class, RemoteConfig.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void helpersShareKeysAndTheAccountWipeClearsAll() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setVoicePersonName("智云");
        AppConfig.getInstance().setVipStatus("1");
        RemoteConfig.getInstance(ctx).save(new JSONObject("{\"chargePrice\":\"99\"}"));
        // Reading the raw keys "VoicePersonName" and "chargePrice" through PreferenceUtils shows
        // that both helpers store under those plain names in the store PreferenceUtils reads.
        assertEquals("智云", PreferenceUtils.get(ctx, "VoicePersonName", ""));
        assertEquals("99", PreferenceUtils.get(ctx, "chargePrice", ""));
        PreferenceUtils.clear(ctx); // what deleting the account does
        // After the wipe, the VIP status reads as empty and the charge price falls back to 10, not
        // the saved "99". So each getter returns its default when its key is gone.
        assertEquals("", AppConfig.getInstance().getVipStatus());
        assertEquals(10, RemoteConfig.getInstance(ctx).getChargePrice());
    }

    @Test
    public void signOutIsStoredForTheNextInstance() {
        TestSupport.signIn();
        // A fresh sign-in comes first so that reset has a logged-in user to clear.
        UserInfo.getInstance().reset();
        assertFalse(UserInfo.getInstance().isLogin());
        // reset does more than drop the login: it also leaves "-1" as the stored VIP status.
        assertEquals("-1", AppConfig.getInstance().getVipStatus());
    }
}
