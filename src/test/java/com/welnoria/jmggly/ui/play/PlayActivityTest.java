/*
 * Checks that a work saved to ExportHistory and tapped in Home's works list opens PlayActivity,
 * which starts PlayerService, and that the played time follows the main looper's clock.
 * ShadowMediaPlayer needs media info registered for the file's path, here a 5000 ms duration, so
 * that the fake playback has a length and an end. The test advances time in steps to reach
 * mid-play and the end, then taps play and checks that playback starts over.
 */
package com.welnoria.jmggly.ui.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.PlayerService;
import com.welnoria.jmggly.ui.main.HomeActivity;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The player, opened from the works list. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Test
    public void aWorkTappedInTheWorksListPlaysAndItsTimeAdvances() throws Exception {
        TestSupport.grantStorage();
        File voice = new File(StoragePaths.getVoiceDataDir(), "play.mp3");
        // The voice directory may not exist yet in fresh storage.
        voice.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(voice)) {
            // The bytes only have to exist; the playback length comes from the registered media
            // info.
            out.write(new byte[2048]);
        }
        // Registers 5000 ms with no preparation delay for this exact path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        AudioItem work = new AudioItem();
        work.audioId = "play" + System.nanoTime();
        work.title = "开业大吉";
        work.text = "开业大吉，全场八折。";
        work.voiceName = work.anchorName = "思佳";
        work.path = voice.getPath();
        // Matches the duration given to the shadow player.
        work.duration = 5000;
        ExportHistory.getInstance(RuntimeEnvironment.getApplication()).save(work);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 1)).setup().get();
        ((ListView) home.findViewById(R.id.m_record_lv)).performItemClick(null, 0, 0);
        ActivityController<PlayActivity> playing = Robolectric.buildActivity(PlayActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        PlayActivity player = playing.get();
        Intent service = shadowOf(player).getNextStartedService();
        assertEquals(PlayerService.class.getName(), service.getComponent().getClassName());
        // The service is created by hand from the started intent, since Robolectric only records
        // started services and does not run them.
        ServiceController<PlayerService> audio = Robolectric.buildService(PlayerService.class, service).create();
        assertEquals("开业大吉", ((TextView) player.findViewById(R.id.m_title_tv)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // After 2000 ms the label shows one second played, and the seek bar, counted in
        // milliseconds, is at least 1000.
        assertEquals("00:00:01", ((TextView) player.findViewById(R.id.played_dur)).getText().toString());
        assertTrue(((SeekBar) player.findViewById(R.id.dur_bar)).getProgress() >= 1000);
        // Played to its end, it plays again at one tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // After 6000 ms in all, the 5000 ms work has ended, so this tap starts it again.
        player.findViewById(R.id.play_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // The label is back at one second, so playback restarted from the beginning rather than
        // staying at the end.
        assertEquals("00:00:01", ((TextView) player.findViewById(R.id.played_dur)).getText().toString());
        playing.pause().stop().destroy(); // the bus and the player outlive a test
        // The service has its own controller, so it is destroyed separately.
        audio.destroy();
    }
}
