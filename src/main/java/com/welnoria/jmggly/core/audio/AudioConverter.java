package com.welnoria.jmggly.core.audio;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;

/**
 * Decodes an audio file (mp3, wav, ...) to 16 kHz 16-bit mono PCM with ffmpeg, off the main
 * thread; the callback, if any, hears the outcome on the main thread.
 */
public class AudioConverter {

    public interface Callback {
        void onResult(boolean success);
    }

    public static void convert(final String src, final String dst, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean ok = FFmpeg.execute("-y -i \"" + src + "\" -ac 1 -ar 16000 -f s16le \"" + dst + "\"") == 0;
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(ok);
                        }
                    });
                }
            }
        }).start();
    }
}
