package com.welnoria.jmggly.bl.rxbus;

/**
 * Posted on the "record" tag by the record service: the samples just read from the microphone,
 * of which the first length are valid.
 */
public class AudioFrame {

    private final short[] data;
    private final int length;

    public AudioFrame(short[] data, int length) {
        this.data = data;
        this.length = length;
    }

    public short[] getData() {
        return data;
    }

    public int getLength() {
        return length;
    }
}
