package com.welnoria.jmggly.core.player;

import com.welnoria.jmggly.common.audio.AudioPlayer;

/**
 * Plays the synthesized segments one at a time; the callback hears when one ends (or cannot be
 * played) so that the next can follow.
 */
public class SegmentPlayer {
    private static SegmentPlayer instance;
    private final AudioPlayer player = new AudioPlayer();

    public interface Callback {
        boolean onCompletion();
    }

    public static synchronized SegmentPlayer getInstance() {
        if (instance == null) {
            instance = new SegmentPlayer();
        }
        return instance;
    }

    public void play(String path, final Callback callback) {
        player.setListener(new AudioPlayer.Listener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onComplete() {
                callback.onCompletion();
            }

            @Override
            public void onError() {
                callback.onCompletion();
            }
        });
        player.play(path);
    }

    public void stop() {
        player.setListener(null);
        player.stop();
    }
}
