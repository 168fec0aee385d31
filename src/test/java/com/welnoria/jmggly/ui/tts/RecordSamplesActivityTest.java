/*
 * Robolectric test that opens the template screen on one type, waits for that type's templates to
 * load, checks that a short template stays whole, and then uses a template. It follows the started
 * intent into a new editor and checks that the template's text fills the editor's input. The
 * templates helper finds the list by the "type" argument of the fragment and returns null until
 * that fragment has a view, which lets until poll it. The editor comes from
 * SynthesizerActivityTest.openEditor, so the @After cleanUp ends it.
 */
package com.welnoria.jmggly.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.bizinterface.model.TextSamples;
import com.welnoria.jmggly.ui.fragment.ExampleTxtFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Text templates by type; using one puts its text into the editor. */
@RunWith(RobolectricTestRunner.class)
public class RecordSamplesActivityTest {
    @After
    public void end() {
        SynthesizerActivityTest.cleanUp();
    }


    /**
     * Returns the template list of the ExampleTxtFragment whose "type" argument equals type and
     * whose view already exists. It returns null otherwise, so callers can poll it until the page
     * is built.
     */
    private static ListView templates(RecordSamplesActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ExampleTxtFragment && type.equals(f.getArguments().getString("type")) && f.getView() != null) {
                return f.getView().findViewById(R.id.m_music_lv);
            }
        }
        return null;
    }

    @Test
    public void usingATemplateFillsTheEditor() {
        TestSupport.grantStorage();
        // Home's food tile: the third type of the server's list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordSamplesActivity.class).putExtra("index", 2);
        RecordSamplesActivity activity = Robolectric.buildActivity(RecordSamplesActivity.class, intent).setup().get();
        // Index 2 in the intent selects type "3". The type is compared as a string with the
        // fragment's argument.
        SynthesizerActivityTest.until(() -> templates(activity, "3") != null && templates(activity, "3").getAdapter().getCount() > 0);
        ListView list = templates(activity, "3");
        // A template shorter than the collapsed row's 20 characters shows whole, folded or not.
        ((TextSamples.ItemsBean) list.getAdapter().getItem(1)).setText("两元一个！");
        // The row is built with no recycled view, so it binds the bean whose text was just
        // replaced.
        View shortRow = list.getAdapter().getView(1, null, list);
        // Two clicks on the row toggle it and then toggle it back. The assertion below checks the
        // text after both clicks.
        shortRow.findViewById(R.id.m_root_ll).performClick();
        shortRow.findViewById(R.id.m_root_ll).performClick();
        assertEquals("两元一个！", ((TextView) shortRow.findViewById(R.id.m_content_tv)).getText().toString());
        // Row 0's share control hands that template's text on. That text is the one expected in
        // the editor at the end of the test.
        list.getAdapter().getView(0, null, list).findViewById(R.id.m_share_ll).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SynthesizerActivity.class.getName(), next.getComponent().getClassName());
        // The captured intent is passed to a real editor, so the editor receives the template text
        // exactly as the app sends it. openEditor also registers the editor for cleanUp.
        SynthesizerActivity editor = SynthesizerActivityTest.openEditor(next);
        View page = SynthesizerActivityTest.ttsPage(editor);
        assertEquals("热乎乎的烧饼出炉了，外酥里嫩，香脆可口，两元一个，五元三个！",
                ((TextView) page.findViewById(R.id.m_input_et)).getText().toString());
    }
}
