package com.welnoria.jmggly.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RecordService;
import com.welnoria.jmggly.dialog.ConfirmDialog;
import com.welnoria.jmggly.ui.play.PlayActivity;
import com.welnoria.jmggly.ui.usercenter.EmailLoginActivity;
import com.welnoria.jmggly.userdata.listener.ActionCallback;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import common.util.common.PreferenceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.time.Duration;

/** The recorder: segments recorded with Robolectric's microphone, then saved or discarded. */
@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {
    private RecordActivity activity;

    /** The recorder with the microphone allowed, and the recording service it starts running. */
    private void open() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(RecordService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(RecordService.class, service).create();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Records segment index: start or resume, the first frames and a second on the timer, pause. */
    private File segment(int index) {
        File file = new File(StoragePaths.getRawPcmDir() + index + ".pcm");
        click(R.id.record_btn);
        // The app leaves and comes back while it records: its window hides and shows (Robolectric's
        // window starts hidden, which holds a timer still).
        View window = activity.getWindow().getDecorView();
        window.dispatchWindowVisibilityChanged(View.GONE);
        window.dispatchWindowVisibilityChanged(View.VISIBLE);
        TestSupport.await(() -> file.length() > 44);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The timer runs on from the segments before it.
        assertEquals("00:00:0" + (index + 1), ((TextView) activity.findViewById(R.id.record_chronometer)).getText().toString());
        click(R.id.record_btn);
        // The service writes the WAV header once the segment is over.
        TestSupport.await(() -> {
            byte[] riff = new byte[4];
            try (InputStream in = new FileInputStream(file)) {
                return in.read(riff) == 4 && "RIFF".equals(new String(riff));
            } catch (Exception e) {
                return false;
            }
        });
        return file;
    }

    @Test
    public void twoSegmentsSavedBecomeOneWorkOfBothLengths() {
        TestSupport.signIn();
        open();
        long pcm = segment(0).length() - 44 + segment(1).length() - 44;
        int works = ExportHistory.getInstance(activity).getList().size();
        click(R.id.yes);
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_three_secondBtn).performClick();
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.dialog_input_et)).setText("开业广告");
        name.findViewById(R.id.dialog_ok_tv).performClick();

        assertEquals(works + 1, ExportHistory.getInstance(activity).getList().size());
        AudioItem work = ExportHistory.getInstance(activity).getList().get(0);
        assertEquals("开业广告", work.title);
        assertEquals(pcm, new File(work.pcmPath).length());
        assertEquals(pcm * 1000 / 32000, work.duration);
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), player.getComponent().getClassName());
        // The player plays the recording, rather than offering it for sharing only.
        PlayActivity play = Robolectric.buildActivity(PlayActivity.class, player).setup().get();
        assertEquals("导出Mp3", ((TextView) play.findViewById(R.id.m_export_tv)).getText().toString());
    }

    @Test
    public void discardingLeavesNoSegmentFiles() {
        TestSupport.signIn();
        open();
        segment(0);
        click(R.id.no);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, new File(StoragePaths.getRawPcmDir()).list().length);
        // Nothing is left to save, so leaving asks nothing.
        click(R.id.m_back_iv);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedOutRecordingGoesToLogin() {
        TestSupport.grantStorage();
        UserInfo.getInstance().reset();
        open();
        click(R.id.record_btn);
        assertEquals(EmailLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Agreeing to the microphone or the storage prompt is not kept as a refusal. */
    @Test
    public void agreeingToAPromptIsNoRefusal() {
        activity = Robolectric.buildActivity(RecordActivity.class).setup().get();
        // Still not granted (the system's dialog was left), a second tap asks again instead of
        // pointing to the settings.
        for (int i = 0; i < 2; i++) {
            click(R.id.record_btn);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt instanceof ConfirmDialog);
            prompt.findViewById(R.id.dialog_ok_tv).performClick();
            assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        }
        TestSupport.grantStorage(); // as the system grants it once the prompt is agreed to
        AppUtils.showStoragePermissionDialog(activity, new ActionCallback() {
            @Override
            public void onAction() {
                AppUtils.initAfterConsent(activity);
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        assertFalse((Boolean) PreferenceUtils.get(activity, "refuse_sdcard", true));
    }
}
