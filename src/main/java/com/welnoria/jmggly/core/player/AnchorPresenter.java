/*
 * Wraps one AudioPlayer and turns its events into UI calls: each event goes to the view and to the
 * listener, and each of those is optional, so either, both or neither may be set. play() shows
 * loading, onStart() swaps it for the pause icon, and completion, error or stop() reset the play
 * icon.
 */
package com.welnoria.jmggly.core.player;

import com.welnoria.jmggly.common.audio.AudioPlayer;

/**
 * Streams an anchor or sample preview and reports its progress to the attached view or listener.
 */
public class AnchorPresenter {
    private final AudioPlayer player = new AudioPlayer();
    private AnchorView view;
    private PlaybackListener listener;

    /** A preview row or a loading screen; each implements the calls it shows. */
    public interface AnchorView {
        default void showLoading() {
        }

        default void clearLoading() {
        }

        default void showPauseIcon() {
        }

        default void resetPlayIcon() {
        }

        default void hideLoading() {
        }

        default void showError() {
        }

        default void onDataLoaded() {
        }
    }

    public interface PlaybackListener {
        void onPlayLoading();

        void onPlayResumed();

        void onPlayCompleted();

        void onPlayReset();
    }

    public AnchorPresenter() {
        player.setListener(new AudioPlayer.Listener() {
            @Override
            public void onStart() {
                if (view != null) {
                    view.clearLoading();
                    view.showPauseIcon();
                }
                if (listener != null) {
                    listener.onPlayResumed();
                }
            }

            @Override
            public void onPrepared() {
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.resetPlayIcon();
                }
                if (listener != null) {
                    // The listener hears completion and then a reset, the same onPlayReset() that
                    // error and stop() give, so a reset follows every end of playback.
                    listener.onPlayCompleted();
                    listener.onPlayReset();
                }
            }

            @Override
            public void onError() {
                if (view != null) {
                    view.clearLoading();
                    view.resetPlayIcon();
                    view.showError();
                }
                if (listener != null) {
                    listener.onPlayReset();
                }
            }
        });
    }

    public void setView(AnchorView view) {
        this.view = view;
    }

    /**
     * Same as setView(); neither one stops a playback that was begun for the previous view.
     */
    public void attachView(AnchorView view) {
        this.view = view;
    }

    public void detachView() {
        // Stopping first lets the outgoing view reset its icons before it is dropped; the listener
        // stays set and also hears onPlayReset().
        stop();
        view = null;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void play(String url) {
        if (view != null) {
            view.showLoading();
        }
        if (listener != null) {
            listener.onPlayLoading();
        }
        player.play(url);
    }

    /**
     * Sends the reset calls even when nothing is playing.
     */
    public void stop() {
        player.stop();
        if (view != null) {
            view.clearLoading();
            view.resetPlayIcon();
        }
        if (listener != null) {
            listener.onPlayReset();
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public boolean isPaused() {
        return player.isPaused();
    }
}
