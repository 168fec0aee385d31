package com.welnoria.jmggly.bl.tts;

import com.welnoria.jmggly.core.data.TtsData;

import java.io.IOException;

/**
 * The synthesizer's listener and batch size: while listening, SynthesizerManage makes
 * continueSize segments ahead of the player and waits for continueSycn() to make more.
 */
public class BaseSynthesizer {
    public static int continueSize = 5;

    /** Called on the main thread, in the order: Playing (first segment), BufferProgress, FlameEnd, ..., End. */
    public interface SynthesizerManageListener {
        void onSynthesizeCombine(int loadingType);

        void onSynthesizeBufferProgress(int progress);

        void onSynthesizeRange(int start, int progress);

        void onSynthesizeFlameEnd(int segmentIndex, String message);

        void onSynthesizePlaying();

        void onSynthesizePlayProgress(int seconds);

        void onSynthesizePause();

        void onSynthesizeFailed(String errorMsg);

        void onSynthesizeEnd(int stage, String errorMsg);

        void onSynthesizeFile(TtsData data, int index) throws IOException;
    }
}
