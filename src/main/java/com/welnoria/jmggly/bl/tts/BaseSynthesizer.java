package com.welnoria.jmggly.bl.tts;

import com.welnoria.jmggly.core.data.TtsData;

import java.io.IOException;

/**
 * The synthesizer's listener and batch size: while listening, SynthesizerManage makes
 * continueSize segments ahead of the player and waits for continueSync() to make more.
 */
public class BaseSynthesizer {
    public static int continueSize = 5;

    /** Called on the main thread, in the order: Playing (first segment), BufferProgress, FrameEnd, ..., End. */
    public interface SynthesizerManageListener {
        // A screen that only waits for the end hears no more than onSynthesizeEnd.
        default void onSynthesizeCombine(int loadingType) {
        }

        default void onSynthesizeBufferProgress(int progress) {
        }

        default void onSynthesizeRange(int start, int progress) {
        }

        default void onSynthesizeFrameEnd(int segmentIndex, String message) {
        }

        default void onSynthesizePlaying() {
        }

        default void onSynthesizePlayProgress(int seconds) {
        }

        default void onSynthesizePause() {
        }

        /** Ends the synthesis as stage -1 with the message. */
        default void onSynthesizeFailed(String errorMsg) {
            onSynthesizeEnd(-1, errorMsg);
        }

        void onSynthesizeEnd(int stage, String errorMsg);

        default void onSynthesizeFile(TtsData data, int index) throws IOException {
        }
    }
}
