/*
 * Scans the device's external audio media store and turns each qualifying row into a Track with a
 * name cleaned for display. Rows are dropped by folder, by a size floor and by name rules; then an
 * artist prefix, the extension and an optional mqms tag are cut from the name. The cursor is
 * closed in a finally block even if a row throws, and a null cursor yields an empty list.
 */
package com.welnoria.jmggly.common.music;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MusicScanner {

    /**
     * 获取一个列表的音乐
     */
    public static List<Track> loadTracks(Context ctx) {

        List<Track> result = new ArrayList<>();

        ContentResolver musicResolver = ctx.getContentResolver();
        String sortOrder = MediaStore.Audio.Media.IS_MUSIC;
        // The null projection and null selection fetch every column of every external audio row.
        Cursor tracks = musicResolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null,
                null, sortOrder);
        if (tracks != null) {
            try {
                while (tracks.moveToNext()) {
                    Track track = new Track();
                    track.name = tracks.getString(tracks
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                    String artist = tracks.getString(tracks
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    track.path = tracks.getString(tracks
                            .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    int duration = tracks.getInt(tracks.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
                    track.size = tracks.getLong(tracks.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));

                    // Rows missing a name or path are dropped before any string work, so the later
                    // contains and split calls never see null.
                    if (track.name == null || track.path == null) {
                        continue;
                    }
                    // Skip files in the apps' own output folders and small files
                    if (track.path.contains("/wzzyy/") ||
                            track.path.contains("/welnoria/") ||
                            track.path.contains("/peiyinapp/") ||
                            track.path.contains("/cuxiaopeiyin/") ||
                            track.path.contains("/texttospeech/") ||
                            track.path.contains("/ggjmly/") ||
                            track.path.contains("/ldnpy/") ||
                            track.path.contains("/peiying/") ||
                            track.path.contains("/texttomp3/") ||
                            track.path.contains("/ttsyyhc/") ||
                            track.path.contains("/0_培音/")||
                            track.size <= 400000) {
                        continue;
                    }

                    // "Singer-Song.mp3" keeps only the part after the first dash, "Song.mp3"; with
                    // more dashes all of the rest is kept.
                    if (track.name.contains("-")) {
                        String[] temp = track.name.split("-", 2);
                        artist = temp[0];
                        track.name = temp[1];
                    }

                    if (track.path.contains("jmggly2")) {
                        continue;
                    }
                    // Only names that contain .mp3 go on, because the stripping below always cuts
                    // a fixed number of characters from the end of the name.
                    if (!track.name.contains(".mp3")) {
                        continue;
                    }
                    // Strip the file extension and the optional [mqms]/[mqms2] suffix
                    if (track.name.contains(" [mqms2].mp3")) {
                        String name = track.name;
                        // 12 is the length of " [mqms2].mp3": one space, the seven-character tag
                        // and the four-character extension. The spaced forms are tested first
                        // because each unspaced suffix is contained in its spaced one.
                        track.name = name.substring(0, name.length() - 12);
                    } else if (track.name.contains(" [mqms].mp3")) {
                        String name = track.name;
                        // For example, "Song [mqms].mp3" loses 11 characters and gives "Song".
                        track.name = name.substring(0, name.length() - 11);
                    } else if (track.name.contains("[mqms2].mp3")) {
                        String name = track.name;
                        track.name = name.substring(0, name.length() - 11);
                    } else if (track.name.contains("[mqms].mp3")) {
                        String name = track.name;
                        track.name = name.substring(0, name.length() - 10);
                    } else {
                        String name = track.name;
                        track.name = name.substring(0, name.length() - 4);
                    }

                    // Trimming removes the spaces left by the dash split. For example, "Singer -
                    // Song.mp3" reaches this line as " Song".
                    track.name = track.name.trim();
                    // A name that trims to empty, or that equals samplebgm, is not listed.
                    if (track.name == null || track.name.isEmpty() || "samplebgm".equals(track.name)) {
                        continue;
                    }
                    result.add(track);
                }
            } finally {
                tracks.close();
            }
        }
        return result;
    }

}
