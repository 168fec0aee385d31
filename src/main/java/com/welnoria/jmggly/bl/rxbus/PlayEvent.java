package com.welnoria.jmggly.bl.rxbus;

/**
 * Posted on the "music" tag between the player screen and the player service. action says what
 * happens; value is a position in ms, duration a length in ms; path is the voice, musicPath the
 * background music, source an mp3 file or address to play instead.
 */
public class PlayEvent {

    public String action;
    public String path;
    public String musicPath;
    public String source;
    public String text;
    public int value;
    public int duration;
    public int mode;

    public PlayEvent(String action) {
        this.action = action;
    }
}
