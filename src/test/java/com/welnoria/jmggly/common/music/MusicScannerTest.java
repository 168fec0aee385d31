/*
 * Feeds MusicScanner.loadTracks a media store made from the static rows of Songs, registered under
 * MediaStore's authority, and checks which rows become tracks and under which names. Of eight
 * rows, three survive. The rows left out are the one under the app's own folder, the 1000-byte
 * one, the .wav, the one with no path, and the one with no .mp3 ending. Names drop the extension,
 * anything before the first dash, and a bracketed suffix.
 */
package com.welnoria.jmggly.common.music;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The local-music list: device songs, the app's own outputs, small, non-mp3 or pathless files left out. */
@RunWith(RobolectricTestRunner.class)
public class MusicScannerTest {

    /** A media store holding the given rows: display name, path, size. */
    public static class Songs extends ContentProvider {
        /**
         * Static because Robolectric, not the test, creates the provider instance; each row is
         * {display name, path, size}.
         */
        public static Object[][] rows;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns the same five columns regardless of projection, selection or sort,
         * with an empty artist and a duration of 1000.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
            // A null path, as in the "Cloud.mp3" row, is stored in the cursor as null.
            for (Object[] r : rows) c.addRow(new Object[]{r[0], "", r[1], 1000, r[2]});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void listsDeviceSongsByTheirTitles() {
        Songs.rows = new Object[][]{
                {"Singer-Song.mp3", "/sdcard/Music/Singer-Song.mp3", 500000L},
                {"Tune [mqms].mp3", "/sdcard/Music/Tune [mqms].mp3", 500000L},
                {"Mine.mp3", "/sdcard/welnoria/Mine.mp3", 500000L},
                {"Short.mp3", "/sdcard/Music/Short.mp3", 1000L},
                {"Voice.wav", "/sdcard/Music/Voice.wav", 500000L},
                // no path (newer media stores), more dashes, a trailing dash
                {"Cloud.mp3", null, 500000L},
                {"Singer-Song-Live.mp3", "/sdcard/Music/Singer-Song-Live.mp3", 500000L},
                {"Tail-", "/sdcard/Music/Tail-", 500000L},
        };
        // Creating the provider under MediaStore.AUTHORITY routes the scanner's media queries to
        // Songs.
        Robolectric.buildContentProvider(Songs.class).create(MediaStore.AUTHORITY);
        List<Track> tracks = MusicScanner.loadTracks(RuntimeEnvironment.getApplication());
        // The three tracks come from the first, second and seventh rows, kept in store order.
        assertEquals(3, tracks.size());
        // "Singer-Song.mp3" loses the part before the dash and the extension, giving "Song".
        assertEquals("Song", tracks.get(0).name);
        // "Tune [mqms].mp3" loses the bracketed suffix and the extension, giving "Tune".
        assertEquals("Tune", tracks.get(1).name);
        // Only the first dash splits the name, so "Singer-Song-Live.mp3" gives "Song-Live".
        assertEquals("Song-Live", tracks.get(2).name);
    }
}
