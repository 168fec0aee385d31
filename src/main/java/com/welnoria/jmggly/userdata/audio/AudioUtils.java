package com.welnoria.jmggly.userdata.audio;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

/**
 * Audio files the app makes itself.
 */
public class AudioUtils {

    /**
     * Writes a silent mono 16 kHz MP3 of the given length in seconds to path, like the 0.1 s
     * delay.mp3 of AppUtils; the pause tags of a text are made of these.
     */
    public static void writeText(String path, String seconds) {
        new File(path).getParentFile().mkdirs();
        FFmpeg.execute(" -f lavfi -t " + seconds + " -i anullsrc=16000:cl=mono -ac 1 -ar 16000 " + path + " -y");
    }
}
