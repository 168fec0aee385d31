/*
 * Drives RecordService through RxBus "record" events to write two PCM segments, then plays each
 * back with PcmRecorder. It checks that the playback equals the recorded audio without the
 * headers. For index i, it posts action 1 (first segment) or 2 (later ones) and waits for audio
 * beyond the 44-byte header space. It then posts action 3 and waits until the file starts with
 * "RIFF" before reading it.
 */
package com.welnoria.jmggly.bl.rxbus;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.common.util.PcmRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

/** The recorder's segments: each a 44-byte WAV header then PCM, played back in order without the headers. */
@RunWith(RobolectricTestRunner.class)
public class RecordServiceTest {

    /**
     * Idling the main looper after posting lets main-thread subscribers handle the event before
     * the caller goes on.
     */
    private static void post(int action, int index) {
        RxBus.get().post("record", new RecordEvent(action, index));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void segmentsPlayBackInOrderWithoutTheirHeaders() throws Exception {
        TestSupport.grantStorage();
        ServiceController<RecordService> service = Robolectric.buildService(RecordService.class).create();
        ByteArrayOutputStream recorded = new ByteArrayOutputStream(), played = new ByteArrayOutputStream();
        for (int i = 0; i < 2; i++) {
            // The file name is the raw PCM directory string followed directly by the index and
            // ".pcm"; for example, index 1 gives getRawPcmDir() + "1.pcm".
            File segment = new File(StoragePaths.getRawPcmDir() + i + ".pcm");
            post(i == 0 ? 1 : 2, i);
            // A length above 44 means PCM data has been written after the header space.
            await(() -> segment.length() > 44);
            post(3, i);
            // After action 3, the file is re-read until its first four bytes are "RIFF", meaning
            // the header has been written over the front.
            await(() -> new String(read(segment), java.nio.charset.StandardCharsets.US_ASCII).startsWith("RIFF"));
            byte[] bytes = read(segment);
            // Bytes 40 to 43 of a 44-byte WAV header hold the little-endian size of the data
            // chunk. That size must equal the file length minus 44; for example, a 3244-byte file
            // carries 3200.
            assertEquals(bytes.length - 44, ByteBuffer.wrap(bytes, 40, 4).order(ByteOrder.LITTLE_ENDIAN).getInt());
            // Only the bytes after the header go into recorded, so recorded can be compared with
            // what playback delivers.
            recorded.write(bytes, 44, bytes.length - 44);

            final boolean[] ended = {false};
            new PcmRecorder(new PcmRecorder.Callback() {
                @Override public void onStart() { }
                @Override public void onStop() { }
                // onTick is taken as the end of playback; the await below polls the flag it sets.
                @Override public void onTick() { ended[0] = true; }
                @Override public void onError(String message) { }
            }).start(segment.getPath(), data -> played.write(data, 0, data.length));
            await(() -> ended[0]);
        }
        service.destroy();
        // Comparing the joined streams checks both the byte content and the segment order.
        assertArrayEquals(recorded.toByteArray(), played.toByteArray());
    }

    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
