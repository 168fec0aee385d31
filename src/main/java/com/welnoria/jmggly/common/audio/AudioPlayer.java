/*
 * Keeps at most one MediaPlayer alive: play() releases the previous one, builds a fresh player,
 * prepares it asynchronously, and once prepared applies the stored volume, starts it and tells the
 * listener. Each MediaPlayer callback first checks that its player is still the current one, so
 * events from a replaced or released player are dropped. The player field and the prepared flag
 * are the shared state that isReady, isPlaying and isPaused read, and release() resets both.
 */
package com.welnoria.jmggly.common.audio;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one local file or URL at a time with MediaPlayer. Each play() starts from a fresh player;
 * a finished or failed playback releases it. getInstance() gives one shared player.
 */
public class AudioPlayer {
    private static final String TAG = "AudioPlayer";
    private static AudioPlayer instance;

    private MediaPlayer player;
    /**
     * True only from onPrepared until the next release(); the state queries need both this flag
     * and a non-null player.
     */
    private boolean prepared;
    /**
     * Kept here so a player built later by play() gets the same level when it is prepared; 1.0f is
     * full volume on both channels.
     */
    private float volume = 1.0f;
    private Listener listener;

    public interface Listener {
        void onStart();

        void onPrepared();

        void onComplete();

        void onError();
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    public void play(String path) {
        // The old player goes first, so its pending callbacks see player != mp and return.
        release();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                // A callback from a player replaced by a later play() or cleared by release() is
                // ignored.
                if (player != mp) {
                    return;
                }
                prepared = true;
                if (listener != null) {
                    listener.onPrepared();
                }
                mp.setVolume(volume, volume);
                mp.start();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (player != mp) {
                    return;
                }
                // Released before onComplete, so a listener that calls play() inside onComplete
                // keeps its new player instead of having it released afterwards.
                release();
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (player == mp) {
                    release();
                    if (listener != null) {
                        listener.onError();
                    }
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
        try {
            mp.setDataSource(path);
            mp.prepareAsync();
        } catch (Exception e) {
            // A bad path or an I/O failure in setDataSource is reported through onError, the same
            // as a playback error.
            Log.e(TAG, "cannot play " + path, e);
            release();
            if (listener != null) {
                listener.onError();
            }
        }
    }

    public boolean isReady() {
        return player != null && prepared;
    }

    public boolean isPlaying() {
        return isReady() && player.isPlaying();
    }

    public boolean isPaused() {
        // Any prepared player that is not currently playing counts as paused.
        return isReady() && !player.isPlaying();
    }

    public void stop() {
        release();
    }

    public void release() {
        MediaPlayer mp = player;
        // The field is cleared before stopping, so callbacks of the old player fail their player
        // == mp check.
        player = null;
        prepared = false;
        if (mp != null) {
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
                // stop() is not allowed while preparing; release() still is.
            }
            mp.release();
        }
    }
}
