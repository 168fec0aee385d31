/*
 * Runs SynthesizerManage for a signed-in user and logs its listener callbacks as text. This checks
 * the order of playing, buffer progress, per-segment frame ends and end, along with the
 * per-segment mp3 and pcm files and the joined raw PCM. A second run on the same task, and a run
 * over a long text, check that refused authorisation ends with codes -99998 and -99999.
 */
package com.welnoria.jmggly.bl.tts;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.core.data.TtsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Listening: text -> authorisation -> the stand-in's synthesis -> segment files and callbacks in order. */
@RunWith(RobolectricTestRunner.class)
public class SynthesizerManageTest {
    /**
     * Each entry is the listener method's name without its first 12 characters, followed by its
     * arguments. For example, a method ending in "FrameEnd" called with 0 and an empty string is
     * logged as "FrameEnd[0, ]".
     */
    private final List<String> events = new ArrayList<>();

    /** Starts a run of the text as the editor does and waits for its end; answers the events. */
    private String synthesize(SynthesizerManage manage, String text) {
        events.clear();
        // A dynamic proxy answers every method of the listener interface with one handler, so the
        // log keeps the exact order of all callbacks.
        manage.setSynthesizerManageListener((BaseSynthesizer.SynthesizerManageListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class[]{BaseSynthesizer.SynthesizerManageListener.class},
                (proxy, method, args) -> events.add(method.getName().substring(12) + (args == null ? "" : Arrays.toString(args)))));
        TtsData data = new TtsData();
        data.text = text;
        manage.clearPcmFile();
        manage.start(data);
        // Any "End" entry ends the wait, whether it reports success or refusal; the joined log
        // then shows the whole run.
        await(() -> events.stream().anyMatch(e -> e.startsWith("End")));
        return String.join(" ", events);
    }

    private SynthesizerManage signedInManage() {
        TestSupport.signIn();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SynthesizerManage manage = SynthesizerManage.instance(activity);
        // The task id that SynthesizerManage.instance may hold from an earlier test is cleared, so
        // the first run here gets its own authorisation.
        manage.mTaskId = null;
        return manage;
    }

    @Test
    public void segmentsThenEndInOrderAndPcmJoined() {
        SynthesizerManage manage = signedInManage();
        // The text splits into two sentences, which gives two segments. Progress is 50 after the
        // first and 100 after the second, each followed by FrameEnd with its index, and the run
        // ends with End code 0.
        assertEquals("Playing BufferProgress[50] FrameEnd[0, ] BufferProgress[100] FrameEnd[1, ] End[0, ]",
                synthesize(manage, "你好。欢迎光临。"));
        // Segment PCM files are named by the tmpm directory string plus "." and the index plus
        // ".pcm"; the mp3 files use the tmp directory the same way.
        File pcm0 = new File(StoragePaths.getTmpmDir() + ".0.pcm"), pcm1 = new File(StoragePaths.getTmpmDir() + ".1.pcm");
        long total = pcm0.length() + pcm1.length();
        assertTrue(pcm0.length() > 0 && pcm1.length() > 0);
        assertTrue(new File(StoragePaths.getTmpDir() + ".0.mp3").length() > 0);
        assertTrue(new File(StoragePaths.getTmpDir() + ".1.mp3").length() > 0);
        manage.savePcmFileAndDeleteSrcFile();
        // Saving joins the segments into the raw PCM file, so its length is the sum of the parts;
        // the part files are then deleted.
        assertEquals(total, new File(manage.getRawPcmFilePath()).length());
        assertFalse(pcm0.exists() || pcm1.exists());

        // The task was granted those 8 characters: a longer text on it ends in the trial stage.
        assertEquals("End[-99998, 试听额度已用尽，请开通会员]", synthesize(manage, "谢谢惠顾，欢迎下次再来光临本店。"));
    }

    @Test
    public void refusedAuthorisationEndsInItsStage() {
        SynthesizerManage manage = signedInManage();
        // A 2100-character text is refused at authorisation, which ends with -99999. That differs
        // from the -99998 of the over-quota second run above.
        char[] text = new char[2100];
        Arrays.fill(text, '好');
        assertEquals("End[-99999, 试听额度已用尽，请开通会员]", synthesize(manage, new String(text)));
        assertFalse(manage.isWorking);
    }
}
