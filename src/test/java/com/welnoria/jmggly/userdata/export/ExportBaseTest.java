/*
 * Exports a generated voice track to mp3, first alone and then with background music. Each output
 * must last about as long as the voice, and the two files must differ. The export helper runs
 * AudioExporter.generateAudio, waits for its callback, and measures the mp3 with the ffprobe
 * program, which must be on the PATH.
 */
package com.welnoria.jmggly.userdata.export;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.userdata.storage.AudioItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

/** An export's mp3: the work's voice (raw PCM) with its background music mixed in, as long as the voice. */
@RunWith(RobolectricTestRunner.class)
public class ExportBaseTest {

    private static byte[] export(Activity activity, AudioItem item) throws Exception {
        // A one-slot array, because the anonymous callback can only write to effectively final
        // locals.
        final String[] result = new String[1];
        new AudioExporter(activity).generateAudio(item, new ExportBase.Callback() {
            @Override
            public void onError(String msg) {
                result[0] = msg;
            }

            @Override
            public void onSuccess() {
                result[0] = "ok";
            }
        });
        await(() -> result[0] != null);
        assertEquals("ok", result[0]);
        File mp3 = new File(StoragePaths.getTmpMp3Path());
        // The ffprobe options print just the format's duration in seconds as a bare number, which
        // the next line parses.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                mp3.getPath()).start();
        // The voice is 2 s long, so the mp3 must be within 0.15 s of 2.0 even when the music runs
        // 6 s.
        assertEquals(2.0, Double.parseDouble(new String(probe.getInputStream().readAllBytes()).trim()), 0.15);
        return Files.readAllBytes(mp3.toPath());
    }

    @Test
    public void mp3HoldsTheVoiceAndTheMusic() throws Exception {
        TestSupport.grantStorage();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 2 s of a 440 Hz tone as 16 kHz 16-bit mono PCM; the music lasts 6 s.
        ByteBuffer pcm = ByteBuffer.allocate(64000).order(ByteOrder.LITTLE_ENDIAN);
        // 32000 samples at 16000 Hz is 2 s, and 32000 × 2 bytes fills the 64000-byte buffer.
        // Sample i is 8000·sin(2π·440·i/16000), for example 0 at i = 0, well inside the 16-bit
        // range.
        for (int i = 0; i < 32000; i++) {
            pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000)));
        }
        File voice = new File(StoragePaths.getTmpDir() + "voice.pcm");
        // The temp directory may not exist yet on a fresh run.
        voice.getParentFile().mkdirs();
        Files.write(voice.toPath(), pcm.array());
        AudioItem item = new AudioItem();
        item.pcmPath = voice.getPath();
        byte[] voiceOnly = export(activity, item);
        item.musicPath = new File("stubs/server/data/media/music/1.mp3").getAbsolutePath();
        // Byte-for-byte different output shows the music was mixed into the voice.
        assertFalse(Arrays.equals(voiceOnly, export(activity, item)));
    }
}
