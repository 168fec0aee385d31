/*
 * Runs the text-to-speech screen. The user edits text, inserts pause tags, and picks an anchor
 * voice, a speed and background music, then either previews the speech or composes it and goes on
 * to a settings screen. Both paths drive the shared SynthesizerManage singleton, which writes
 * numbered segment files into the temp directory and reports back through the listener callbacks
 * implemented here. A preview plays those segments one after another through SegmentPlayer while
 * AudioPlayer plays the music. Worker threads and callbacks hand UI work to a Handler keyed by
 * message codes. Each text edit, and some anchor, speed and bus events, call resetSynthesis, which
 * discards the segments and buffered progress.
 */
package com.welnoria.jmggly.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.aliyuncs.DefaultAcsClient;
import com.aliyuncs.IAcsClient;
import com.aliyuncs.green.model.v20180509.TextScanRequest;
import com.aliyuncs.http.FormatType;
import com.aliyuncs.http.HttpResponse;
import com.aliyuncs.http.MethodType;
import com.aliyuncs.profile.DefaultProfile;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.PlayerService;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.BaseSynthesizer;
import com.welnoria.jmggly.bl.tts.SynthesizerManage;
import com.welnoria.jmggly.common.audio.AudioPlayer;
import com.welnoria.jmggly.common.music.DownloadManager;
import com.welnoria.jmggly.common.music.DownloadTask;
import com.welnoria.jmggly.common.util.ToastApi;
import com.welnoria.jmggly.core.audio.AudioConverter;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;
import com.welnoria.jmggly.core.callback.ConfirmCallback;
import com.welnoria.jmggly.common.config.EventReporter;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.core.data.TtsData;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.core.error.SynthErrorHandler;
import com.welnoria.jmggly.userdata.service.VipManager;
import com.welnoria.jmggly.core.player.SegmentPlayer;
import com.welnoria.jmggly.dialog.BufferProgressDialog;
import com.welnoria.jmggly.dialog.CommonDialog;
import com.welnoria.jmggly.dialog.TwoButtonDialog;
import com.welnoria.jmggly.dialog.DialogHelper;
import com.welnoria.jmggly.dialog.LoadingDialog;
import com.welnoria.jmggly.dialog.SvipTrialDialog;
import com.welnoria.jmggly.dialog.TipDialog;
import com.welnoria.jmggly.dialog.VipDialog;
import com.welnoria.jmggly.image.loader.AvatarLoader;
import com.welnoria.jmggly.permission.StoragePermissionHelper;
import com.welnoria.jmggly.ui.bgmusic.SeleteMusicActivity;
import com.welnoria.jmggly.ui.tts.AnchorActivity;
import com.welnoria.jmggly.ui.tts.PolyphonicActivity;
import com.welnoria.jmggly.ui.tts.RecordSamplesActivity;
import com.welnoria.jmggly.ui.tts.SingleSyncActivity;
import com.welnoria.jmggly.ui.tts.SpeedActivity;
import com.welnoria.jmggly.ui.tts.TTsSettingsActivity;
import com.welnoria.jmggly.ui.usercenter.ChargeActivity;
import com.welnoria.widget.DelayTimeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.os.Environment;

import com.welnoria.jmggly.bl.common.ScreenUtils;
import com.welnoria.jmggly.common.util.ToastHelper;

import common.util.common.PreferenceUtils;
import lib.core.util.LogUtils.Logger;

/**
 * Implements the synthesizer listener for progress, segment and end events, the delay view
 * listener for the pause-length slider, and ToastApi for its toast helpers.
 */
public class TTSFragment extends Fragment implements BaseSynthesizer.SynthesizerManageListener, DelayTimeView.ProgressListener, ToastApi {

    /**
     * Background music for previews, resolved from the saved name by loadBgmList and started by
     * handler code 102.
     */
    private DownloadTask selectedMusic;
    /**
     * Text that the last remote scan blocked; any later text that contains it is blocked without a
     * new request.
     */
    private String lastBlockedText;
    private AudioPlayer audioPlayer;
    /**
     * Seconds of pause tags that parsePauseTags strips from the start and end of the text. The
     * leading value delays segment playback after code 102, the trailing value delays end message
     * 105, and both are passed to the settings screen.
     */
    float leadingPauseSeconds;
    float trailingPauseSeconds;
    private BufferProgressDialog bufferDialog;
    LoadingDialog loadingDialog;
    boolean isShowYzs;
    private boolean isLoadingAudio;
    /**
     * Upper bound on editor length, set from the VIP tier by updateTextLimit; it is 5000 until
     * then.
     */
    private int maxTextLength = 5000;
    /**
     * Length above which a priced anchor costs coins; onCreateView replaces it from remote config.
     */
    private int freeTextLimit = 5000;
    /**
     * Set on the compose path (resumeSynthesis) and on music selection, and cleared when a preview
     * starts. While set, callbacks keep the progress dialog instead of driving playback, and
     * message 105 shows no completion text.
     */
    private boolean isUserStopped = false;
    /**
     * True while a preview is playing segments; handler codes, callbacks and the play button set
     * and clear it.
     */
    private boolean isPlaying = false;
    /**
     * Makes the coin confirmation dialog appear only for the first priced request of this
     * fragment; later requests go straight to the coin check.
     */
    private boolean hasShownPayDialog = false;
    private TtsData ttsData = null;
    private boolean isKeyboardOpen = false;
    /**
     * Index of the segment being played; segmentPath turns it into a file name.
     */
    private int currentSegmentIndex = 0;
    /**
     * Highest segment index reported finished through onSynthesizeFrameEnd; playback advances past
     * a segment only while this is larger.
     */
    private int lastSegmentIndex = 0;
    /**
     * Number of 2-second simulated progress ticks the bar spans, set from the text length in
     * startSynthesis.
     */
    private int estimatedDuration = 20;
    int progressTicks;
    /**
     * Numerator of the simulated progress; progressTicks counts ticks since startSynthesis.
     */
    int totalSegments;
    /**
     * Pause tag inserted by the insert button; the delay slider changes it and closing the
     * keyboard resets it to half a second.
     */
    String pauseTag = "[0.5秒]";
    /**
     * Height gap between the root view and this layout on the first layout pass; it is the
     * keyboard-closed baseline.
     */
    int initialLayoutDiff;
    @BindView(R.id.m_txt_tv)
    TextView mTxtTv;
    @BindView(R.id.m_anchor_iv)
    ImageView mAnchorIv;
    @BindView(R.id.m_tag_iv)
    ImageView mTagIv;
    @BindView(R.id.m_anchor_name_tv)
    TextView mAnchorNameTv;
    @BindView(R.id.m_music_ll)
    LinearLayout mMusicLl;
    @BindView(R.id.m_play_tv)
    TextView mPlayTv;
    @BindView(R.id.m_music_name_tv)
    TextView mMusicNameTv;
    @BindView(R.id.m_edit_text)
    EditText mEditText;
    @BindView(R.id.m_size_tv)
    TextView mSizeTv;
    @BindView(R.id.m_speed_ll)
    LinearLayout mSpeedLl;
    @BindView(R.id.m_speed_tv)
    TextView mSpeedTv;
    @BindView(R.id.m_root)
    LinearLayout mRoot;
    @BindView(R.id.m_tts_panel)
    LinearLayout mTTSPanel;
    @BindView(R.id.m_progress_tv)
    TextView mProgressTv;
    @BindView(R.id.delay_layout)
    RelativeLayout delayLayout;
    @BindView(R.id.delay_view)
    DelayTimeView delayView;
    @BindView(R.id.m_delay_panel)
    LinearLayout mDelayPanel;

    /**
     * Handler bound to the looper of the thread that builds the fragment. Codes: 107 simulated
     * progress tick, 102 preview started, 103 stop everything, 104 play the first segment, 105
     * preview ended, 106 show the loading dialog.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 107:
                    // Each tick scales the bar: with totalSegments 60 and estimatedDuration 20,
                    // the fifth tick sets 60*5/20 = 15. After tick 21 the loop stops without
                    // reposting.
                    progressTicks++;
                    if (progressTicks > estimatedDuration) {
                        uiHandler.removeMessages(107);
                    } else {
                        if (bufferDialog != null) {
                            int bufferValue = totalSegments * progressTicks / estimatedDuration;
                            bufferDialog.setProgress(100, bufferValue);
                        }
                        uiHandler.sendEmptyMessageDelayed(107, 2000L);
                    }
                    break;
                case 102:
                    // Preview begins: state flips to playing and segment 0 is scheduled after the
                    // leading pause. Music starts at once, so it plays under the leading pause.
                    isLoadingAudio = false;
                    isUserStopped = false;
                    isPlaying = true;
                    uiHandler.sendEmptyMessageDelayed(104, (long) (leadingPauseSeconds * 1000L));
                    if (loadingDialog != null) {
                        loadingDialog.hideLoading();
                        mRoot.setKeepScreenOn(false);
                    }
                    if (selectedMusic != null && selectedMusic.path != null) {
                        if (audioPlayer == null) {
                            audioPlayer = new AudioPlayer();
                        }
                        // The fallback track from loadBgmList carries a .wav name; its path is
                        // switched to the .mp3 in the music dir before playing.
                        if (selectedMusic.path.contains("diamond.wav")) {
                            selectedMusic.path = StoragePaths.getMusicDir() + "diamond.mp3";
                        }
                        // Music plays only when its path is readable; otherwise the speech plays
                        // without music.
                        if (FileUtils.canReadPath(selectedMusic.path)) {
                            audioPlayer.play(selectedMusic.path);
                        }
                    }
                    mPlayTv.setText(R.string.click_pause);
                    break;
                case 103:
                    // Cancels synthesis and, if a preview was running, stops the segment and music
                    // players. scheduleEndPlay(false) then posts 105 with false, so no completion
                    // message appears.
                    SynthesizerManage.instance(getActivity()).cancel();
                    if (isPlaying) {
                        SegmentPlayer.getInstance().stop();
                        if (audioPlayer != null)
                            audioPlayer.stop();
                    }
                    scheduleEndPlay(false);
                    isPlaying = false;
                    break;
                case 104:
                    // Starts the chain at index 0; playSegment follows later segments from its
                    // completion callback.
                    currentSegmentIndex = 0;
                    String path = segmentPath(currentSegmentIndex);
                    playSegment(path);
                    break;
                case 105:
                    // Preview end. The music player is released only if it reports ready. The
                    // completion message needs obj true (the end came from the segment chain) and
                    // no user stop.
                    if (audioPlayer != null && audioPlayer.isReady()) {
                        audioPlayer.stop();
                        audioPlayer = null;
                    }
                    boolean tryPlayback = (Boolean) msg.obj;
                    isPlaying = false;
                    if (!isUserStopped && tryPlayback) {
                        DialogHelper.showMessage(getActivity(), "试听完成，请点击'立即合成'。");
                    }
                    if (mPlayTv != null) {
                        mPlayTv.setText(R.string.click_play);
                        mPlayTv.invalidate();
                    }
                    break;
                case 106:
                    // Shows a loading dialog with the text in obj. An existing dialog is reused
                    // with its old text, so callers null loadingDialog first to change the text,
                    // as onSynthesizeCombine does.
                    String content = (String) msg.obj;
                    if (loadingDialog == null && getActivity() != null) {
                        loadingDialog = new LoadingDialog(getActivity(), content);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setOnCancelListener(new LoadingDialog.OnCancelListener() {
                            @Override
                            public boolean onCancel() {
                                return false;
                            }
                        });
                    }
                    loadingDialog.showLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 调用内容安全接口检测文本，返回 1 表示文本需要拦截
     */
    private int checkContentSafe(String text) throws Exception {
        // Short texts skip the scan: with a remote threshold of 20, a 19-character text returns 0
        // without a request.
        if (text.length() < RemoteConfig.getInstance(getActivity()).getTextCheckSize())
            return 0;
        // A text that still contains the last blocked text is rejected locally, so resubmitting it
        // with additions costs no request.
        if (!AppUtils.isEmpty(lastBlockedText) && text.contains(lastBlockedText))
            return 1;
        // Scanning is switched on per anchor family by bits of a remote flag: bd_ 1, tx_ 2, xzs_
        // 4, al_ 8, soft_ 16, sbc_ 32. For example, flag 9 scans only bd_ and al_ anchors. Ids are
        // matched with contains in this order, and other families return 0.
        int flag = RemoteConfig.getInstance(getActivity()).getTextCheckFlag();
        String anchorId = AppConfig.getInstance().getVoicePersonId();
        if (anchorId.contains("bd_")) {
            if ((flag & 1) == 0)
                return 0;
        } else if (anchorId.contains("xzs_")) {
            if ((flag & 4) == 0)
                return 0;
        } else if (anchorId.contains("al_")) {
            if ((flag & 8) == 0)
                return 0;
        } else if (anchorId.contains("tx_")) {
            if ((flag & 2) == 0)
                return 0;
        } else if (anchorId.contains("soft_")) {
            if ((flag & 16) == 0)
                return 0;
        } else if (anchorId.contains("sbc_")) {
            if ((flag & 32) == 0)
                return 0;
        } else {
            return 0;
        }

        // Texts over 10000 characters are cut to their first 8000 before scanning; a text of
        // exactly 10000 is sent whole.
        String textToCheck = text.length() > 10000 ? text.substring(0, 8000) : text;
        String accessKeyId = "YOUR_ACCESS_KEY_ID";
        String accessKeySecret = "YOUR_ACCESS_KEY_SECRET";

        // Builds a client for the cn-shanghai region and registers the Green endpoint for that
        // region.
        DefaultProfile profile = DefaultProfile.getProfile("cn-shanghai", accessKeyId, accessKeySecret);
        DefaultProfile.addEndpoint("cn-shanghai", "cn-shanghai", "Green", "green.cn-shanghai.aliyuncs.com");
        IAcsClient client = new DefaultAcsClient(profile);

        TextScanRequest textScanRequest = new TextScanRequest();
        textScanRequest.setAcceptFormat(FormatType.JSON);
        textScanRequest.setHttpContentType(FormatType.JSON);
        textScanRequest.setMethod(MethodType.POST);
        textScanRequest.setEncoding("UTF-8");
        textScanRequest.setRegionId("cn-shanghai");

        List<Map<String, Object>> tasks = new ArrayList<>();
        // One task per request, with a random dataId. Pause tags of 0.5 and 1 second are removed.
        // Any other bracket is dropped but its content stays, so "[2秒]" becomes "2秒". Line breaks
        // are removed and the ends trimmed.
        Map<String, Object> task1 = new LinkedHashMap<>();
        task1.put("dataId", UUID.randomUUID().toString());
        task1.put("content", textToCheck.replaceAll("\\[0.5秒]", "")
                .replaceAll("\\[1秒]", "")
                .replaceAll("\\[", "")
                .replaceAll("]", "")
                .replaceAll("\n", "")
                .replaceAll("\r", "")
                .trim());
        tasks.add(task1);

        JSONObject data = new JSONObject();
        // Only the antispam scene is requested.
        data.put("scenes", Arrays.asList("antispam"));
        data.put("tasks", tasks);

        textScanRequest.setHttpContent(data.toJSONString().getBytes("UTF-8"), "UTF-8", FormatType.JSON);
        // Connect and read timeouts of 3 and 6 seconds bound how long the calling worker thread
        // waits.
        textScanRequest.setConnectTimeout(3000);
        textScanRequest.setReadTimeout(6000);

        try {
            HttpResponse httpResponse = client.doAction(textScanRequest);
            // The top-level and per-task codes must both be 200. The first scene result settles
            // the outcome if the remote block-label list is empty (allow) or its suggestion is
            // block. A label containing any '|'-separated block word stores the text and returns
            // 1, otherwise 0. Results with other suggestions are passed over.
            if (httpResponse.isSuccess()) {
                JSONObject scrResponse = JSON.parseObject(new String(httpResponse.getHttpContent(), "UTF-8"));
                if (200 == scrResponse.getInteger("code")) {
                    for (Object taskResult : scrResponse.getJSONArray("data")) {
                        if (200 == ((JSONObject) taskResult).getInteger("code")) {
                            for (Object sceneResult : ((JSONObject) taskResult).getJSONArray("results")) {
                                String scene = ((JSONObject) sceneResult).getString("suggestion");
                                String label = ((JSONObject) sceneResult).getString("label");
                                String blockWords = RemoteConfig.getInstance(getActivity()).getBlockLabels();
                                if (AppUtils.isEmpty(blockWords)) {
                                    return 0;
                                }
                                if ("block".equals(scene)) {
                                    for (String blockWord : blockWords.split("\\|")) {
                                        if (label.contains(blockWord)) {
                                            lastBlockedText = text;
                                            return 1;
                                        }
                                    }
                                    return 0;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Preview entry point; ttsData.text must already be set. Coins are needed for a text longer
     * than freeTextLimit on a priced anchor, unless the user has SVIP or the anchor is an SVIP
     * anchor. The first time, a dialog shows the price; after that the coin balance is checked
     * directly. With enough coins it runs parsePauseTags and then checkTextAndSynthesize; with too
     * few it calls showRechargeDialog.
     */
    private void startCompose() {
        // Stores the anchor name from AppConfig in voicePersonId; the price lookup below uses that
        // value.
        ttsData.voicePersonId = AppConfig.getInstance().getVoicePersonName();
        currentSegmentIndex = 0;
        // A free or unknown anchor has no price (null) and costs no coins.
        final int[] price = AnchorManager.instance().getAnchorPriceById(ttsData.voicePersonId, ttsData.textLength);
        if (price != null && !(ttsData.isSvip) && (ttsData.textLength > freeTextLimit) && !(ttsData.isSvipVoicePerson)) {
            if (hasShownPayDialog) {
                if (price != null) {
                    int priceValue = price[0];
                    if (UserInfo.getInstance(getActivity()).getCoins() < priceValue) {
                        showRechargeDialog(priceValue);
                    } else {
                        parsePauseTags();
                        checkTextAndSynthesize();
                    }
                }
                return;
            }
            // Full-screen dialog sized to the screen. The flag is set as soon as it shows, so
            // cancelling it still counts as shown.
            final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DialogStyle).create();
            dialog.show();
            hasShownPayDialog = true;
            Window window = dialog.getWindow();
            int[] size = ScreenUtils.getScreenSize(getActivity());
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            lp.width = size[0];
            lp.height = size[1];
            window.setAttributes(lp);
            window.setContentView(R.layout.dialog_pay);
            TextView hintTv = window.findViewById(R.id.hint);
            hintTv.setText(String.format(getString(R.string.pay_coins_total), price[0]));
            TextView contentTv = window.findViewById(R.id.content);
            // The free limit fills both format slots of the reminder text.
            contentTv.setText(String.format(getString(R.string.payment_remind), freeTextLimit, freeTextLimit));
            window.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            window.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dialog.dismiss();
                    if (price != null) {
                        int priceValue = price[0];
                        if (UserInfo.getInstance(getActivity()).getCoins() < priceValue) {
                            showRechargeDialog(priceValue);
                        } else {
                            parsePauseTags();
                            checkTextAndSynthesize();
                        }
                    }
                }
            });
            return;
        }
        parsePauseTags();
        checkTextAndSynthesize();
    }

    /**
     * Detects the soft keyboard by height. The first layout pass records the baseline gap, and a
     * gap more than 20 dp above it counts as open: if 20 dp were 60 px, baseline 100 would need
     * over 160. Open swaps the TTS panel for the pause-delay panel. Close restores it and resets
     * pauseTag. Both post a keyboard event on the bus.
     */
    private void listenKeyboard() {
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        int heightDiff = mRoot.getRootView().getHeight() - mRoot.getHeight();
                        if (initialLayoutDiff == 0)
                            initialLayoutDiff = heightDiff;
                        if (heightDiff > initialLayoutDiff + ScreenUtils.dpToPx(20.0f)) {
                            isKeyboardOpen = true;
                            mTTSPanel.setVisibility(View.GONE);
                            mDelayPanel.setVisibility(View.VISIBLE);
                            RxBus.get().post("refresh", new RefreshEvent<>("keyboard_open"));
                        } else if (isKeyboardOpen) {
                            pauseTag = "[0.5秒]";
                            isKeyboardOpen = false;
                            mTTSPanel.setVisibility(View.VISIBLE);
                            mDelayPanel.setVisibility(View.GONE);
                            RxBus.get().post("refresh", new RefreshEvent<>("keyboard_close"));
                        }
                    }
                });
    }

    /**
     * Strips pause tags at the very start and end of ttsData.text and sums their seconds. Tags are
     * collected in text order. Leading ones are peeled while the text starts with the next listed
     * tag, trailing ones from the end of the list backwards. length+3 covers '[', '秒' and ']'.
     * Example: "[1秒][0.5秒]你好[2秒]" gives leading 1.5, trailing 2 and text "你好". Tags inside the
     * text stay.
     */
    private void parsePauseTags() {
        List<String> tags = new ArrayList<>();
        Matcher m = Pattern.compile("\\[([0-9.]+)秒\\]").matcher(ttsData.text);
        while (m.find()) {
            tags.add(m.group(1));
        }
        String textBody = ttsData.text;
        leadingPauseSeconds = 0.0F;
        trailingPauseSeconds = 0.0F;
        for (int i = 0; i < tags.size() && textBody.startsWith("[" + tags.get(i) + "秒]"); i++) {
            textBody = textBody.substring(tags.get(i).length() + 3);
            leadingPauseSeconds += Float.parseFloat(tags.get(i));
        }
        for (int i = tags.size() - 1; i > -1 && textBody.endsWith("[" + tags.get(i) + "秒]"); i--) {
            textBody = textBody.substring(0, textBody.length() - tags.get(i).length() - 3);
            trailingPauseSeconds += Float.parseFloat(tags.get(i));
        }
        // Overwrites the text, so a second call on the same data finds no edge tags and sets both
        // pauses back to 0.
        ttsData.text = textBody;
    }

    /**
     * Stops any preview, then opens the settings screen with the manager's TtsData (voicePersonId
     * set to the shown anchor name) and both pause lengths.
     */
    private void openSettings() {
        TtsData data = SynthesizerManage.instance(getActivity()).mTtsData;
        data.voicePersonId = mAnchorNameTv.getText().toString();
        stopPlayback();
        Intent intent = new Intent();
        intent.setClass(getActivity(), TTsSettingsActivity.class);
        intent.putExtra("key_tts_data", data);
        intent.putExtra("start", leadingPauseSeconds);
        intent.putExtra("end", trailingPauseSeconds);
        startActivity(intent);
    }

    /**
     * Preview path. Hides the keyboard and clears isUserStopped so that callbacks drive playback.
     * The scan and synthesis run on a new thread because checkContentSafe makes a blocking network
     * call.
     */
    private void checkTextAndSynthesize() {
        hideKeyboard(getActivity());
        isUserStopped = false;
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Scans the live editor text, which can differ from ttsData.text after
                        // trimming and pause stripping.
                        int result = checkContentSafe(mEditText.getText().toString());
                        if (result == 0) {
                            Message msg = new Message();
                            msg.what = 106;
                            msg.obj = "正在合成...";
                            uiHandler.sendMessage(msg);
                            // If the previous run did not complete, the file after the last
                            // reported segment is deleted before synthesis starts again.
                            if (!SynthesizerManage.instance(getActivity()).isComplete) {
                                FileUtils.deleteFile(segmentPath(lastSegmentIndex + 1));
                            }
                            // startSynthesis runs on this worker thread; its progress ticks go
                            // through the handler.
                            startSynthesis(true);
                        } else {
                            // Blocked text: the alert is shown on the UI thread and nothing is
                            // synthesized.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DialogHelper.showAlert(getActivity(),
                                            new BufferProgressDialog.BufferDialogListener() {
                                                @Override
                                                public void onDismiss() {
                                                }

                                                @Override
                                                public void onCancel() {
                                                }
                                            }, getString(R.string.sensitivity_remind));
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays one segment file and chains to the next one from the completion callback. A segment
     * that is missing or has size 0 is skipped only when the next file is readable and
     * lastSegmentIndex shows synthesis has moved past it. Otherwise the chain stops and waits for
     * onSynthesizeFrameEnd to restart it.
     */
    private void playSegment(String contentFile) {
        // A cancelled manager ends the chain; stopPlayback and handler code 103 both cancel it.
        if (SynthesizerManage.instance(requireActivity()).isCanceled)
            return;

        if (FileUtils.getFileSize(getActivity(), contentFile) == 0) {
            if (FileUtils.canReadPath(segmentPath(currentSegmentIndex + 1)) && lastSegmentIndex > currentSegmentIndex) {
                // Calls continueSync when the index being left, minus one, is a multiple of
                // BaseSynthesizer.continueSize. Leaving segment 1 gives 0, which always qualifies,
                // and after that every continueSize segments.
                int seekPos = currentSegmentIndex;
                --seekPos;
                if (seekPos % BaseSynthesizer.continueSize == 0) {
                    SynthesizerManage.instance(getActivity()).continueSync();
                }
                currentSegmentIndex++;
                String nextFile = segmentPath(currentSegmentIndex);
                playSegment(nextFile);
            } else {
                // Zero-size file with nothing to skip to: if buffering is at 100 and this is the
                // last reported segment, the preview ends after the trailing pause; otherwise the
                // chain just waits.
                if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress == 100
                        && lastSegmentIndex == currentSegmentIndex) {
                    Message msg = new Message();
                    msg.obj = true;
                    msg.what = 105;
                    // The background music goes on through the trailing pause.
                    uiHandler.sendMessageDelayed(msg, (long) (trailingPauseSeconds * 1000.0F));
                }
            }
            return;
        }

        // Plays the file; the callback picks the next step when it finishes.
        SegmentPlayer.getInstance().play(contentFile, new SegmentPlayer.Callback() {
            @Override
            public boolean onCompletion() {
                // Advances only while the next file is readable and synthesis has reported a later
                // segment. It uses the same continueSync rule as the skip branch above.
                if (FileUtils.canReadPath(segmentPath(currentSegmentIndex + 1))
                        && lastSegmentIndex > currentSegmentIndex) {
                    int seekPos = currentSegmentIndex;
                    --seekPos;
                    if (seekPos % BaseSynthesizer.continueSize == 0) {
                        SynthesizerManage.instance(getActivity()).continueSync();
                    }
                    currentSegmentIndex++;
                    String nextFile = segmentPath(currentSegmentIndex);
                    playSegment(nextFile);
                } else {
                    if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress == 100
                            && lastSegmentIndex == currentSegmentIndex) {
                        Message msg = new Message();
                        msg.obj = true;
                        msg.what = 105;
                        // The background music goes on through the trailing pause.
                        uiHandler.sendMessageDelayed(msg, (long) (trailingPauseSeconds * 1000.0F));
                    } else {
                        // Synthesis is behind playback. isPlaying goes false so
                        // onSynthesizeFrameEnd can restart the chain, and the loading dialog shows
                        // until onSynthesizePlaying hides it.
                        isPlaying = false;
                        Message msg = new Message();
                        msg.what = 106;
                        msg.obj = "正在合成...";
                        uiHandler.sendMessage(msg);
                    }
                }
                return true;
            }
        });
    }

    /**
     * Shows the progress dialog on the UI thread with progress reset and max 0. It is created once
     * and reused, and cancelling it cancels synthesis through bufferDialogListener.
     */
    private void showSynthesizingDialog() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bufferDialog == null) {
                    bufferDialog = new BufferProgressDialog(bufferDialogListener);
                }
                bufferDialog.show("合成中，请稍候", null);
                bufferDialog.setCancelable(false);
                bufferDialog.resetProgress();
                bufferDialog.setMax(0);
            }
        });
    }

    /**
     * Starts a run. It resets the simulated progress, sizes it from the text length through
     * AppUtils and posts the first tick after one second. Then it registers this fragment as
     * listener and starts the manager with ttsData. isFullSync (true for preview, false for
     * compose) goes to the manager's isContinue.
     */
    private void startSynthesis(boolean isFullSync) {
        SynthesizerManage.instance(getActivity()).isMulti = false;
        progressTicks = 0;
        AppConfig.getInstance().getVoicePersonId();
        totalSegments = AppUtils.getLevelScore(ttsData.text.length());
        estimatedDuration = AppUtils.getLevelBonus(ttsData.text.length());
        uiHandler.sendEmptyMessageDelayed(107, 1000L);
        SynthesizerManage.instance(getActivity()).isContinue = isFullSync;
        SynthesizerManage.instance(getActivity()).setSynthesizerManageListener(this);
        SynthesizerManage.instance(getActivity()).start(ttsData);
    }

    /**
     * Pauses speaking. Only when a music player exists does it post 105 after the trailing pause,
     * with completedFull as obj; otherwise no end message is posted here.
     */
    private void scheduleEndPlay(boolean completedFull) {
        SynthesizerManage.instance(getActivity()).pauseSpeaking();
        if (audioPlayer != null) {
            Message msg = new Message();
            msg.obj = completedFull;
            msg.what = 105;
            uiHandler.sendMessageDelayed(msg, (long) (trailingPauseSeconds * 1000.0F));
        }
    }

    /**
     * Discards all synthesis output. A running preview is stopped through 103. The manager's task
     * id, progress and flags are cleared and the manager is cancelled. The temp segment files and
     * the raw PCM are deleted, so the next preview or compose starts from scratch.
     */
    private void resetSynthesis() {
        if (isPlaying) {
            uiHandler.sendEmptyMessage(103);
            SynthesizerManage.instance(requireActivity()).pauseSpeaking();
        }
        lastSegmentIndex = 0;
        SynthesizerManage.instance(getActivity()).mTaskId = null;
        SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
        SynthesizerManage.instance(getActivity()).isWorking = false;
        SynthesizerManage.instance(getActivity()).isOnlySync = false;
        SynthesizerManage.instance(getActivity()).cancel();
        FileUtils.deleteFilesInDir(StoragePaths.getTmpDir());
        FileUtils.deleteFile(SynthesizerManage.instance(getActivity()).getRawPcmFilePath());
    }

    /**
     * Picks the tier limit from remote config, SVIP first, then VIP, then free, and shows the
     * counter as length/limit.
     */
    private void updateTextLimit() {
        if (VipManager.getInstance().isSvip()) {
            maxTextLength = RemoteConfig.getInstance(requireActivity()).getSvipMaxTextSize();
        } else if (VipManager.getInstance().isVip()) {
            maxTextLength = RemoteConfig.getInstance(requireActivity()).getVipMaxTextSize();
        } else {
            maxTextLength = RemoteConfig.getInstance(requireActivity()).getMaxTextSize();
        }

        if (mSizeTv != null) {
            mSizeTv.setText(mEditText.getText().length() + "/" + maxTextLength);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds views and registers on the bus, then loads the free limit from remote config
        // before initView sets up the screen.
        View v = inflater.inflate(R.layout.fragment_tts, null);
        ButterKnife.bind(this, v);
        RxBus.get().register(this);
        freeTextLimit = RemoteConfig.getInstance(getActivity()).getFreeTextLimit();
        initView();
        return v;
    }

    /**
     * After a compose (isUserStopped), the settings open once the prompt is confirmed.
     */
    private void onRemainingDialogOk(CommonDialog.Builder builder, CommonDialog dialog, View view) {
        if (isUserStopped) {
            openSettings();
        }
        // The compose progress dialog is dismissed together with the prompt.
        builder.dismiss();
        if (bufferDialog != null && bufferDialog.isShowing()) {
            bufferDialog.dismiss();
        }
    }

    /**
     * Builds the initial state: anchor row and limits, a fresh TtsData shared with VipManager, the
     * music player at 0.3 volume, the delay slider and keyboard listeners, then the text watcher.
     * The watcher is added before loadCachedText, so restoring cached text fires it, which resets
     * synthesis and rewrites the cache.
     */
    private void initView() {
        isShowYzs = (Boolean) PreferenceUtils.get(getActivity(), "isShowYZS", false);
        refreshAnchor();
        updateTextLimit();
        // Clears the manager's PCM file before any synthesis starts.
        SynthesizerManage.instance(getActivity()).clearPcmFile();
        audioPlayer = new AudioPlayer();
        audioPlayer.setVolume(0.3f);
        ttsData = new TtsData();
        VipManager.getInstance().setTtsData(ttsData);
        // This label is overwritten below in the length/limit form.
        mSizeTv.setText("字数 " + mEditText.getText().length());
        delayView.setProgressListener(this);
        listenKeyboard();
        mSizeTv.setText(mEditText.getText().length() + "/" + maxTextLength);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit invalidates synthesized audio: a playing preview is stopped and
                // resetSynthesis deletes the segments.
                if (isPlaying) {
                    uiHandler.sendEmptyMessage(103);
                    SynthesizerManage.instance(getActivity()).pauseSpeaking();
                }
                resetSynthesis();
                String text = mEditText.getText().toString();
                // Over-limit text is cut to maxTextLength and written back. setText fires this
                // watcher again, and that second pass sees text within the limit. Example: limit
                // 5000 and a paste to 5200 keep the first 5000 and show an alert.
                if (text.length() > maxTextLength) {
                    text = text.substring(0, maxTextLength);
                    mEditText.setText(text);
                    DialogHelper.showAlert(getActivity(), null,
                            "您输入的字数超过最大支持字数" + maxTextLength + "字，已经为您截短！");
                }
                // The full text is cached under 'cache' for restoreText, and the counter switches
                // to the 字数：n form.
                PreferenceUtils.put(getActivity(), "cache", mEditText.getText().toString());
                mSizeTv.setText("字数：" + text.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        isShowYzs = (Boolean) PreferenceUtils.get(getActivity(), "isShowYZS", false);
        loadCachedText();
        // The music row stays hidden without all-files access; onResume and the show_music event
        // bring it back.
        if (!AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            mMusicLl.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSynthesizeCombine(int loadingType) {
        if (loadingType == 1) {
            if (bufferDialog != null)
                bufferDialog.dismiss();
            if (loadingDialog != null)
                loadingDialog.dismiss();
            loadingDialog = null;
            Message msg = new Message();
            msg.what = 106;
            msg.obj = "音频生成中...";
            uiHandler.sendMessage(msg);
        } else {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onSynthesizeBufferProgress(final int progress) {
        // Runs only while the activity is alive. During compose (isUserStopped) real progress
        // replaces the simulated ticks: 107 is removed and the bar shows the reported value.
        // During a preview the progress dialog is dismissed.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isUserStopped) {
                    if (bufferDialog != null) {
                        uiHandler.removeMessages(107);
                        bufferDialog.setMax(0);
                        bufferDialog.setProgress(100, progress);
                    }
                } else {
                    if (bufferDialog != null)
                        bufferDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onSynthesizeRange(int start, int progress) {
        // do nothing
    }

    @Override
    public void onSynthesizeFrameEnd(int segmentIndex, String message) {
        lastSegmentIndex = segmentIndex;
        if (!isUserStopped && !isPlaying) {
            if (currentSegmentIndex <= segmentIndex) {
                currentSegmentIndex++;
                String nextFile = segmentPath(currentSegmentIndex);
                playSegment(nextFile);
            }
        }
    }

    @Override
    public void onSynthesizePlaying() {
        if (loadingDialog != null)
            loadingDialog.hideLoading();
        if (!isPlaying && !isUserStopped && !requireActivity().isFinishing()) {
            isPlaying = true;
            uiHandler.sendEmptyMessage(102);
        }
    }

    @Override
    public void onSynthesizePlayProgress(int seconds) {
        // do nothing
    }

    @Override
    public void onSynthesizePause() {
        // do nothing
    }

    @Override
    public void onSynthesizeFailed(String errorMsg) {
        if (bufferDialog != null)
            bufferDialog.dismiss();
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (SynthErrorHandler.shouldCancel(errorMsg)) {
            SynthesizerManage.instance(requireActivity()).cancel();
        }
        resetSynthesis();
    }

    @Override
    public void onSynthesizeEnd(int stage, String errorMsg) {
        if (getActivity() == null)
            return;
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bufferDialog != null)
                        bufferDialog.dismiss();
                    if (loadingDialog != null)
                        loadingDialog.hideLoading();
                    if (stage == -99999) {
                        SynthErrorHandler.handleErrorCode(requireActivity());
                    } else if (stage == -99998) {
                        AppUtils.showAgreementDialog(requireActivity(),
                                "试听次数已用完，请开通会员", "取消", "去开通",
                                new DialogClickListener() {
                                    @Override
                                    public void onClick(int result) {
                                        if (result == 1) {
                                            Intent intent = new Intent();
                                            intent.setClass(requireActivity(), ChargeActivity.class);
                                            requireActivity().startActivity(intent);
                                        }
                                    }
                                });
                    } else if (stage != 0) {
                        String displayMsg = errorMsg;
                        isPlaying = false;
                        if (AppUtils.isEmpty(displayMsg)) {
                            displayMsg = "合成异常，请检查网络后重试或者切换其他发音人后重试！";
                        }
                        new AlertDialog.Builder(requireActivity()).setTitle(null)
                                .setMessage(displayMsg)
                                .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onSynthesizePause();
                                        SynthesizerManage.instance(requireActivity()).cancel();
                                        resetSynthesis();
                                    }
                                }).show();
                    } else {
                        Logger.d("errorCode == 0 && mBufferDialog != null  "
                                + (stage == 0 && bufferDialog != null));
                        // Once a progress dialog has been created, the run is marked at 100 and
                        // its PCM saved. If the remaining-characters prompt shows, settings open
                        // from its OK button instead. Otherwise settings open here when
                        // isUserStopped marks the compose path.
                        if (stage == 0 && bufferDialog != null) {
                            SynthesizerManage.instance(requireActivity()).isMulti = false;
                            SynthesizerManage.instance(requireActivity()).mTotalBufferProgress = 100;
                            SynthesizerManage.instance(requireActivity()).savePcmFileAndDeleteSrcFile();
                            if (checkAndShowPay())
                                return;
                            if (isUserStopped) {
                                openSettings();
                            }
                        } else {
                            // Without a progress dialog only the prompt check runs.
                            checkAndShowPay();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Cancels synthesis and drops pending messages 102 to 105, then stops segment and music
     * playback and resets the label. Pending progress ticks (107) are left.
     */
    private void stopPlayback() {
        SynthesizerManage.instance(getActivity()).cancel();
        uiHandler.removeMessages(102);
        uiHandler.removeMessages(103);
        uiHandler.removeMessages(104);
        uiHandler.removeMessages(105);
        isPlaying = false;
        mPlayTv.setText(R.string.click_play);
        SegmentPlayer.getInstance().stop();
        resetPlayButton();
    }

    private void loadCachedText() {
        restoreText();
    }

    /**
     * Applies anchor rules before display. xzs and yzs anchors fall back to al_sijia unless
     * isShowYzs is set, and sbc anchors fall back when remote config turns them off. Emotion
     * voices reset buffered progress and set speed 50. It then updates the avatar, name, SVIP tag,
     * music name and list, and the speed label.
     */
    private void refreshAnchor() {
        String anchorId = AppConfig.getInstance().getVoicePersonId();
        if (!isShowYzs && (anchorId.contains("xzs") || anchorId.contains("yzs"))) {
            anchorId = "al_sijia";
            AppConfig.getInstance().setVoicePersonId(anchorId);
        }
        if (!RemoteConfig.getInstance(getActivity()).isSbcEnabled()) {
            if (anchorId.contains("sbc")) {
                anchorId = "al_sijia";
                AppConfig.getInstance().setVoicePersonId(anchorId);
            }
        }
        if (AppConfig.getInstance().isVoiceEmotion()) {
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            AppConfig.getInstance().setVoiceSpeed(50);
        }
        Anchor anchor = AnchorManager.instance().getAnchorById(anchorId);
        if (anchor != null) {
            AvatarLoader.load(requireActivity(), mAnchorIv, anchor);
            // A change of anchor name resets buffered progress and speed 50; the label still shows
            // the old name here.
            if (!mAnchorNameTv.getText().equals("主播")
                    && !anchor.getDetail().getAnchor().getName().equals(mAnchorNameTv.getText())) {
                SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
                AppConfig.getInstance().setVoiceSpeed(50);
            }
            mAnchorNameTv.setText(anchor.getDetail().getAnchor().getName());
        } else {
            mAnchorIv.setImageResource(R.mipmap.avatar_default);
        }
        if (AppConfig.getInstance().isSvipVoicePerson()) {
            mTagIv.setImageResource(R.mipmap.icon_anchor_svip);
        } else {
            mTagIv.setImageResource(R.mipmap.icon_anchor_tag);
        }
        showMusicName(AppConfig.getInstance().getBackgroundMusicName());
        loadBgmList();
        String speedText = getSpeedText();
        mSpeedTv.setText(speedText);
    }

    private String getSpeedText() {
        // Speed 50 shows the default label. Other values map linearly to speed/125 + 0.6 with two
        // decimals: 0 gives 0.60X, 25 gives 0.80X, 100 gives 1.40X.
        int speed = Integer.parseInt(AppConfig.getInstance().getVoiceSpeed());
        if (50 == speed) {
            return getString(R.string.read_speed);
        } else {
            return new DecimalFormat("0.00").format(speed / 125.0F + 0.6F) + "X";
        }
    }

    /**
     * Compose path. Sets isUserStopped so callbacks keep the dialog instead of playing, and stops
     * any preview. It then checks segment 0: a missing file clears progress and the working flag;
     * an empty file resets everything. The next step depends on buffered progress.
     */
    private void resumeSynthesis() {
        isUserStopped = true;
        if (isPlaying) {
            isPlaying = false;
            SegmentPlayer.getInstance().stop();
            scheduleEndPlay(false);
            resetPlayButton();
        }
        if (!FileUtils.canReadPath(segmentPath(0))) {
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            SynthesizerManage.instance(getActivity()).isWorking = false;
        } else {
            if (FileUtils.getFileSize(getActivity(), segmentPath(0)) == 0)
                resetSynthesis();
        }

        // Fully buffered: the PCM is finished and settings open without synthesizing again.
        if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress >= 100) {
            SynthesizerManage.instance(getActivity()).isMulti = false;
            SynthesizerManage.instance(getActivity()).pauseSpeaking();
            SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
            SynthesizerManage.instance(getActivity()).cancel();
            openSettings();
        } else if (SynthesizerManage.instance(getActivity()).mTotalBufferProgress >= 1
                && SynthesizerManage.instance(getActivity()).mTotalBufferProgress < 95
                && SynthesizerManage.instance(getActivity()).isWorking) {
            showSynthesizingDialog();
            if (!SynthesizerManage.instance(requireActivity()).isWorking ||
                    SynthesizerManage.instance(requireActivity()).isOver) {
                if (!SynthesizerManage.instance(requireActivity()).isComplete) {
                    FileUtils.deleteFile(segmentPath(lastSegmentIndex));
                }
                SynthesizerManage.instance(getActivity()).pauseSpeaking();
                SynthesizerManage.instance(getActivity()).cancel();
                startSynthesis(false);
            }
        } else if (!SynthesizerManage.instance(getActivity()).isWorking) {
            if (!FileUtils.fileExists(SynthesizerManage.instance(getActivity()).getRawPcmFilePath())) {
                // The content check makes a network call, so it runs on a new thread, as in
                // checkTextAndSynthesize.
                final String text = mEditText.getText().toString();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int result = checkContentSafe(text);
                            if (result == 0) {
                                startSynthesis(false);
                                showSynthesizingDialog();
                            } else {
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogHelper.showAlert(getActivity(),
                                                new BufferProgressDialog.BufferDialogListener() {
                                                    @Override
                                                    public void onDismiss() {
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                    }
                                                }, getString(R.string.sensitivity_remind));
                                    }
                                });
                            }
                        } catch (Exception e1) {
                            try {
                                Logger.e("Next step: " + e1.getMessage());
                            } catch (Exception e) {
                                Logger.e("String check exception: " + e.getMessage());
                            }
                        }
                    }
                }).start();
            } else {
                SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
                openSettings();
            }
        } else {
            // Working at progress 0 or from 95 to 99: synthesis starts again with the dialog.
            startSynthesis(false);
            showSynthesizingDialog();
        }
    }

    /**
     * Updates the music label on the UI thread and records in AppConfig whether music is set; a
     * null or empty name shows the empty label.
     */
    private void showMusicName(final String musicName) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AppUtils.isEmpty(musicName) || "".equals(musicName)) {
                    mMusicNameTv.setText(getString(R.string.empty));
                    AppConfig.getInstance().setIsBackgroundMusic(false);
                } else {
                    AppConfig.getInstance().setIsBackgroundMusic(true);
                    mMusicNameTv.setText(musicName);
                }
            }
        });
    }

    protected void loadBgmList() {
        // Resolves the saved music name to a DownloadTask, case-insensitively, first in the
        // builtin list and then in the user list. A non-empty name with no match falls back to the
        // free diamond.wav track in the music dir, which handler code 102 switches to .mp3.
        ArrayList<DownloadTask> builtinMusic = DownloadManager.getInstance().getBuiltinMusic();
        ArrayList<DownloadTask> userMusic = DownloadManager.getInstance().getUserMusic();
        int bgmCount = builtinMusic.size();
        String savedName = AppConfig.getInstance().getBackgroundMusicName();
        if (AppUtils.isEmpty(savedName) || "".equals(savedName)) {
            selectedMusic = null;
            AppConfig.getInstance().setIsBackgroundMusic(false);
        } else {
            boolean found = false;
            for (int i = 0; i < bgmCount; i++) {
                DownloadTask item = builtinMusic.get(i);
                if (item.name.equalsIgnoreCase(savedName)) {
                    found = true;
                    selectedMusic = item;
                    break;
                }
            }
            if (!found) {
                for (int i = 0; i < userMusic.size(); i++) {
                    DownloadTask item = userMusic.get(i);
                    if (item.name.equalsIgnoreCase(savedName)) {
                        found = true;
                        selectedMusic = item;
                        break;
                    }
                }
            }
            if (!found && !AppUtils.isEmpty(savedName)) {
                selectedMusic = new DownloadTask();
                selectedMusic.name = "免费音乐";
                selectedMusic.type = 0;
                selectedMusic.source = DownloadTask.Source.Raw;
                selectedMusic.path = StoragePaths.getMusicDir() + "diamond.wav";
                mMusicNameTv.setText("免费音乐");
                found = true;
            }
            if (!found) {
                selectedMusic = null;
                AppConfig.getInstance().setIsBackgroundMusic(false);
            } else {
                AppConfig.getInstance().setIsBackgroundMusic(true);
            }
        }
        // If the selected name equals the first field of the user's ';'-separated music ids, the
        // path comes from the second field. The old PCM copy of the bgm file is deleted and
        // rebuilt when the bgm file exists. Otherwise the path is rebuilt in the music dir by
        // source: Local gives name.mp3, Store gives name.mp3 when the url ends in mp3 and the bare
        // name if not.
        if (selectedMusic != null && selectedMusic.path != null) {
            String[] musicIdArr = UserInfo.getInstance(getActivity()).getMusicIds().split(";");
            if (selectedMusic.name.equals(musicIdArr[0])) {
                selectedMusic.path = musicIdArr[1];
                File tmpMusic = new File(StoragePaths.getBgmFilePath() + ".pcm");
                File tmpFile = new File(StoragePaths.getBgmFilePath());
                if (tmpMusic.exists())
                    tmpMusic.delete();
                if (tmpFile.exists()) {
                    AudioConverter.convert(StoragePaths.getBgmFilePath(),
                            StoragePaths.getBgmFilePath() + ".pcm", null);
                } else {
                    switch (selectedMusic.source) {
                        case Local:
                            selectedMusic.path = StoragePaths.getMusicDir() + selectedMusic.name + ".mp3";
                            break;
                        case Store:
                            if (selectedMusic.url.endsWith("mp3"))
                                selectedMusic.path = StoragePaths.getMusicDir() + selectedMusic.name + ".mp3";
                            else
                                selectedMusic.path = StoragePaths.getMusicDir() + selectedMusic.name;
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    /**
     * Stops the music and resets the play label; segment playback is left to the caller.
     */
    private void resetPlayButton() {
        if (null != audioPlayer)
            audioPlayer.stop();
        if (mPlayTv != null) {
            mPlayTv.setText(R.string.click_play);
            mPlayTv.invalidate();
        }
    }

    /**
     * Segment file path: the temp dir, then '.', the index and '.mp3'; index 3 gives tmp +
     * ".3.mp3". Cleanup and the playback chain both use it.
     */
    private String segmentPath(int index) {
        return StoragePaths.getTmpDir() + "." + index + ".mp3";
    }

    private void restoreText() {
        // Restores the cached text when present and puts the cursor at its end.
        String savedText = (String) PreferenceUtils.get(getActivity(), "cache", "");
        if (!AppUtils.isEmpty(savedText)) {
            mEditText.setText(savedText);
        }
        int textLen = mEditText.getText().toString().length();
        int cursorPos = textLen >= 0 ? textLen : 0;
        mEditText.setSelection(cursorPos);
    }

    public static void hideKeyboard(Activity context) {
        // Hides the soft keyboard for the focused view; with no focused view it does nothing.
        View view = context.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows the remaining-characters prompt for logged-in VIP or SVIP users and returns true when
     * shown. Remote bounds give a percentage and a minimum length. Example: bounds 80 and 1000,
     * text 1200, quota 10000 and 8500 used: 8500 ≥ 80*10000/100 = 8000, so it shows 1200 consumed
     * and 1500 left. A shorter text, a quota of 0 or lower usage return false.
     */
    private boolean checkAndShowPay() {
        if (!UserInfo.getInstance(requireActivity()).isLogin()) {
            return false;
        } else if (!VipManager.getInstance().isSvip() && !VipManager.getInstance().isVip()) {
            return false;
        } else {
            String[] textBounds = RemoteConfig.getInstance(requireActivity()).getTextBounds();
            int percentage = Integer.parseInt(textBounds[0]);
            int characterLimit = Integer.parseInt(textBounds[1]);
            int length = mEditText.getText().length();
            Logger.d("percentage = " + percentage + ";characterLimit = " + characterLimit + ";length = " + length);
            if (length < characterLimit) {
                return false;
            } else {
                int vipTextSize = Integer.parseInt(AppConfig.getInstance().getVipTextSize());
                Logger.d("vipTextSize = " + vipTextSize);
                if (vipTextSize <= 0) {
                    return false;
                } else {
                    int vipTextNum = Integer.parseInt(AppConfig.getInstance().getVipTextNum());
                    Logger.d("vipTextNum = " + vipTextNum);
                    if (vipTextNum < percentage * vipTextSize / 100) {
                        return false;
                    } else {
                        CommonDialog.Builder remainingDialog = new CommonDialog.Builder<>(requireActivity());
                        remainingDialog.setLayout(R.layout.dialog_tts_remaining_characters);
                        remainingDialog.setGravity(Gravity.CENTER);
                        remainingDialog.setAnimStyle(R.style.ScaleAnimStyle);
                        remainingDialog.setCancelable(false);
                        remainingDialog.setCanceledOnTouchOutside(false);
                        remainingDialog.setOnClickListener(R.id.ok_tv, (dialog, view) -> onRemainingDialogOk(remainingDialog, dialog, view));
                        TextView consumption_tv = (TextView) remainingDialog.findViewById(R.id.consumption_tv);
                        TextView surplus_tv = (TextView) remainingDialog.findViewById(R.id.surplus_tv);
                        consumption_tv.setText(String.format("本次合成消耗字符：%d", length));
                        surplus_tv.setText(String.format("剩余合成字符：%d", vipTextSize - vipTextNum));
                        remainingDialog.show();
                        return true;
                    }
                }
            }
        }
    }

    private void showRechargeDialog(int priceValue) {
        // Acts only when coins are short. Logged-in users get the VIP dialog with the price.
        // Others get a login prompt whose confirm opens ChargeActivity if a login has happened
        // meanwhile, and the login screen if not.
        if (UserInfo.getInstance(getActivity()).getCoins() < priceValue) {
            if (UserInfo.getInstance(getActivity()).isLogin()) {
                VipDialog vipDialog = new VipDialog(getActivity());
                vipDialog.setType(VipDialog.TYPE_DEFAULT);
                vipDialog.setContent(priceValue);
                vipDialog.show();
            } else {
                TwoButtonDialog loginDialog = new TwoButtonDialog(getActivity(),
                        getActivity().getString(R.string.coin_not_enough), "请登陆后购买金币", "登陆", "取消");
                loginDialog.setListener(new TwoButtonDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (UserInfo.getInstance(getActivity()).isLogin()) {
                            Intent intent = new Intent(getActivity(), ChargeActivity.class);
                            intent.putExtra("index", 0);
                            getActivity().startActivity(intent);
                        } else {
                            AppUtils.goToLogin(getActivity());
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                loginDialog.show();
            }
        }
    }

    private void updatePlayButton(boolean playing) {
        // Sets the play label on the UI thread from any caller; skipped when the activity is gone.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mPlayTv != null) {
                        if (!playing)
                            mPlayTv.setText("点击试听");
                        else
                            mPlayTv.setText("点击暂停");
                    }
                }
            });
        }
    }

    @OnClick({R.id.m_anchor_ll, R.id.m_compose_tv, R.id.m_delete_iv, R.id.m_insert_tv, R.id.m_music_ll,
            R.id.m_play_tv, R.id.m_try_tv, R.id.m_speed_ll, R.id.m_txt_ll, R.id.polyphonic_tv, R.id.single_tv})
    public void onViewClicked(View v) {
        // Click dispatcher. Buttons that open another screen post 103 first, so a running preview
        // stops.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.m_txt_ll:
                uiHandler.sendEmptyMessage(103);
                intent.setClass(getActivity(), RecordSamplesActivity.class);
                startActivity(intent);
                break;
            case R.id.m_anchor_ll:
                uiHandler.sendEmptyMessage(103);
                intent.setClass(getActivity(), AnchorActivity.class);
                intent.putExtra("type", "tts");
                startActivity(intent);
                break;
            case R.id.single_tv: {
                // The single-sync and polyphonic screens get the trimmed text; only the
                // single-sync screen also gets ttsData.
                String input = mEditText.getText().toString().trim();
                if (AppUtils.isEmpty(input)) {
                    ToastHelper.showToast(getActivity(), "请输入内容");
                    return;
                }
                Intent intent1 = new Intent(getActivity(), SingleSyncActivity.class);
                intent1.putExtra("input", input);
                intent1.putExtra("data", ttsData);
                startActivity(intent1);
                break;
            }
            case R.id.polyphonic_tv: {
                String input = mEditText.getText().toString().trim();
                if (AppUtils.isEmpty(input)) {
                    ToastHelper.showToast(getActivity(), "请输入内容");
                    return;
                }
                Intent i = new Intent(getActivity(), PolyphonicActivity.class);
                i.putExtra("input", input);
                startActivity(i);
                break;
            }
            case R.id.m_insert_tv: {
                // Inserts the current pauseTag at the cursor; the insertion fires the text
                // watcher, which resets synthesis.
                int pos = mEditText.getSelectionStart();
                Editable editable = mEditText.getText();
                editable.insert(pos, pauseTag);
                break;
            }
            case R.id.m_play_tv:
            case R.id.m_try_tv:
                // Preview toggle: guards against taps within one second, then requires login and
                // storage permission.
                if (AppUtils.isFastClick(1000)) {
                    toast("请不要快速点击");
                    return;
                }
                if (!UserInfo.getInstance().isLogin()) {
                    AppUtils.goToLogin(getActivity());
                    return;
                }
                if (StoragePermissionHelper.requestStorageIfNeeded(requireContext())) {
                    return;
                } else {
                    // Clears the saved loop index, posts stop_play and stops PlayerService, so
                    // other playback ends before the preview.
                    PreferenceUtils.remove(MyApplication.getInstance(), "loop_index");
                    RxBus.get().post("refresh", new RefreshEvent<>("stop_play"));
                    Intent serviceIntent = new Intent(getActivity(), PlayerService.class);
                    getActivity().stopService(serviceIntent);
                    if (AppUtils.isEmpty(mEditText.getText().toString().trim())) {
                        Toast.makeText(getActivity(), "请输入内容", Toast.LENGTH_LONG).show();
                        return;
                    }
                    if (isPlaying) {
                        uiHandler.removeMessages(102);
                        uiHandler.removeMessages(105);
                        uiHandler.removeMessages(104);
                        isPlaying = false;
                        SynthesizerManage.instance(getActivity()).cancel();
                        // Stop: the temp file count minus one gives the last segment index, so 4
                        // files give index 3. If that file exists with size 0, synthesis is reset.
                        // A listing error leaves index 0.
                        int offset = 0;
                        try {
                            offset = FileUtils.listFiles(StoragePaths.getTmpDir()).size() - 1;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (FileUtils.canReadPath(segmentPath(offset))
                                && FileUtils.getFileSize(getActivity(), segmentPath(offset)) == 0) {
                            resetSynthesis();
                        }
                        SegmentPlayer.getInstance().stop();
                        if (selectedMusic != null && audioPlayer != null)
                            audioPlayer.stop();
                        updatePlayButton(false);
                    } else {
                        // SVIP anchor without SVIP: on confirm, the trial dialog limits the text
                        // to the remote trial length, reports the event and previews. A limit of
                        // 100 and a 300-character text keep the first 100 characters.
                        if (AppConfig.getInstance().isSvipVoicePerson()) {
                            if (!VipManager.getInstance().isSvip()) {
                                SvipTrialDialog trialDialog = new SvipTrialDialog(getActivity());
                                trialDialog.setText(mEditText.getText().toString().trim());
                                trialDialog.setOnConfirmListener(new ConfirmCallback() {
                                    @Override
                                    public void onConfirm() {
                                        int characterLimit = RemoteConfig.getInstance(getActivity()).getTrialTextLimit();
                                        String text = mEditText.getText().toString().trim();
                                        if (text.length() > characterLimit) {
                                            ttsData.text = text.substring(0, characterLimit);
                                        } else {
                                            ttsData.text = text;
                                        }
                                        ttsData.textLength = ttsData.text.length();
                                        HashMap params = new HashMap<>();
                                        params.put("appid", "YOUR_APP_ID");
                                        UserInfo.getInstance(getActivity());
                                        params.put("userId", UserInfo.userId);
                                        params.put("voiceName", mAnchorNameTv.getText().toString());
                                        params.put("isSvip", "0");
                                        params.put("textSize", "" + ttsData.textLength);
                                        EventReporter.reportEventParams(getActivity(), "PLAY_SVIP", params);
                                        startCompose();
                                    }
                                });
                                trialDialog.show();
                                return;
                            } else {
                                // SVIP user: full text, reported with isSvip 1.
                                ttsData.text = mEditText.getText().toString().trim();
                                ttsData.textLength = ttsData.text.length();
                                HashMap params = new HashMap<>();
                                params.put("appid", "YOUR_APP_ID");
                                UserInfo.getInstance(getActivity());
                                params.put("userId", UserInfo.userId);
                                params.put("voiceName", mAnchorNameTv.getText().toString());
                                params.put("isSvip", "1");
                                params.put("textSize", "" + ttsData.textLength);
                                EventReporter.reportEventParams(getActivity(), "PLAY_SVIP", params);
                            }
                        } else {
                            // Ordinary anchor: the trimmed text and its length go to startCompose.
                            ttsData.text = mEditText.getText().toString().trim();
                            ttsData.textLength = ttsData.text.length();
                        }
                        startCompose();
                    }
                }
                break;
            case R.id.m_delete_iv:
                if (!AppUtils.isEmpty(mEditText.getText().toString())) {
                    DialogHelper.showConfirm(getActivity(), "温馨提示", "是否要清除文本？", "清除", "取消", new BufferProgressDialog.BufferDialogListener() {
                        @Override
                        public void onDismiss() {
                        }

                        @Override
                        public void onCancel() {
                            mEditText.setText("");
                        }
                    });
                } else {
                    toast("已经清空了");
                }
                break;
            case R.id.m_compose_tv:
                // Compose. An SVIP anchor needs SVIP; storage must be mounted with space; the text
                // must be non-empty.
                if (!UserInfo.getInstance().isLogin()) {
                    AppUtils.goToLogin(getActivity());
                    return;
                }
                SegmentPlayer.getInstance().stop();
                if (StoragePermissionHelper.requestStorageIfNeeded(requireContext())) {
                    return;
                } else {
                    if (AppConfig.getInstance().isSvipVoicePerson() && !VipManager.getInstance().isSvip()) {
                        TipDialog tipDialog = new TipDialog(getActivity());
                        tipDialog.setTitle("该主播是金牌主播", "开通超级会员后，尽情使用", 1);
                        tipDialog.show();
                        return;
                    } else {
                        ttsData.text = mEditText.getText().toString().trim();
                        ttsData.textLength = ttsData.text.length();
                        ttsData.voicePersonId = AppConfig.getInstance().getVoicePersonName();
                        // Pending play and end messages are dropped before composing.
                        uiHandler.removeMessages(105);
                        uiHandler.removeMessages(104);
                        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                            ToastHelper.showToast(getActivity(), "存储卡加载异常，请检查后重试");
                            return;
                        }
                        if (Environment.getExternalStorageDirectory().getUsableSpace() <= 0) {
                            ToastHelper.showToast(getActivity(), "存储卡空间不足，请检查后重试");
                            return;
                        }
                        if (AppUtils.isEmpty(mEditText.getText().toString().trim())) {
                            ToastHelper.showToast(getActivity(), "请输入内容");
                            return;
                        }
                        try {
                            // isOnlySync is set when there are no temp segments yet and the text
                            // is under 5000 characters; a listing error leaves it unchanged.
                            if (FileUtils.listFiles(StoragePaths.getTmpDir()).size() == 0 && ttsData.text.length() < 5000) {
                                SynthesizerManage.instance(getActivity()).isOnlySync = true;
                            } else {
                                SynthesizerManage.instance(getActivity()).isOnlySync = false;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Same coin gate as startCompose, sharing the hasShownPayDialog flag, but
                        // a successful check continues into resumeSynthesis.
                        final int[] price = AnchorManager.instance().getAnchorPriceById(ttsData.voicePersonId, ttsData.textLength);
                        if (price != null && !(ttsData.isSvip) && (ttsData.textLength > freeTextLimit) && !(ttsData.isSvipVoicePerson)) {
                            if (hasShownPayDialog) {
                                if (price != null) {
                                    int priceValue = price[0];
                                    if (UserInfo.getInstance(getActivity()).getCoins() < priceValue) {
                                        showRechargeDialog(priceValue);
                                    } else {
                                        parsePauseTags();
                                        resumeSynthesis();
                                    }
                                }
                                return;
                            } else {
                                final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.DialogStyle).create();
                                dialog.show();
                                hasShownPayDialog = true;
                                Window window = dialog.getWindow();
                                int[] size = ScreenUtils.getScreenSize(getActivity());
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.gravity = Gravity.CENTER;
                                lp.width = size[0];
                                lp.height = size[1];
                                window.setAttributes(lp);
                                window.setContentView(R.layout.dialog_pay);
                                TextView hintTv = window.findViewById(R.id.hint);
                                hintTv.setText(String.format(getString(R.string.pay_coins_total), price[0]));
                                TextView contentTv = window.findViewById(R.id.content);
                                contentTv.setText(String.format(getString(R.string.payment_remind), freeTextLimit, freeTextLimit));
                                window.findViewById(R.id.dlg_cancel).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                window.findViewById(R.id.dlg_ok).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        if (price != null) {
                                            int priceValue = price[0];
                                            if (UserInfo.getInstance(getActivity()).getCoins() < priceValue) {
                                                showRechargeDialog(priceValue);
                                            } else {
                                                parsePauseTags();
                                                resumeSynthesis();
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            parsePauseTags();
                            resumeSynthesis();
                        }
                    }
                }
                break;
            case R.id.m_speed_ll:
                uiHandler.sendEmptyMessage(103);
                SpeedActivity.start(getActivity());
                break;
            case R.id.m_music_ll:
                // Sets isUserStopped so the stopped preview shows no completion message.
                isUserStopped = true;
                uiHandler.sendEmptyMessage(103);
                intent.setClass(getActivity(), SeleteMusicActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(int progress) {
        String sizeTip;
        if (progress > 97) {
            progress = 100;
        }
        mProgressTv.setVisibility(View.VISIBLE);
        float delaySec = AppUtils.divideFloat(progress + "", "10", 2);
        // The tag is formatted with '#.##' and the tip with '0.0'; only the tip caps its text at
        // 10.
        pauseTag = "[" + AppUtils.formatDecimal("#.##", delaySec + "") + "秒]";
        if (delaySec < 10.0) {
            sizeTip = "停顿" + AppUtils.formatDecimal("0.0", delaySec + "") + "秒";
        } else {
            sizeTip = "停顿" + 10 + "秒";
        }
        mProgressTv.setText(sizeTip);
    }

    @Override
    public void onVolumeHintHide() {
        mProgressTv.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once all-files access has been granted while the music row was hidden, the row is shown
        // and post-consent init runs.
        if (mMusicLl.getVisibility() == View.GONE && AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            mMusicLl.setVisibility(View.VISIBLE);
            AppUtils.initAfterConsent(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
        // Saves the trimmed text and cursor under 'tts_text' and 'tts_position'; restoreText reads
        // the separate 'cache' key.
        PreferenceUtils.put(getActivity(), "tts_text", mEditText.getText().toString().trim());
        PreferenceUtils.put(getActivity(), "tts_position", String.valueOf(mEditText.getSelectionStart()));
    }

    /**
     * Stops speaking and synthesizing (no callback reaches the page after it is gone) and
     * unregisters from the bus.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        SynthesizerManage.instance(getActivity()).cancel();
        SynthesizerManage.instance(getActivity()).pauseSpeaking();
        // scheduleEndPlay posts 105 only if a music player exists; onDetach then removes it with
        // every other pending message.
        scheduleEndPlay(false);
        RxBus.get().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1: granted access runs post-consent init and posts show_music; a refusal is
        // stored under 'refuse_sdcard'.
        if (requestCode == 1) {
            boolean agreePermission = AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE");
            if (agreePermission) {
                AppUtils.initAfterConsent(getActivity());
                RxBus.get().post("refresh", new RefreshEvent<>("show_music"));
            } else {
                PreferenceUtils.put(getActivity(), "refuse_sdcard", true);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops every pending handler message, so no delayed tick, play or end message runs after
        // detach.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSynthesizeFile(TtsData data, int index) throws IOException {
        // do nothing
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String type = event.name;
        if (type.equals("anchor") || type.equals("anchor2")) {
            refreshAnchor();
            resetSynthesis();
        } else if (type.equals("speed")) {
            String speedText = getSpeedText();
            if (!speedText.equals(mSpeedTv.getText().toString())) {
                resetSynthesis();
            }
            mSpeedTv.setText(speedText);
        } else if (type.equals("music")) {
            showMusicName(AppConfig.getInstance().getBackgroundMusicName());
            loadBgmList();
            currentSegmentIndex = 0;
        } else if (type.equals("txtInput")) {
            refreshAnchor();
            loadCachedText();
        } else if (type.equals("save_file")) {
            // save_file deletes synthesizer.pcm in the temp dir and marks the manager idle with no
            // progress.
            File tmpFile = new File(StoragePaths.getTmpDir() + "synthesizer.pcm");
            if (tmpFile.exists())
                tmpFile.delete();
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            SynthesizerManage.instance(getActivity()).isWorking = false;
        } else if (type.equals("stop_sysc_index")) {
            int idx = event.getIndex();
            if (idx == 0 || idx == -1) {
                stopPlayback();
                resetSynthesis();
            }
        } else if (type.equals("show_music")) {
            mMusicLl.setVisibility(View.VISIBLE);
            showMusicName(AppConfig.getInstance().getBackgroundMusicName());
            loadBgmList();
        } else if (type.equals("vip")) {
            if (isPlaying)
                return;
            resetSynthesis();
        } else if (type.equals("anchor_updata")) {
            // anchor_updata looks up the shown name again. An unknown name reloads the anchors and
            // falls back to the default al_sijia voice; a known name re-syncs the name and id in
            // AppConfig.
            String anchorName = mAnchorNameTv.getText().toString();
            Anchor anchor = AnchorManager.instance().getAnchorByName(anchorName);
            if (anchor == null) {
                AnchorManager.instance().loadAnchors();
                String defaultName = "思佳";
                AppConfig.getInstance().setVoicePersonName(defaultName);
                AppConfig.getInstance().setVoicePersonId("al_sijia");
            } else {
                AppConfig.getInstance().setVoicePersonName(anchorName);
                AppConfig.getInstance().setVoicePersonId(anchor.getDetail().getAnchor().getId());
            }
            refreshAnchor();
            SynthesizerManage.instance(getActivity()).mTotalBufferProgress = 0;
            lastSegmentIndex = 0;
        } else if (type.equals("userinfo")) {
            updateTextLimit();
        } else if (type.equals("muiltInput")) {
            resetSynthesis();
            loadCachedText();
        }
    }

    /**
     * Cancelling the progress dialog cancels synthesis; dismissing it does nothing.
     */
    BufferProgressDialog.BufferDialogListener bufferDialogListener = new BufferProgressDialog.BufferDialogListener() {
        @Override
        public void onCancel() {
            SynthesizerManage.instance(getActivity()).cancel();
        }

        @Override
        public void onDismiss() {
        }
    };

    @Override
    public void toast(CharSequence text) {
        ToastHelper.show(this, text);
    }

    @Override
    public void toast(Object obj, long duration) {
        ToastHelper.showWithDuration(this, obj, duration);
    }
}
