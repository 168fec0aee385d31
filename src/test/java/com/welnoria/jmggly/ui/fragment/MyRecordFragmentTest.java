/*
 * Tests the works list on Home's second tab by saving one AudioItem through ExportHistory,
 * starting HomeActivity at index 1 and driving a row's more menu. showWork must run first in each
 * test: it sets the home and list fields, checks that the first row shows the saved title and
 * music, and opens the menu so that ShadowDialog.getLatestDialog returns it. Each test then clicks
 * one menu entry and checks the list, the stored history or the editor that gets started.
 */
package com.welnoria.jmggly.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.ui.main.HomeActivity;
import com.welnoria.jmggly.ui.tts.SynthesizerActivity;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The works list (Home tab 1) and its more menu. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordFragmentTest {
    /**
     * Set by showWork, so tests read these only after calling it.
     */
    private HomeActivity home;
    private ListView list;

    /** Saves a single-voice work (a recording if anchor is null) and opens the works list on it. */
    private AudioItem showWork(String text, String anchor) {
        TestSupport.grantStorage();
        AudioItem work = new AudioItem();
        // nanoTime gives each saved work a fresh id, so the delete test can tell its own work from
        // anything else already in the history.
        work.audioId = "w" + System.nanoTime();
        work.title = text;
        work.text = text;
        work.voiceName = work.anchorName = anchor;
        work.musicName = "纯音A";
        work.date = "2026-12-17 10:00";
        ExportHistory.getInstance(RuntimeEnvironment.getApplication()).save(work);
        // Extra index 1 opens Home on the works tab, where m_record_lv lives.
        home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("index", 1)).setup().get();
        list = home.findViewById(R.id.m_record_lv);
        // Position 0 is read as the work just saved, so the list is expected to show the newest
        // work first.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(text, ((TextView) row.findViewById(R.id.m_title_tv)).getText().toString());
        assertEquals("纯音A", ((TextView) row.findViewById(R.id.m_music_tv)).getText().toString());
        // Opening the more menu here leaves its dialog as the latest one for the calling test.
        row.findViewById(R.id.m_more_ll).performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes one click a frame
        return work;
    }

    @Test
    public void deletingAWorkRemovesItFromTheList() {
        AudioItem work = showWork("删除的作品", "思佳");
        // The count is taken after saving, so the check is one fewer than this rather than an
        // absolute number.
        int count = list.getAdapter().getCount();
        ShadowDialog.getLatestDialog().findViewById(R.id.m_delete_ll).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(count - 1, list.getAdapter().getCount());
        // Besides the adapter, the stored history must no longer hold the deleted id.
        for (AudioItem left : ExportHistory.getInstance(home).getList()) {
            assertFalse(work.audioId.equals(left.audioId));
        }
    }

    @Test
    public void aWorkWithoutAnAnchorIsListedAsTheRecorders() {
        showWork("门口录的一段", null);
        View row = list.getAdapter().getView(0, null, list);
        // With voiceName and anchorName both null, the row shows the recorder label in place of an
        // anchor name.
        assertEquals("录音机", ((TextView) row.findViewById(R.id.m_anchor_tv)).getText().toString());
    }

    @Test
    public void reEditingOpensTheEditorWithTheWorksText() {
        showWork("欢迎光临，全场八折。", "思佳");
        ShadowDialog.getLatestDialog().findViewById(R.id.m_edit_ll).performClick();
        ShadowLooper.idleMainLooper();
        // The click only records a start intent, so the editor is built from that intent by hand
        // below.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SynthesizerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SynthesizerActivity> editor = Robolectric.buildActivity(SynthesizerActivity.class, intent).setup();
        String shown = null;
        // The text sits in the TTSFragment page's input box, so the editor's pages are searched
        // for that fragment.
        for (Fragment page : editor.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof TTSFragment) {
                shown = ((EditText) page.getView().findViewById(R.id.m_input_et)).getText().toString();
            }
        }
        editor.pause().stop().destroy(); // the editor listens to the shared bus
        // The assertion comes after teardown, so a mismatch still leaves the editor destroyed.
        assertEquals("欢迎光临，全场八折。", shown);
    }
}
