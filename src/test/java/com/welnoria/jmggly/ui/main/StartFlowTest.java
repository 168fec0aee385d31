/*
 * Drives the first-run flow. SplashActivity starts StatementActivity; agreeing there lets the
 * splash go on to HomeActivity, while refusing leads to a second dialog whose refusal exits the
 * process. Each step is reached by reading the next started intent from a shadowed activity and
 * building that activity from it. The splash waits on the main looper, so afterSplash advances
 * Robolectric's clock past that wait before reading where the splash went.
 */
package com.welnoria.jmggly.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;
import java.time.Duration;

import common.util.common.PreferenceUtils;

/** The start: statement, agreement, Home with its tabs, and a second start straight to Home. */
@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Before
    public void device() {
        // Runs before every test so that each one starts from the same device setup.
        TestSupport.device();
    }

    private SplashActivity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private StatementActivity statement(SplashActivity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(StatementActivity.class, next).setup().get();
    }

    /** The activity the splash hands off to once its 1.5 s have passed. */
    private Intent afterSplash(SplashActivity splash) {
        // Two seconds of looper time pass the 1.5 s wait with some margin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void agreeingReachesHomeWithThreeTabs() {
        SplashActivity splash = splash();
        statement(splash).findViewById(R.id.m_sure_tv).performClick();
        Intent home = afterSplash(splash);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Home's pager holds three tabs.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.m_viewPager)).getAdapter().getCount());
    }

    @Test
    public void secondStartGoesStraightToHome() {
        SplashActivity first = splash();
        statement(first).findViewById(R.id.m_sure_tv).performClick();
        afterSplash(first);
        // App state carries over from the first start, so this splash skips the statement.
        SplashActivity second = splash();
        assertEquals(HomeActivity.class.getName(), afterSplash(second).getComponent().getClassName());
        // Agreeing stores 1 under version; the default 0 would mean nothing was stored.
        assertEquals(1, (int) (Integer) PreferenceUtils.get(second, "version", 0));
    }

    @Test
    public void refusingTwiceEndsTheApp() {
        SplashActivity splash = splash();
        statement(splash).findViewById(R.id.m_cancle_tv).performClick();
        // Runs the posted work so the second refusal dialog is showing before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SecurityManager before = System.getSecurityManager();
        final int[] exit = {-1};
        // Allows every permission but turns System.exit into an exception that records the status,
        // so the test process survives the exit call.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            TestSupport.dialogView(R.id.disagreement).performClick();
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so later tests run without this manager.
            System.setSecurityManager(before);
        }
        // Status 0 shows exit was called; the initial -1 would mean it never was.
        assertEquals(0, exit[0]);
        // Ending the app starts no further activity.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
    }
}
