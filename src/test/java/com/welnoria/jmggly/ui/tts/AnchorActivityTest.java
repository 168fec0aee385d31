/*
 * Tests AnchorActivity as opened from the synthesizer editor, using SynthesizerActivityTest's
 * helpers to poll, open the editor and find its TTS page. Before each test, the anchor data must
 * hold bd_ruoxi; then the editor's anchor row is clicked and the started intent is built into a
 * real AnchorActivity, whose anchor list goes into the list field. Picks are checked both in
 * AppConfig and in the editor's shown anchor name, so the choice reaches the editor that is still
 * open. After each test, cleanUp releases what the editor set up.
 */
package com.welnoria.jmggly.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.tts.AnchorManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Choosing the editor's anchor: type chips, the anchors of a type, emotion styles. */
@RunWith(RobolectricTestRunner.class)
public class AnchorActivityTest {
    @After
    public void end() {
        // As an After method this runs even when a test fails.
        SynthesizerActivityTest.cleanUp();
    }

    private SynthesizerActivity editorActivity;
    private View editor;
    private AnchorActivity anchors;
    private ListView list;

    @Before
    public void openFromEditor() {
        TestSupport.grantStorage();
        // Polls until a known anchor id is present, so the anchor list is not read before its data
        // exists.
        SynthesizerActivityTest.until(() -> AnchorManager.instance().getAnchorById("bd_ruoxi") != null);
        editorActivity = SynthesizerActivityTest.openEditor(null);
        editor = SynthesizerActivityTest.ttsPage(editorActivity);
        editor.findViewById(R.id.m_anchor_ll).performClick();
        anchors = Robolectric.buildActivity(AnchorActivity.class, shadowOf(editorActivity).getNextStartedActivity()).setup().get();
        list = anchors.findViewById(R.id.list);
    }

    /**
     * Finds a row by its shown name instead of its position, so tests do not depend on list order;
     * a missing name fails the test.
     */
    private View row(String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.name)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no anchor " + name);
    }

    @Test
    public void pickingAGoldAnchorShowsItInTheEditor() {
        // Clicking the anchor area picks that anchor and closes the chooser.
        row("在宇").findViewById(R.id.anchor).performClick();
        // Idling delivers the choice to the editor before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(anchors.isFinishing());
        // The anchor 在宇 maps to this voice id and is flagged as svip.
        assertEquals("soft_zh-CN-YunxiNeural", AppConfig.getInstance().getVoicePersonId());
        assertTrue(AppConfig.getInstance().isSvipVoicePerson());
        assertEquals("在宇", ((TextView) editor.findViewById(R.id.m_anchor_name_tv)).getText().toString());
        // The editor's tag shows the svip icon resource.
        assertEquals(R.mipmap.icon_anchor_svip,
                shadowOf(((ImageView) editor.findViewById(R.id.m_tag_iv)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void previewStoppedByItsTypeChipShowsPlayAgain() {
        // Every source reports 60 s, so the preview is still playing when the chip is clicked.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        View row = list.getAdapter().getView(0, null, list);
        ImageView button = row.findViewById(R.id.play_btn);
        row.findViewById(R.id.play_layout).performClick();
        // The button's background switches to the pause image once the preview plays.
        SynthesizerActivityTest.until(() -> shadowOf(button.getBackground()).getCreatedFromResId() == R.mipmap.anchor_pause);
        RecyclerView chips = anchors.findViewById(R.id.m_label_rv);
        // Clicking the first chip has to stop the preview and reset the button to the play image.
        chips.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(R.mipmap.anchor_play, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void emotionTypeOffersStylesAndPickingOneStoresIt() {
        RecyclerView chips = anchors.findViewById(R.id.m_label_rv);
        // Chip 2 lists a single anchor, 若曦, whose row carries a styles list.
        chips.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(1, list.getAdapter().getCount());
        ListView styles = row("若曦").findViewById(R.id.m_emotion_lv);
        // Picks the style at index 1, which stores happy as the voice emotion.
        styles.getAdapter().getView(1, null, styles).findViewById(R.id.m_use_tv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("happy", AppConfig.getInstance().getVoiceEmotion());
        assertEquals("若曦", ((TextView) editor.findViewById(R.id.m_anchor_name_tv)).getText().toString());
    }
}
