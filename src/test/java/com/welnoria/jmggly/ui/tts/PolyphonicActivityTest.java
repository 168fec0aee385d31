/*
 * Robolectric test that opens the TTS editor, goes to the polyphonic-character screen, picks a
 * reading for one character and checks that the annotated text returns to the editor. It relies on
 * SynthesizerActivityTest's static helpers. openEditor registers the editor so the @After cleanUp
 * ends it, ttsPage finds the editor's TTS page, and until runs the main looper while asynchronous
 * work finishes. The text reaches the editor through the "cache" preference, so that preference
 * has to be written before the editor is opened.
 */
package com.welnoria.jmggly.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import common.util.common.PreferenceUtils;

/** Correcting a polyphonic character's reading, from the editor and back. */
@RunWith(RobolectricTestRunner.class)
public class PolyphonicActivityTest {
    @After
    public void end() {
        SynthesizerActivityTest.cleanUp();
    }

    @Test
    public void choosingAReadingAnnotatesTheCharacter() {
        TestSupport.grantStorage();
        // The editor reads its starting text from this preference when it opens, so this write has
        // to come before openEditor.
        PreferenceUtils.put(org.robolectric.RuntimeEnvironment.getApplication(), "cache", "银行");
        SynthesizerActivity editorActivity = SynthesizerActivityTest.openEditor(null);
        View editor = SynthesizerActivityTest.ttsPage(editorActivity);
        editor.findViewById(R.id.polyphonic_tv).performClick();
        // The intent the editor tried to start is taken from its shadow and used to build the
        // polyphonic screen, so that screen gets the same extras the app would pass.
        PolyphonicActivity polyphonic = Robolectric.buildActivity(PolyphonicActivity.class,
                shadowOf(editorActivity).getNextStartedActivity()).setup().get();
        TextView input = polyphonic.findViewById(R.id.m_input_tv);
        // In "银行" the second character sits at index 1, so spans covering [1, 2) belong to "行".
        // They are attached asynchronously, hence the wait before clicking the first one.
        SynthesizerActivityTest.until(() -> input.getText() instanceof Spanned
                && ((Spanned) input.getText()).getSpans(1, 2, ClickableSpan.class).length > 0);
        ((Spanned) input.getText()).getSpans(1, 2, ClickableSpan.class)[0].onClick(input);
        ListView readings = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_lv);
        // -1 means not found. The loop keeps the last index whose item text is "hang2", and the
        // assertion below fails if there is none.
        int hang = -1;
        for (int i = 0; i < readings.getAdapter().getCount(); i++) {
            if ("hang2".equals(readings.getAdapter().getItem(i).toString())) {
                hang = i;
            }
        }
        assertTrue(hang >= 0);
        // The list's item-click listener gets a null view, with the matched index as both position
        // and id.
        readings.performItemClick(null, hang, hang);
        // The chosen reading is written inline as [character=reading] right after the unchanged
        // first character.
        SynthesizerActivityTest.until(() -> input.getText().toString().equals("银[行=hang2]"));
        polyphonic.findViewById(R.id.m_confirm_tv).performClick();
        // Idling the main looper delivers the confirmed text back to the editor before its input
        // field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("银[行=hang2]", ((TextView) editor.findViewById(R.id.m_input_et)).getText().toString());
    }
}
