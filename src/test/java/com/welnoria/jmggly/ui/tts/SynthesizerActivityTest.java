/*
 * Robolectric tests of the TTS editor: listening, stopping, composing, inserting a pause tag, and
 * the login, coin, SVIP and quota checks that run before synthesis. Each test writes its text to
 * the "cache" preference and opens an editor through editor(). The static helpers openEditor,
 * ttsPage, until, dialogMessage and cleanUp are shared with the other editor tests. cleanUp ends
 * every editor opened through openEditor and restores the free limit and the default anchor on
 * singletons that outlive a test. It runs before and after each test here. Asynchronous results
 * are awaited with until, which moves the main looper's clock forward.
 */
package com.welnoria.jmggly.ui.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.internal.DebouncingOnClickListener;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.TestSupport;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.tts.SynthesizerManage;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.common.trial.NetworkRequest;
import com.welnoria.jmggly.core.data.TtsData;
import com.welnoria.jmggly.ui.fragment.TTSFragment;
import com.welnoria.jmggly.ui.usercenter.EmailLoginActivity;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import common.util.common.PreferenceUtils;

/** The TTS editor: listen, compose, and the checks in front of them. */
@RunWith(RobolectricTestRunner.class)
public class SynthesizerActivityTest {
    /**
     * Static, so editors opened by other test classes through openEditor are also ended by
     * cleanUp.
     */
    private static final List<ActivityController<SynthesizerActivity>> EDITORS = new ArrayList<>();
    /**
     * Set by editor(). Used for string resources and for the shadow's started intents.
     */
    private SynthesizerActivity activity;

    @Before
    public void device() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Every segment "plays" for 50 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        // Runs before each test too, so state left by an earlier test or class is reset before
        // this test starts.
        cleanUp();
    }

    @After
    public void end() {
        cleanUp();
    }

    /**
     * Ends the editors (their pages stop hearing the bus) and restores the server's free limit and
     * the default anchor: singletons outlive a test.
     */
    static void cleanUp() {
        for (ActivityController<SynthesizerActivity> editor : EDITORS) {
            // Each editor goes through pause, stop and destroy in lifecycle order, so its pages
            // stop listening to the bus.
            editor.pause().stop().destroy();
        }
        EDITORS.clear();
        try {
            // The free limit returns to "300". The JSONException is wrapped so that cleanUp needs
            // no throws clause.
            RemoteConfig.getInstance(RuntimeEnvironment.getApplication()).save(new JSONObject().put("freeTextLimit", "300"));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
        AppConfig.getInstance().setVoicePersonId("al_sijia");
        AppConfig.getInstance().setVoicePersonName("思佳");
        AppConfig.getInstance().setSvipVoicePerson("0");
        AppConfig.getInstance().setIsVoiceEmotion(false);
    }

    /** The editor with text written under "cache", as every screen that hands it text does. */
    private View editor(String text) {
        PreferenceUtils.put(RuntimeEnvironment.getApplication(), "cache", text);
        activity = openEditor(null);
        return ttsPage(activity);
    }

    /** A new editor, ended by cleanUp(). */
    static SynthesizerActivity openEditor(Intent intent) {
        // setup() takes the activity through create, start and resume. A null intent gives a plain
        // launch.
        ActivityController<SynthesizerActivity> editor = Robolectric.buildActivity(SynthesizerActivity.class, intent).setup();
        EDITORS.add(editor);
        return editor.get();
    }

    /**
     * The editor's TTS page. ButterKnife drops clicks until its re-enable runs on the main looper,
     * which an earlier test may have left pending when its looper was reset; the fast-tap guard
     * remembers a tap of an earlier test on the restarted clock.
     */
    public static View ttsPage(SynthesizerActivity activity) {
        // Clears the fast-tap guard so a tap remembered from an earlier test does not block the
        // first tap here.
        AppUtils.lastFastClickTime = 0;
        try {
            // The field is static, which is why it is set with a null target. A missing field
            // fails the test.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TTSFragment) {
                return f.getView();
            }
        }
        // Reached only when no TTSFragment is attached.
        throw new AssertionError("no TTS page");
    }

    /** Runs the main looper with its clock moving until the condition holds. */
    public static void until(BooleanSupplier done) {
        // Up to 600 rounds. Each round moves the looper clock 100 ms and sleeps 20 ms of real time
        // so background threads can progress. That is at most 60 s of looper time and about 12 s
        // of sleep.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so a timeout fails with this message.
        assertTrue("not reached in time", done.getAsBoolean());
    }

    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(R.id.dialog_message_tv);
        // Returns "" when there is no dialog, when it has no message view, or when it is not
        // showing. Callers can therefore compare with "" and call startsWith without a null check.
        return message == null || !dialog.isShowing() ? "" : message.getText().toString();
    }

    @Test
    public void listeningToTypedTextEndsInFinishedMessage() {
        TestSupport.signIn();
        // The text holds pause tags at both ends. The field must show them unchanged.
        View editor = editor("[0.5秒]欢迎光临。今天全场八折。[1秒]");
        assertEquals("[0.5秒]欢迎光临。今天全场八折。[1秒]", ((TextView) editor.findViewById(R.id.m_input_et)).getText().toString());
        editor.findViewById(R.id.m_play_tv).performClick();
        until(() -> dialogMessage().startsWith("试听完成"));
        // After playback the play button shows its idle label again.
        assertEquals(activity.getString(R.string.click_play), ((TextView) editor.findViewById(R.id.m_play_tv)).getText().toString());
    }

    @Test
    public void tappingAgainStopsListening() throws Exception {
        TestSupport.signIn();
        // Each segment now lasts 60 s, so playback is still running at the second tap.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        TextView play = editor("欢迎光临。").findViewById(R.id.m_play_tv);
        play.performClick();
        until(() -> play.getText().toString().equals(activity.getString(R.string.click_pause)));
        // A second tap, more than a second later (the app ignores quicker ones).
        Thread.sleep(1100);
        play.performClick();
        assertEquals(activity.getString(R.string.click_play), play.getText().toString());
        // Moving 70 s past the 60 s duration would let a playback that had not stopped finish. An
        // empty dialogMessage shows that no finished message appeared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(70));
        assertEquals("", dialogMessage());
    }

    @Test
    public void composingOpensSettingsWithTheTextsData() {
        TestSupport.signIn();
        // [1秒] before and [2秒] after become the start and end extras, 1 and 2. The text is handed
        // on without the tags.
        View editor = editor("[1秒]欢迎光临。[2秒]");
        editor.findViewById(R.id.m_compose_tv).performClick();
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TTsSettingsActivity.class.getName(), next.getComponent().getClassName());
        TtsData data = (TtsData) next.getSerializableExtra("key_tts_data");
        assertEquals("欢迎光临。", data.text);
        // The field holds the anchor name "思佳" set by cleanUp, not its id "al_sijia".
        assertEquals("思佳", data.voicePersonId);
        assertEquals(1f, next.getFloatExtra("start", 0), 0.01);
        assertEquals(2f, next.getFloatExtra("end", 0), 0.01);
        assertTrue(new File(SynthesizerManage.instance(activity).getRawPcmFilePath()).length() > 0);
    }

    @Test
    public void insertingAPausePutsItsTagAtTheCursor() {
        TestSupport.grantStorage();
        View editor = editor("欢迎光临");
        // The keyboard takes 400 px of the window: the delay panel replaces the tools.
        View pager = activity.findViewById(R.id.viewpager);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pager.getLayoutParams();
        // The pager loses 400 px and gets weight 0 so that the fixed height applies. The 100 ms
        // idle then runs the layout pass that swaps the panels.
        lp.height = pager.getHeight() - 400;
        lp.weight = 0;
        pager.setLayoutParams(lp);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.delay_panel).getVisibility());
        EditText input = editor.findViewById(R.id.m_input_et);
        // Cursor index 2 falls between "欢迎" and "光临", where the tag is inserted.
        input.setSelection(2);
        View slider = editor.findViewById(R.id.pause);
        long now = SystemClock.uptimeMillis();
        // ACTION_DOWN at the slider's right end gives its largest value, shown as "停顿10秒".
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, slider.getWidth(), 1, 0));
        assertEquals("停顿10秒", ((TextView) editor.findViewById(R.id.m_progress_tv)).getText().toString());
        editor.findViewById(R.id.m_insert_tv).performClick();
        assertEquals("欢迎[10秒]光临", input.getText().toString());
    }

    @Test
    public void signedOutListeningGoesToLogin() {
        TestSupport.grantStorage();
        // Resetting the user signs out, so tapping play starts the login screen instead of
        // synthesis.
        UserInfo.getInstance().reset();
        editor("欢迎光临。").findViewById(R.id.m_play_tv).performClick();
        assertEquals(EmailLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Past the free limit a priced anchor costs coins: the pay dialog, then (no coins) the recharge dialog. */
    @Test
    public void longTextWithoutCoinsBringsPayThenRechargeDialog() throws Exception {
        TestSupport.signIn();
        // The free limit drops to 10, and the 18-character text below goes past it with the priced
        // anchor "tx_101004".
        RemoteConfig.getInstance(RuntimeEnvironment.getApplication()).save(new JSONObject().put("freeTextLimit", "10"));
        AppConfig.getInstance().setVoicePersonId("tx_101004");
        AppConfig.getInstance().setVoicePersonName("智云");
        View editor = editor("欢迎光临本店，今天全场商品八折优惠。");
        editor.findViewById(R.id.m_play_tv).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals(String.format(activity.getString(R.string.pay_coins_total), 2),
                ((TextView) pay.findViewById(R.id.hint)).getText().toString());
        // Confirming the pay dialog without coins shows the recharge message, which names the same
        // 2 coins.
        pay.findViewById(R.id.dlg_ok).performClick();
        assertTrue(dialogMessage().startsWith("本次合成需要2金币"));
    }

    /** A gold anchor without SVIP: compose is refused, listening covers only the trial's characters. */
    @Test
    public void goldAnchorBlocksComposeAndLimitsListening() {
        TestSupport.signIn();
        AppConfig.getInstance().setVoicePersonId("soft_zh-CN-YunxiNeural");
        AppConfig.getInstance().setVoicePersonName("在宇");
        // "1" marks the chosen anchor as needing SVIP, and the signed-in user does not have it.
        AppConfig.getInstance().setSvipVoicePerson("1");
        // 33 characters, and the listening trial below keeps 30 of them.
        View editor = editor("欢迎光临本店，今天全场商品八折优惠，走过路过不要错过，快来看看吧。");
        editor.findViewById(R.id.m_compose_tv).performClick();
        assertEquals("开通超级会员后，尽情使用", dialogMessage());
        // Runs queued work left by the refused compose before the play attempt.
        shadowOf(Looper.getMainLooper()).idle();
        SynthesizerManage synth = SynthesizerManage.instance(activity);
        // Cleared so the until below waits for data built by this play, not data from compose.
        synth.mTtsData = null;
        editor.findViewById(R.id.m_play_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_tv).performClick();
        until(() -> synth.mTtsData != null);
        assertEquals(30, synth.mTtsData.text.length());
        // Listening starts no other screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void usedUpQuotaBringsItsDialog() {
        TestSupport.signIn();
        // The account's free characters are spent by an earlier synthesis.
        final boolean[] spent = new boolean[1];
        NetworkRequest.checkAuth(RuntimeEnvironment.getApplication(), "al_sijia", "2000", 0, new ConfirmListener() {
            @Override
            public void onSuccess(String taskId) {
                spent[0] = true;
            }
        });
        until(() -> spent[0]);
        editor("欢迎光临。").findViewById(R.id.m_play_tv).performClick();
        // With the quota spent, tapping play shows a dialog offering membership.
        until(() -> dialogMessage().contains("开通会员"));
    }
}
