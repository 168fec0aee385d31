/*
 * Covers multi-voice dubbing, which SynthesizerActivity shows as its tab at index 1. The first
 * test binds UseAnchorAdapter with one anchor and checks that the trailing "更多" item shows its
 * name and selected background on a recycled anchor row. The second test signs in and runs a
 * listen on the text-to-speech page. It then switches to the multi tab, types two lines, and
 * listens until AudioTrack has taken exactly the raw pcm file's length. It composes, saves the
 * work from TTsSettingsActivity and reopens it from PlayActivity for editing. serve keeps one
 * PlayerService controller in step with the service starts and stops the activity asks for.
 */
package com.welnoria.jmggly.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.bizinterface.model.AnchorDetail;
import com.welnoria.jmggly.bl.rxbus.PlayerService;
import com.welnoria.jmggly.bl.tts.SynthesizerManage;
import com.welnoria.jmggly.bl.tts.VoicePerson;
import com.welnoria.jmggly.core.data.TtsData;
import com.welnoria.jmggly.ui.adapter.UseAnchorAdapter;
import com.welnoria.jmggly.ui.play.PlayActivity;
import com.welnoria.jmggly.ui.tts.SynthesizerActivity;
import com.welnoria.jmggly.ui.tts.SynthesizerActivityTest;
import com.welnoria.jmggly.ui.tts.TTsSettingsActivity;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

/** Multi-voice dubbing: a dialogue composed into one work, and the work re-opened on this page. */
@RunWith(RobolectricTestRunner.class)
public class MultiFragmentTest {

    private static SynthesizerActivity open(Intent intent) {
        // The index extra picks the tab; 1 opens the multi page, the same value the reopen intent
        // is asserted to carry.
        return Robolectric.buildActivity(SynthesizerActivity.class, intent.putExtra("index", 1)).setup().get();
    }

    /** Types a row's line in its edit dialog. */
    private static void say(ListView rows, int row, String text) {
        // A fresh bind of the row, whose input view opens the edit dialog when clicked.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.m_input_tv).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the positive button finish before the next row is edited.
        ShadowLooper.idleMainLooper();
    }

    /** The system's part for the player, after a step: its stops end it, then a start creates it. */
    private static ServiceController<PlayerService> serve(Activity activity, ServiceController<PlayerService> player) {
        // Idles first so that start and stop requests posted by the last step are recorded before
        // they are read.
        ShadowLooper.idleMainLooper();
        // Each queued stop ends the current controller, and player becomes null so that a later
        // start builds a new one.
        while (shadowOf(activity).getNextStoppedService() != null) {
            if (player != null) {
                player.destroy();
            }
            player = null;
        }
        // Only the first start seen with no running player creates a service from its intent;
        // further starts are drained without a second create.
        for (Intent start; (start = shadowOf(activity).getNextStartedService()) != null; ) {
            player = player != null ? player : Robolectric.buildService(PlayerService.class, start).create();
        }
        return player;
    }

    /** The anchor picker's trailing "更多", chosen, on a view the grid recycled from an anchor. */
    @Test
    public void anchorPickersMoreItemOnARecycledView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UseAnchorAdapter adapter = new UseAnchorAdapter(activity);
        adapter.setAnchors(Collections.singletonList(new Gson().fromJson("{\"name\":\"思佳\"}", AnchorDetail.AnchorBean.class)));
        // Position 1 lies past the single anchor, which makes it the "更多" slot; selecting it shows
        // its highlight.
        adapter.setSelectedPosition(1);
        GridView grid = new GridView(activity);
        // The row bound for the anchor at 0 is passed as convertView for position 1, so the
        // adapter must rebind a view last used for an anchor.
        View row = adapter.getView(1, adapter.getView(0, null, grid), grid);
        assertEquals("更多", ((TextView) row.findViewById(R.id.m_name_tv)).getText().toString());
        // Constant states are compared because each getDrawable call returns a separate Drawable
        // instance.
        assertEquals(activity.getDrawable(R.drawable.rect_red_6).getConstantState(), row.getBackground().getConstantState());
    }

    @Test
    public void twoVoiceDialogueComposedIntoOneWorkThatReopens() {
        TestSupport.signIn();
        // Every media source reports 50 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        SynthesizerActivity activity = Robolectric.buildActivity(SynthesizerActivity.class).setup().get();
        // Picks up the start request the activity made while being set up.
        ServiceController<PlayerService> audio = serve(activity, null);
        // A listen on the 文字转语音 page first, which stops the player; the 多人配音 tab runs it again.
        View tts = SynthesizerActivityTest.ttsPage(activity);
        ((TextView) tts.findViewById(R.id.m_input_et)).setText("欢迎光临本店。");
        tts.findViewById(R.id.m_play_tv).performClick();
        SynthesizerActivityTest.until(() -> SynthesizerActivityTest.dialogMessage().startsWith("试听完成"));
        // The listen's stop and any later start are applied to the controller.
        audio = serve(activity, audio);
        activity.findViewById(R.id.m_multi_tv).performClick();
        audio = serve(activity, audio);
        View page = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MultiFragment).findFirst().get().getView();
        ListView rows = page.findViewById(R.id.m_multi_lv);
        say(rows, 0, "欢迎光临。");
        say(rows, 1, "谢谢惠顾。");

        // 试听 plays the synthesised dialogue to its end.
        AtomicLong played = new AtomicLong();
        // Adds up the bytes written to every AudioTrack from here on.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.addAndGet(data.length));
        TextView listen = page.findViewById(R.id.play_btn);
        listen.performClick();
        TestSupport.await(() -> played.get() > 0 && "点击试听".contentEquals(listen.getText()));
        // The bytes played equal the raw pcm file's size, so the whole dialogue was played.
        assertEquals(new File(SynthesizerManage.instance(activity).getRawPcmFilePath()).length(), played.get());
        // Destroyed here by hand because no later step stops the service.
        audio.destroy();

        page.findViewById(R.id.m_compose_tv).performClick();
        // Composing finishes asynchronously and only then starts the settings screen.
        TestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        TtsData data = (TtsData) settings.getSerializableExtra("key_tts_data");
        // The two lines are joined with "|&|" and their voices with ";" in row order, 思佳 for the
        // first and 智云 for the second.
        assertEquals("欢迎光临。|&|谢谢惠顾。", data.text);
        assertEquals("思佳;智云", data.voicePersonId);

        // Saved as a work, which the player re-opens on this page for editing.
        TTsSettingsActivity result = Robolectric.buildActivity(TTsSettingsActivity.class, settings).setup().get();
        result.findViewById(R.id.m_save_tv).performClick();
        // The saved work is read back from index 0 of the export history.
        AudioItem work = ExportHistory.getInstance(result).getList().get(0);
        Intent play = new Intent(result, PlayActivity.class).putExtra("data", new ArrayList<>(Collections.singletonList(work)));
        PlayActivity player = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        player.findViewById(R.id.m_edit_btn).performClick();
        Intent reopen = shadowOf(player).getNextStartedActivity();
        // Edit must ask for tab 1, the multi page.
        assertEquals(1, reopen.getIntExtra("index", 0));
        ListView again = open(reopen).findViewById(R.id.m_multi_lv);
        // The reopened page splits the work back into two rows, and the second row keeps its voice
        // and its line.
        assertEquals(2, again.getAdapter().getCount());
        VoicePerson second = (VoicePerson) again.getAdapter().getItem(1);
        assertEquals("智云", second.name);
        assertEquals("谢谢惠顾。", second.input);
    }
}
