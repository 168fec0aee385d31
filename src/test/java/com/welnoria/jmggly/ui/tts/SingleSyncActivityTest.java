/*
 * Robolectric test of the single-sentence screen. It starts the screen with a sentence and an
 * empty TtsData, sets a pause before and after through the two alert dialogs, and confirms. It
 * then checks the intent sent to the settings screen, that the synthesiser wrote raw PCM, and that
 * the screen finishes. The user is signed in first, and the synthesis result is awaited because it
 * arrives asynchronously. Each dialog pick is followed by idling the main looper so its handler
 * runs before the next step.
 */
package com.welnoria.jmggly.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.tts.SynthesizerManage;
import com.welnoria.jmggly.core.data.TtsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/** Single-sentence synthesis: the sentence with its pauses is synthesised and handed on. */
@RunWith(RobolectricTestRunner.class)
public class SingleSyncActivityTest {

    @Test
    public void sentenceWithPausesSynthesisedAndConfirmed() {
        TestSupport.signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleSyncActivity.class)
                .putExtra("input", "欢迎光临。").putExtra("data", new TtsData());
        SingleSyncActivity activity = Robolectric.buildActivity(SingleSyncActivity.class, intent).setup().get();
        // "欢迎光临。" counts as 5: four characters plus the full stop.
        assertEquals("字数：5", ((TextView) activity.findViewById(R.id.m_size_tv)).getText().toString());
        // Pauses: 1 s before, 0.5 s after.
        activity.findViewById(R.id.m_start_tv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // Runs the main looper so the pick made in the dialog reaches the screen before the end
        // pause is opened.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.m_end_tv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals("结尾停顿0.5秒", ((TextView) activity.findViewById(R.id.m_end_tv)).getText().toString());

        activity.findViewById(R.id.m_sure_tv).performClick();
        // Synthesis finishes off the main thread, so the test waits until an activity start is
        // queued.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTsSettingsActivity.class.getName(), next.getComponent().getClassName());
        // The text is handed on unchanged. The pauses travel separately as the "start" and "end"
        // float extras.
        assertEquals("欢迎光临。", ((TtsData) next.getSerializableExtra("key_tts_data")).text);
        assertEquals(1f, next.getFloatExtra("start", 0), 0.01);
        assertEquals(0.5f, next.getFloatExtra("end", 0), 0.01);
        // A non-empty raw PCM file shows that synthesis really wrote audio for the settings screen
        // to use.
        assertTrue(new File(SynthesizerManage.instance(activity).getRawPcmFilePath()).length() > 0);
        assertTrue(activity.isFinishing());
    }
}
