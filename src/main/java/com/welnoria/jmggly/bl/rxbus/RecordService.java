/*
 * Each start or resume event spawns a fresh worker thread. The worker truncates the segment file,
 * streams microphone reads into it and onto the bus, and patches the WAV header when it stops. The
 * volatile thread field decides which worker is live: a newer start replaces it, and action 3 or
 * onDestroy clears it, so the old loop exits at its next check. The service is foreground from
 * onCreate, and on Android 8 and later its notification channel is created first.
 */
package com.welnoria.jmggly.bl.rxbus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.StoragePaths;

import java.io.RandomAccessFile;

/**
 * The recorder's microphone, as a foreground service. On "record" RecordEvents it records segment
 * <raw pcm dir><index>.pcm (a 44-byte WAV header, then 16 kHz 16-bit mono PCM) from action 1 or 2
 * until action 3, and posts each read as an AudioFrame on "record".
 */
public class RecordService extends Service {
    private static final String TAG = "RecordService";
    private static final int RATE = 16000;
    /**
     * Identity token of the live recording worker; only the worker it names keeps reading.
     */
    private volatile Thread thread;

    @Override
    public void onCreate() {
        super.onCreate();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("record", "录音", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "record");
        } else {
            builder = new Notification.Builder(this);
        }
        startForeground(1, builder.setSmallIcon(R.mipmap.record).setContentTitle(getString(R.string.app_name))
                .setContentText("正在录音").build());
        RxBus.get().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        thread = null;
        RxBus.get().unregister(this);
        stopForeground(true);
        super.onDestroy();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("record")})
    public void onRecordEvent(RecordEvent event) {
        if (event.action == 1 || event.action == 2) {
            // Index 3, for example, writes <raw pcm dir>3.pcm; a resume with the same index
            // rewrites that file from scratch, since record truncates it.
            final String path = StoragePaths.getRawPcmDir() + event.index + ".pcm";
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    record(path);
                }
            });
            thread = t;
            t.start();
        } else if (event.action == 3) {
            thread = null;
        }
    }

    private void record(String path) {
        Thread self = Thread.currentThread();
        // At least 1280 bytes, which is 40 ms of 16 kHz 16-bit audio.
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 1280);
        AudioRecord recorder = null;
        try (RandomAccessFile file = new RandomAccessFile(path, "rw")) {
            file.setLength(0);
            // Placeholder for the header, written once the data length is known.
            file.write(new byte[44]);
            recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size);
            recorder.startRecording();
            short[] samples = new short[size / 2];
            byte[] bytes = new byte[size];
            while (thread == self) {
                int n = recorder.read(samples, 0, samples.length);
                // Empty or failed reads are skipped and the loop polls again.
                if (n <= 0) {
                    continue;
                }
                for (int i = 0; i < n; i++) {
                    // Each sample is stored little-endian, low byte first.
                    bytes[2 * i] = (byte) samples[i];
                    bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                }
                file.write(bytes, 0, 2 * n);
                // Cloned because samples is refilled by the next read while subscribers may still
                // hold the frame.
                RxBus.get().post("record", new AudioFrame(samples.clone(), n));
            }
            file.seek(0);
            // The data length is the file size minus its header: 10 s of audio is 320000 bytes in
            // a 320044-byte file.
            file.write(header((int) file.length() - 44));
        } catch (Exception e) {
            Log.e(TAG, "recording failed: " + path, e);
        } finally {
            if (recorder != null) {
                recorder.release();
            }
        }
    }

    /** The canonical 44-byte WAV header of dataLength bytes of 16 kHz 16-bit mono PCM. */
    static byte[] header(int dataLength) {
        // The RIFF size is 36 plus the data length. The 16-byte fmt chunk gives format 1 (PCM), 1
        // channel, 16000 Hz, 32000 bytes per second, 2-byte blocks and 16 bits. Small fields set
        // only their low byte and rely on the zeroed array.
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        putInt(h, 4, 36 + dataLength);
        put(h, 8, "WAVEfmt ");
        putInt(h, 16, 16);
        h[20] = 1;
        h[22] = 1;
        putInt(h, 24, RATE);
        putInt(h, 28, RATE * 2);
        h[32] = 2;
        h[34] = 16;
        put(h, 36, "data");
        putInt(h, 40, dataLength);
        return h;
    }

    private static void put(byte[] h, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            // Each char becomes one byte, so only ASCII tags fit.
            h[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] h, int at, int v) {
        for (int i = 0; i < 4; i++) {
            // Little-endian, low byte first, as WAV requires.
            h[at + i] = (byte) (v >> (8 * i));
        }
    }
}
