/*
 * Checks that the satisfaction survey refuses to send without a rating and sends once a star is
 * touched. It also checks that the loading dialog, shown and dismissed from a worker thread, ends
 * up hidden after the main looper runs.
 */
package com.welnoria.jmggly.ui.usercenter;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The satisfaction survey: a rating is required, then sent. */
@RunWith(RobolectricTestRunner.class)
public class EvaActivityTest {

    @Test
    public void ratingIsSent() {
        TestSupport.signIn();
        EvaActivity survey = Robolectric.setupActivity(EvaActivity.class);
        survey.findViewById(R.id.m_eva_tv).performClick();
        ShadowLooper.idleMainLooper(); // toasts and ButterKnife's click debouncing run on the main looper
        assertEquals("请给满意度打分!", ShadowToast.getTextOfLatestToast());

        long now = SystemClock.uptimeMillis();
        // Arguments are downTime, eventTime, action, x, y and metaState. An ACTION_UP at x 10000
        // lies far past the bar's right edge, and the test relies on this touch leaving a nonzero
        // rating so the next click submits.
        survey.findViewById(R.id.m_eva_star).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10000, 1, 0));
        survey.findViewById(R.id.m_eva_tv).performClick();
        await(survey::isFinishing);
        assertEquals("满意度测评已提交!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadingShownAndDismissedFromAWorkerThreadIsGone() throws Exception {
        EvaActivity survey = Robolectric.setupActivity(EvaActivity.class);
        Thread worker = new Thread(() -> {
            survey.showLoading("提交中...");
            survey.dismissLoading();
        });
        worker.start();
        // join makes sure both calls have returned before the main looper runs the work they
        // posted.
        worker.join();
        ShadowLooper.idleMainLooper();
        // getLatestDialog must be the loading dialog here; this test has no other dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
