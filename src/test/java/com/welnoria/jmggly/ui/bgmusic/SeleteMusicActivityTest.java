/*
 * Drives the background-music picker through Robolectric in three scenarios. In the first, the
 * picker is opened from the editor, an online track is downloaded on a first row click and chosen
 * on a second, and the editor then shows its name. In the second, a device song served by Songs is
 * previewed, renamed in a dialog and copied into the music folder. In the third, the online
 * catalogue's page count is compared across a fragment detach and reattach. Each test grants
 * storage first, reaches the pages through the picker's fragments list (0 online, 1 local) and
 * uses await to wait on background work.
 */
package com.welnoria.jmggly.ui.bgmusic;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.ui.tts.SynthesizerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.RandomAccessFile;

/** The background-music picker: online catalogue and the device's songs. */
@RunWith(RobolectricTestRunner.class)
public class SeleteMusicActivityTest {

    /** The device's media store, holding one song. */
    public static class Songs extends ContentProvider {
        /**
         * Static so that the provider instance Robolectric creates can read the file the test
         * sets; it must be assigned before query runs, or song.getName() fails on null.
         */
        static File song;

        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, projection, selection and sort order and answers with the same single
         * row, so the local list shows one song whatever the picker asks for.
         */
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE});
            // Values follow the column order above: an empty artist, the file path as DATA, a
            // 30000 duration matching the media info the second test gives ShadowMediaPlayer, and
            // the real file length as SIZE.
            c.addRow(new Object[]{song.getName(), "", song.getPath(), 30000, song.length()});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** The row's status text after a new bind. */
    private static String status(ListView list, int position) {
        // A null convertView makes the adapter inflate and bind a fresh row, so the text follows
        // the item's current state rather than a row laid out earlier.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.m_status_tv)).getText().toString();
    }

    @Test
    public void anOnlineTrackDownloadedAndUsedShowsInTheEditor() {
        TestSupport.grantStorage();
        // setup() runs create, start and resume, so the editor is live and can still take the
        // picked music after the picker closes.
        ActivityController<SynthesizerActivity> editing = Robolectric.buildActivity(SynthesizerActivity.class).setup();
        SynthesizerActivity editor = editing.get();
        editor.findViewById(R.id.m_music_ll).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click a frame
        // The music row's click starts the picker by intent; building the picker from that same
        // intent gives it whatever extras the editor sent.
        Intent intent = shadowOf(editor).getNextStartedActivity();
        SeleteMusicActivity picker = Robolectric.buildActivity(SeleteMusicActivity.class, intent).setup().get();
        View online = picker.fragments.get(0).getView();
        await(() -> online.findViewById(R.id.m_music_lv) != null);
        ListView list = online.findViewById(R.id.m_music_lv);
        assertEquals("纯音A", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.m_name_tv)).getText());
        // On a track not yet on disk, the first click starts the download; the status only reads
        // "使用" once the file is saved.
        list.getAdapter().getView(0, null, list).findViewById(R.id.root).performClick();
        await(() -> "使用".equals(status(list, 0)));
        // The file is stored under the bare track name, with no extension added.
        assertTrue(new File(StoragePaths.getMusicDir() + "纯音A").length() > 0);
        // A second click on the downloaded row picks it, which finishes the picker at once.
        list.getAdapter().getView(0, null, list).findViewById(R.id.root).performClick();
        assertTrue(picker.isFinishing());
        // The name reaches the editor asynchronously, hence the wait rather than a direct assert.
        TestSupport.await(() -> "纯音A".equals(((TextView) editor.findViewById(R.id.m_music_name_tv)).getText().toString()));
        editing.pause().stop().destroy(); // the editor listens to the shared bus
    }

    @Test
    public void aLocalSongImportedIsSelected() throws Exception {
        TestSupport.grantStorage();
        // setLength gives the file 500000 bytes without writing any data; the copy made later must
        // keep that exact length.
        File song = new File(Environment.getExternalStorageDirectory(), "Music/Singer-Local Song.mp3");
        song.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(song, "rw")) {
            out.setLength(500000);
        }
        Songs.song = song;
        // Registered under MediaStore.AUTHORITY so that the picker's media-store query is answered
        // by Songs.
        Robolectric.buildContentProvider(Songs.class).create(MediaStore.AUTHORITY);
        AppConfig.getInstance().setIsBackgroundMusic(false); // music cleared before
        // Every source reports 30000 ms of audio and no preparation delay, so the preview can
        // start on a file that holds no real audio.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        ActivityController<SeleteMusicActivity> screen = Robolectric.buildActivity(SeleteMusicActivity.class).setup();
        SeleteMusicActivity picker = screen.get();
        // Switching to the local tab brings up fragment 1; idling the main looper lets its list
        // bind before it is read.
        picker.findViewById(R.id.m_native_tv).performClick();
        ShadowLooper.idleMainLooper();
        ListView list = picker.fragments.get(1).getView().findViewById(R.id.m_music_lv);
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(R.id.localmusic_img).performClick(); // preview
        ShadowLooper.idleMainLooper();
        // Read by reflection from the local fragment's mediaPlayer field; the final assertion
        // checks the state of this same instance.
        MediaPlayer preview = ReflectionHelpers.getField(picker.fragments.get(1), "mediaPlayer");
        assertTrue(preview.isPlaying());
        // Clicking the row itself, rather than its image, opens the naming dialog whose text
        // becomes the saved file's name.
        list.getAdapter().getView(0, null, list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_input_et)).setText("我的店歌");
        dialog.findViewById(R.id.dialog_ok_tv).performClick();
        // The copy takes the typed name plus ".mp3" and keeps the source's 500000 bytes.
        assertEquals(500000, new File(StoragePaths.getMusicDir() + "我的店歌.mp3").length());
        assertEquals("我的店歌", AppConfig.getInstance().getBackgroundMusicName());
        assertTrue(AppConfig.getInstance().isBackgroundMusic());
        assertTrue(picker.isFinishing());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState()); // the preview ends with the screen
        AppConfig.getInstance().setBackgroundMusicName(""); // the app's settings outlive the test
    }

    private static int pages(Fragment online) {
        PagerAdapter pager = ((ViewPager) online.getView().findViewById(R.id.viewpager)).getAdapter();
        // A pager that has no adapter yet counts as zero pages, which the waits treat as not
        // loaded.
        return pager == null ? 0 : pager.getCount();
    }

    @Test
    public void theCatalogueKeepsOnePagePerTypeWhenItsViewIsMadeAgain() {
        TestSupport.grantStorage();
        SeleteMusicActivity picker = Robolectric.buildActivity(SeleteMusicActivity.class).setup().get();
        Fragment online = picker.fragments.get(0);
        await(() -> pages(online) > 0);
        int types = pages(online);
        // Detaching and then attaching destroys and recreates the fragment's view; the second wait
        // lets the pager fill again, and equal counts show that reloading does not add a second
        // page for each type.
        picker.getSupportFragmentManager().beginTransaction().detach(online).commitNow(); // as a pager does
        picker.getSupportFragmentManager().beginTransaction().attach(online).commitNow();
        await(() -> pages(online) > 0);
        assertEquals(types, pages(online));
    }
}
