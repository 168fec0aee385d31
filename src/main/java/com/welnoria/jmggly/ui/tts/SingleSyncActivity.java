/*
 * Lets the user type one sentence, pick silent pauses for its start and end from a fixed list,
 * hear a synthesized preview, or confirm and move on. Play and confirm share one path: login,
 * non-empty text and premium-voice checks, then a storage permission request. The permission
 * result either reuses the last synthesis, when the text is unchanged and its raw PCM file still
 * exists, or starts a new one; both routes end in onSynced, which plays or opens the settings
 * screen according to pendingId. The playing flag is kept in step by "music" bus events.
 */
package com.welnoria.jmggly.ui.tts;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.hjq.permissions.XXPermissions;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.rxbus.PlayEvent;
import com.welnoria.jmggly.bl.rxbus.PlayerService;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.BaseSynthesizer;
import com.welnoria.jmggly.bl.tts.SynthesizerManage;
import com.welnoria.jmggly.core.data.TtsData;
import com.welnoria.jmggly.core.error.SynthErrorHandler;
import com.welnoria.jmggly.dialog.LoadingDialog;
import com.welnoria.jmggly.dialog.TipDialog;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.userdata.service.VipManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import java.io.File;
import java.util.List;

/**
 * Single-sentence synthesis: the sentence from the editor ("input", with the editor's "data"), its
 * character count, a pause before and after it, a preview, and a confirm that synthesizes it and
 * goes on to the settings screen with the pauses as "start" and "end", as the editor's compose
 * does.
 */
public class SingleSyncActivity extends BaseActivity implements BaseSynthesizer.SynthesizerManageListener {
    /**
     * Shown in this order in both pause dialogs; each entry must parse with Float.parseFloat,
     * because the tapped index is parsed directly.
     */
    private static final String[] PAUSES = {"0", "0.5", "1", "1.5", "2", "3", "5"};
    TextView mTitleTv;
    TextView mStartTv;
    TextView mEndTv;
    TextView mSizeTv;
    EditText mInputEt;
    TextView mPlayTv;

    private TtsData ttsData;
    private float startPause;
    private float endPause;
    // The text whose synthesis is in the raw PCM file.
    private String syncedText;
    // The view (m_play_tv or m_sure_tv) whose action waits for permission or synthesis.
    private int pendingId;
    /**
     * True only between starting raw PCM playback in onSynced and a stop, either from stopPlay or
     * from a finish, stop or error event on the "music" bus.
     */
    private boolean playing;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_sync;
    }

    @Override
    protected void initView() {
        RxBus.get().register(this);
        // PlayerService runs for the life of this screen; onDestroy stops it.
        startService(new Intent(this, PlayerService.class));
        mTitleTv.setText("单句合成");
        ttsData = (TtsData) getIntent().getSerializableExtra("data");
        // A missing "data" extra gives a fresh TtsData, so handleResult always has an object to
        // fill.
        if (ttsData == null) {
            ttsData = new TtsData();
        }
        mInputEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the untrimmed text, while synthesis trims it: for two spaces, two
                // characters and a trailing space the label shows 5 but textLength becomes 2.
                mSizeTv.setText("字数：" + s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // setText runs the watcher, so the count is shown from the start; a null extra leaves the
        // editor empty.
        mInputEt.setText(getIntent().getStringExtra("input"));
        mInputEt.setSelection(mInputEt.getText().length());
        showPauses();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_start_tv:
            case R.id.m_end_tv:
                choosePause(v.getId() == R.id.m_start_tv);
                break;
            case R.id.m_play_tv:
                // Tapping play while playing only stops; otherwise play falls into the same checks
                // as confirm.
                if (playing) {
                    stopPlay();
                    break;
                }
                // fall through: listening needs the synthesis too
            case R.id.m_sure_tv:
                if (!UserInfo.getInstance().isLogin()) {
                    AppUtils.goToLogin(this);
                    return;
                }
                if (AppUtils.isEmpty(mInputEt.getText().toString().trim())) {
                    toast("请输入内容");
                    return;
                }
                // A voice that AppConfig marks as needing super membership stops a user without it
                // here, before any permission request or synthesis.
                if (AppConfig.getInstance().isSvipVoicePerson() && !VipManager.getInstance().isSvip()) {
                    TipDialog tipDialog = new TipDialog(this);
                    tipDialog.setTitle("该主播是金牌主播", "开通超级会员后，尽情使用", 1);
                    tipDialog.show();
                    return;
                }
                // Kept because the permission answer arrives later through the callback, which
                // does not know which button was tapped.
                pendingId = v.getId();
                XXPermissions.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                        .request(new SingleSyncPermissionCallback(this));
                break;
            default:
                break;
        }
    }

    private void choosePause(final boolean start) {
        new AlertDialog.Builder(this).setTitle(start ? "开头停顿" : "结尾停顿")
                .setItems(PAUSES, (dialog, which) -> {
                    if (start) {
                        startPause = Float.parseFloat(PAUSES[which]);
                    } else {
                        endPause = Float.parseFloat(PAUSES[which]);
                    }
                    showPauses();
                }).show();
    }

    private void showPauses() {
        mStartTv.setText("开头停顿" + AppUtils.formatDecimal("#.#", startPause + "") + "秒");
        mEndTv.setText("结尾停顿" + AppUtils.formatDecimal("#.#", endPause + "") + "秒");
    }

    /** The storage permission's answer: synthesizes the sentence unless it already is. */
    void handleResult(List permissions, boolean all) {
        // On denial nothing happens and the tap is simply dropped.
        if (!all) {
            return;
        }
        String text = mInputEt.getText().toString().trim();
        // Playing a sentence and then confirming the same text skips a second synthesis and goes
        // straight to onSynced.
        if (text.equals(syncedText) && new File(SynthesizerManage.instance(this).getRawPcmFilePath()).exists()) {
            onSynced();
            return;
        }
        SynthesizerManage manage = SynthesizerManage.instance(this);
        manage.clearForNewText();
        // Cleared before starting, so a failed run never leaves the previous text looking cached.
        syncedText = null;
        ttsData.text = text;
        ttsData.textLength = text.length();
        // Holds the id while synthesizing; only the confirm path in onSynced swaps it for the
        // name.
        ttsData.voicePersonId = AppConfig.getInstance().getVoicePersonId();
        VipManager.getInstance().setTtsData(ttsData);
        // The three flags are set on every run because the synthesizer is shared and may hold
        // other values.
        manage.isMulti = false;
        manage.isOnlySync = true;
        manage.isContinue = false;
        manage.setSynthesizerManageListener(this);
        // Created once and reused on every later synthesis.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, "正在合成...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.showLoading();
        manage.start(ttsData);
    }

    private void onSynced() {
        // The stored button decides the outcome: play starts the raw PCM preview, confirm leaves
        // the screen.
        if (pendingId == R.id.m_play_tv) {
            SynthesizerManage.instance(this).playRawPcm(null);
            playing = true;
            mPlayTv.setText(R.string.click_pause);
        } else {
            // Any running preview is stopped before this screen is left.
            stopPlay();
            // As the editor's compose: the settings screen gets the anchor's display name.
            ttsData.voicePersonId = AppConfig.getInstance().getVoicePersonName();
            Intent intent = new Intent(this, TTsSettingsActivity.class);
            intent.putExtra("key_tts_data", ttsData);
            intent.putExtra("start", startPause);
            intent.putExtra("end", endPause);
            startActivity(intent);
            // Finishing means going back from the settings screen skips this one.
            finish();
        }
    }

    private void stopPlay() {
        // A stop event is posted only while something is playing.
        if (playing) {
            RxBus.get().post("music", new PlayEvent("stop_music_pcm"));
        }
        playing = false;
        mPlayTv.setText(R.string.click_play);
    }

    @Subscribe(tags = {@Tag("music")}, thread = EventThread.MAIN_THREAD)
    public void onPlayEvent(PlayEvent event) {
        // Any of these four actions resets the play button; all other actions are ignored.
        if (event.action.equals("play_finish") || event.action.equals("play_stop")
                || event.action.equals("play_mp3_completion") || event.action.equals("play_mp3_error")) {
            playing = false;
            mPlayTv.setText(R.string.click_play);
        }
    }

    @Override
    public void onSynthesizeEnd(int stage, String errorMsg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // Only stage 0 is handled as success; any other stage goes to SynthErrorHandler together
        // with its message.
        if (stage == 0) {
            SynthesizerManage.instance(this).savePcmFileAndDeleteSrcFile();
            // syncedText is set only after the PCM file is saved, so the reuse check in
            // handleResult can rely on it.
            syncedText = ttsData.text;
            onSynced();
        } else {
            SynthErrorHandler.showError(this, stage, errorMsg);
        }
    }

    @Override
    protected void onDestroy() {
        stopPlay();
        super.onDestroy();
        RxBus.get().unregister(this);
        stopService(new Intent(this, PlayerService.class));
        // Detached so a late synthesis result does not reach this destroyed activity.
        SynthesizerManage.instance(this).setSynthesizerManageListener(null);
        // The synthesizer is shared: the editor must not take this sentence for its own text.
        RefreshEvent event = new RefreshEvent<>("stop_sysc_index");
        // Index -1 marks that no sentence of the editor's text is being synthesized.
        event.setIndex(-1);
        RxBus.get().post("refresh", event);
    }
}
