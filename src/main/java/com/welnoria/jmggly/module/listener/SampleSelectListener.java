package com.welnoria.jmggly.module.listener;

/**
 * Emotion sample choices in an anchor row: a sample was selected, or picked to voice with.
 */
public interface SampleSelectListener {
    void onSampleChanged(int selectPosition, int anchorPosition);

    void onSamplePlay(int position, int anchorPosition);
}
