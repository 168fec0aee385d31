package com.welnoria.jmggly.core.data;

import java.io.Serializable;

/**
 * What the synthesizer reads: the text and its length, the anchor, and the user's and the
 * anchor's SVIP state. Handed on to the settings screen in an Intent.
 */
public class TtsData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String text = "";
    public int textLength;
    public String voicePersonId;
    public boolean isSvip;
    public boolean isSvipVoicePerson;
}
