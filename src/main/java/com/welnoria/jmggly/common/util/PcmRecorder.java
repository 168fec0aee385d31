/*
 * Plays a 16 kHz mono PCM file on a thread of its own, feeding AudioTrack and the DataListener
 * chunk by chunk. The volatile thread field is both the playing flag and an ownership token: the
 * loop keeps going only while the field still names its own thread. So stop() or a later start()
 * ends an older playback, and that playback then neither reports onTick() nor clears the field.
 */
package com.welnoria.jmggly.common.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Plays one recorded segment (16 kHz 16-bit mono PCM after a 44-byte header) through AudioTrack,
 * handing each chunk to the DataListener. onTick() tells that the segment played to its end,
 * onStop() that stop() cut it short. isRecording() is true while it plays.
 */
public class PcmRecorder {
    private static final int HEADER = 44;
    private final Callback callback;
    private volatile Thread thread;

    public interface Callback {
        void onStart();

        void onStop();

        void onTick();

        void onError(String message);
    }

    public interface DataListener {
        void onData(byte[] data);
    }

    public PcmRecorder(Callback callback) {
        this.callback = callback;
    }

    public boolean isRecording() {
        return thread != null;
    }

    public void start(final String path, final DataListener listener) {
        thread = null;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                play(path, listener);
            }
        });
        thread = t;
        t.start();
    }

    public void stop() {
        if (thread != null) {
            thread = null;
            // onStop() fires here, on the caller's thread; the play loop then sees the field
            // changed, leaves, and skips onTick().
            callback.onStop();
        }
    }

    private void play(String path, DataListener listener) {
        Thread self = Thread.currentThread();
        // At least 3200 bytes, i.e. 100 ms of audio: 16000 samples/s × 2 bytes = 32000 bytes/s.
        int size = Math.max(AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioTrack track = null;
        try (InputStream in = new FileInputStream(path)) {
            track = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
            track.play();
            // onStart(), onTick() and onError() from play() all run on the playback thread, not on
            // the thread that called start().
            callback.onStart();
            in.skip(HEADER);
            byte[] buffer = new byte[size];
            int n;
            while (thread == self && (n = in.read(buffer)) > 0) {
                track.write(buffer, 0, n);
                // The listener gets its own copy because buffer is refilled by the next read.
                byte[] data = new byte[n];
                System.arraycopy(buffer, 0, data, 0, n);
                listener.onData(data);
            }
            if (thread == self) {
                thread = null;
                callback.onTick();
            }
        } catch (Exception e) {
            // Only the owning thread clears the field, so a failure in a superseded playback
            // cannot mark a newer one as stopped; onError() is reported either way.
            if (thread == self) {
                thread = null;
            }
            callback.onError(String.valueOf(e.getMessage()));
        } finally {
            // The finally block runs after the end of the file, after a stop and after an error,
            // so a created track is stopped and released in each case.
            if (track != null) {
                track.stop();
                track.release();
            }
        }
    }
}
