package com.welnoria.jmggly.bl.tts;

import java.io.File;

/**
 * One part of a multi-voice text: the anchor that reads it (id, name, icon) and its text. Stored
 * as JSON by AppConfig.
 */
public class VoicePerson {
    public String id;
    public String name;
    public String input;
    public int icon = -1;
    public String iconUrl;
    public boolean issvip;
    public boolean isExpand;
    public int playType;
    public int type;
    // The part's synthesized audio, once made.
    public String path;

    public boolean isSynthesized() {
        return path != null && new File(path).length() > 0;
    }
}
