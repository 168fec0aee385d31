/*
 * Exercises the sound-effect screen. The first test waits for the list to show two effects and
 * clicks the first, which downloads it into the music folder. It then checks that destroying the
 * screen leaves DownloadManager's listener list empty. The second test uses the screen only as the
 * host of an XXPermissions request that has PermissionRationaleDialog as its interceptor. It
 * checks that a rationale dialog appears when a request mixes a permission asked for earlier and
 * since granted with a new one. Both tests tear the screen down so that its page's listener does
 * not carry into the other test.
 */
package com.welnoria.jmggly.ui.bgmusic;

import static com.welnoria.jmggly.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.XXPermissions;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.common.music.DownloadManager;
import com.welnoria.jmggly.permission.PermissionRationaleDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

import common.util.common.PreferenceUtils;

import java.io.File;
import java.util.List;

/** Sound effects: the types and effects shipped in the assets, downloaded from the server. */
@RunWith(RobolectricTestRunner.class)
public class SoundEffectActivityTest {

    @Test
    public void aSoundEffectDownloads() {
        TestSupport.grantStorage();
        ActivityController<SoundEffectActivity> screen = Robolectric.buildActivity(SoundEffectActivity.class).setup();
        SoundEffectActivity activity = screen.get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Waits until exactly two effect rows are laid out; the first must be "高音".
        await(() -> list.getChildCount() == 2);
        assertEquals("高音", ((TextView) list.getChildAt(0).findViewById(R.id.m_name_tv)).getText().toString());
        // A click downloads the effect, and the screen finishes once the file is saved, so waiting
        // on isFinishing covers the whole download.
        list.getChildAt(0).performClick();
        await(activity::isFinishing);
        assertTrue(new File(StoragePaths.getMusicDir() + "高音").length() > 0);
        screen.pause().stop().destroy(); // its page listens to the shared download manager
        // The listeners field is read by reflection; an empty list shows that the page
        // unregistered itself on destroy.
        assertTrue(((List<?>) ReflectionHelpers.getField(DownloadManager.getInstance(), "listeners")).isEmpty());
    }

    /** A permission asked for once and granted since lets a request that adds a new one ask for it. */
    @Test
    public void aGrantedPermissionAskedBeforeLetsANewOneBeAsked() {
        TestSupport.grantStorage();
        ActivityController<SoundEffectActivity> screen = Robolectric.buildActivity(SoundEffectActivity.class).setup();
        SoundEffectActivity activity = screen.get();
        // CAMERA is both granted and recorded in PreferenceUtils under its own name with 1,
        // marking it as asked before; RECORD_AUDIO is neither, so it is the new permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PreferenceUtils.put(activity, Manifest.permission.CAMERA, 1);
        // The callback is null because only the dialog raised by the interceptor is checked.
        XXPermissions.with(activity).permission(Manifest.permission.CAMERA).permission(Manifest.permission.RECORD_AUDIO)
                .interceptor(new PermissionRationaleDialog()).request(null);
        // The title of the latest alert dialog must be the shared permission-description string.
        assertEquals(activity.getString(R.string.common_permission_description),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        screen.pause().stop().destroy(); // the other test counts the download manager's listeners
    }
}
