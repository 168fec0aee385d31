/*
 * Tests FinishRecordActivity, whose left list holds sample categories and whose right list holds
 * the samples of the selected category. It also covers the export path from a sample to
 * ExportActivity, and a FileUtils stream copy. The list tests use TestSupport.await to poll until
 * the right adapter reaches the expected count before reading rows. Export goes through a started
 * intent that the test turns into a real ExportActivity before clicking its card.
 */
package com.welnoria.jmggly.ui.main;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.ui.exportshare.ExportActivity;
import com.welnoria.jmggly.userdata.storage.ExportHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileInputStream;

/** Finished recordings: categories on the left, their samples on the right. */
@RunWith(RobolectricTestRunner.class)
public class FinishRecordActivityTest {

    /**
     * Builds a fresh row view for the position instead of reading an on-screen child, so it works
     * whether or not the list has been laid out.
     */
    private static String title(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.m_name_tv)).getText().toString();
    }

    @Test
    public void aCategoryListsItsSamples() {
        TestSupport.grantStorage();
        FinishRecordActivity activity = Robolectric.buildActivity(FinishRecordActivity.class).setup().get();
        ListView left = activity.findViewById(R.id.m_left_lv);
        ListView right = activity.findViewById(R.id.m_right_lv);
        // The first category is selected at start and holds one sample.
        await(() -> right.getAdapter().getCount() == 1);
        assertEquals("热门", ((TextView) left.getAdapter().getView(0, null, left).findViewById(R.id.m_lable_tv)).getText().toString());
        assertEquals("开业大吉", title(right, 0));
        // Selects the second category by position 1; it holds two samples.
        left.performItemClick(null, 1, 1);
        await(() -> right.getAdapter().getCount() == 2);
        assertEquals("清仓甩卖", title(right, 0));
        assertEquals("新鲜蔬菜", title(right, 1));

        // A sample previews over the sample music the app ships.
        right.getAdapter().getView(1, null, right).findViewById(R.id.root).performClick();
        ShadowLooper.idleMainLooper();
        // A newly built row still shows the tip, so the preview state is held by the adapter
        // rather than by the clicked view.
        assertEquals(View.VISIBLE, right.getAdapter().getView(1, null, right).findViewById(R.id.m_tip_ll).getVisibility());
        assertTrue(new File(StoragePaths.getMusicDir() + "samplebgm.mp3").length() > 0);
    }

    @Test
    public void aFreeSampleExportsToTheWorksFolder() {
        TestSupport.grantStorage();
        FinishRecordActivity activity = Robolectric.buildActivity(FinishRecordActivity.class).setup().get();
        ListView right = activity.findViewById(R.id.m_right_lv);
        await(() -> right.getAdapter().getCount() == 1);
        // Row 0 of the first category is exported; the expected file name below is its title plus
        // .mp3.
        right.getAdapter().getView(0, null, right).findViewById(R.id.m_export_iv).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ExportActivity export = Robolectric.buildActivity(ExportActivity.class, intent).setup().get();
        export.findViewById(R.id.export_card_ll).performClick();
        // Export finishes asynchronously, so the test polls for a non-empty file.
        await(() -> new File(StoragePaths.getWorksDir() + "开业大吉.mp3").length() > 0);
        // Index 0 of the history is taken as the newest entry, the one just exported.
        assertEquals("开业大吉.mp3", ExportHistory.getInstance(activity).getList().get(0).fileName);
    }

    /** A stream with nothing available yet (an empty file here) is copied, and the copy ends. */
    @Test
    public void aStreamWithNothingAvailableIsCopied() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File empty = new File(dir, "empty.mp3");
        empty.createNewFile();
        FileInputStream in = new FileInputStream(empty);
        // The copy runs on its own thread so that a copy that never returned cannot hang the test;
        // being a daemon, the thread would not keep the JVM alive either.
        Thread copy = new Thread(() -> FileUtils.saveStreamToFile(dir + "/copy.mp3", in));
        copy.setDaemon(true);
        copy.start();
        // Waits at most ten seconds before checking that the thread has finished.
        copy.join(10000);
        assertFalse("the copy never ends", copy.isAlive());
        // An empty source still produces the destination file.
        assertTrue(new File(dir, "copy.mp3").exists());
    }
}
