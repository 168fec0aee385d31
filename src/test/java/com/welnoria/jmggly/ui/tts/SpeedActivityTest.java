/*
 * Robolectric test that opens the speed screen from the editor, taps the right end of the scale
 * and confirms. It then checks that the stored speed and the editor's speed label both change. The
 * editor comes from SynthesizerActivityTest.openEditor and ttsPage, and the @After cleanUp ends
 * it.
 */
package com.welnoria.jmggly.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.AppConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The speed chosen on the scale becomes the editor's speed. */
@RunWith(RobolectricTestRunner.class)
public class SpeedActivityTest {
    @After
    public void end() {
        SynthesizerActivityTest.cleanUp();
    }

    @Test
    public void newSpeedChangesTheEditorsLabel() {
        TestSupport.grantStorage();
        SynthesizerActivity editorActivity = SynthesizerActivityTest.openEditor(null);
        View editor = SynthesizerActivityTest.ttsPage(editorActivity);
        editor.findViewById(R.id.m_speed_ll).performClick();
        // The speed screen is built from the intent the editor started, so it gets the editor's
        // extras.
        SpeedActivity speed = Robolectric.buildActivity(SpeedActivity.class,
                shadowOf(editorActivity).getNextStartedActivity()).setup().get();
        View scale = speed.findViewById(R.id.speed);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at x equal to the scale's width lands on its right end, which the
        // assertions below expect to be speed "100" shown as "1.40X".
        scale.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, scale.getWidth(), 10, 0));
        speed.findViewById(R.id.ok).performClick();
        // Idling delivers the confirmed speed back to the editor before its label is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("100", AppConfig.getInstance().getVoiceSpeed());
        assertEquals("1.40X", ((TextView) editor.findViewById(R.id.m_speed_tv)).getText().toString());
    }
}
