/*
 * Plain mutable holder for one scanned audio file's path, byte size and display name.
 */
package com.welnoria.jmggly.common.music;

public class Track {
    public String path;
    public long size;
    public String name;

    public Track(){
    }
}
