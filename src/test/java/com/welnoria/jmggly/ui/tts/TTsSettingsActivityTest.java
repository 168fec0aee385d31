/*
 * Robolectric test of saving a composition. It writes one second of raw PCM where compose leaves
 * it, opens the settings screen with text, anchor data and pauses of 1 s and 0.5 s, and saves. It
 * then checks the first entry of the export history, that the saved file holds the audio plus
 * silence for both pauses, and that the app returns to the home screen on its second tab. The user
 * is signed in first. The raw PCM file has to exist before the screen opens.
 */
package com.welnoria.jmggly.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.tts.SynthesizerManage;
import com.welnoria.jmggly.core.data.TtsData;
import com.welnoria.jmggly.ui.main.HomeActivity;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The compose result: saved as a work with its pauses as silence. */
@RunWith(RobolectricTestRunner.class)
public class TTsSettingsActivityTest {

    @Test
    public void savingMakesAWorkShownInTheWorksList() throws Exception {
        TestSupport.signIn();
        // One second of synthesized PCM (16 kHz, 16 bit, mono), as compose leaves it.
        File raw = new File(SynthesizerManage.instance(RuntimeEnvironment.getApplication()).getRawPcmFilePath());
        // The directory may not exist in a fresh sandbox, and FileOutputStream does not create it.
        raw.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(raw)) {
            // 32000 zero bytes equal 16000 samples of 2 bytes each, which is one second.
            out.write(new byte[32000]);
        }
        TtsData data = new TtsData();
        data.text = "欢迎光临。";
        data.textLength = 5;
        data.voicePersonId = "思佳";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TTsSettingsActivity.class)
                .putExtra("key_tts_data", data).putExtra("start", 1f).putExtra("end", 0.5f);
        TTsSettingsActivity activity = Robolectric.buildActivity(TTsSettingsActivity.class, intent).setup().get();
        activity.findViewById(R.id.m_save_tv).performClick();

        AudioItem work = ExportHistory.getInstance(activity).getList().get(0);
        assertEquals("欢迎光临。", work.text);
        // The saved work carries the anchor id "al_sijia", while the data passed in carries the
        // name "思佳".
        assertEquals("al_sijia", work.anchorId);
        // 32000 bytes of speech, plus 1 s of silence (32000), plus 0.5 s (16000), gives 80000
        // bytes.
        assertEquals(32000 + 32000 + 16000, new File(work.path).length());
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Index 1 opens the home screen on its second tab.
        assertEquals(1, home.getIntExtra("index", 0));
    }
}
