/*
 * Keeps a list of VoicePerson rows and mirrors it into AppConfig's multi-voice list. Every edit
 * (anchor, text, pause tag, delete) goes through saveVoices, which stores the rows, redraws the
 * list, stops playback and forgets the last synthesis. Play and compose both run synthesize, which
 * checks the gates and joins the non-empty rows. It then either reuses the previous PCM or starts
 * SynthesizerManage with this fragment as listener, and onSynthesizeEnd hands the result to
 * onSynthesized to play or open settings. RxBus events on the "refresh" and "music" tags update
 * speed, music, anchor choice and the play button, between registration in onCreateView and
 * unregistration in onDestroyView.
 */
package com.welnoria.jmggly.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.AnchorDetail;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.rxbus.PlayEvent;
import com.welnoria.jmggly.bl.rxbus.PlayerService;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.BaseSynthesizer;
import com.welnoria.jmggly.bl.tts.SynthesizerManage;
import com.welnoria.jmggly.bl.tts.VoicePerson;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.common.util.ToastHelper;
import com.welnoria.jmggly.common.music.DownloadManager;
import com.welnoria.jmggly.common.music.DownloadTask;
import com.welnoria.jmggly.core.data.TtsData;
import com.welnoria.jmggly.core.error.SynthErrorHandler;
import com.welnoria.jmggly.dialog.LoadingDialog;
import com.welnoria.jmggly.dialog.TipDialog;
import com.welnoria.jmggly.dialog.VipDialog;
import com.welnoria.jmggly.permission.StoragePermissionHelper;
import com.welnoria.jmggly.ui.adapter.MultiVoiceAdapter;
import com.welnoria.jmggly.ui.adapter.UseAnchorAdapter;
import com.welnoria.jmggly.ui.bgmusic.SeleteMusicActivity;
import com.welnoria.jmggly.ui.tts.AnchorActivity;
import com.welnoria.jmggly.ui.tts.SpeedActivity;
import com.welnoria.jmggly.ui.tts.TTsSettingsActivity;
import com.welnoria.jmggly.userdata.service.VipManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.widget.DelayTimeView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Page 1 of the synthesizer, "多人配音": a dialogue of rows, each with its own anchor and text (the
 * first two rows stay). One row or all of them are synthesized in order, with the pause tags,
 * speed and background music, and listened to; compose goes on to the settings screen as the
 * editor's does, with the texts joined by "|&|" and the anchor names by ";". The rows are kept in
 * AppConfig's multi-voice list, which the player fills to re-open a work here.
 */
public class MultiFragment extends Fragment implements MultiVoiceAdapter.OnVoiceActionListener,
        BaseSynthesizer.SynthesizerManageListener, DelayTimeView.ProgressListener {
    ListView mMultiLv;
    LinearLayout mMusicLl;
    TextView mMusicNameTv;
    TextView mSpeedTv;
    /**
     * Its label is switched between click_play and click_pause by onSynthesized and stopPlay.
     */
    TextView mPlayBtn;
    DelayTimeView delayView;
    LinearLayout mDelayPanel;
    LinearLayout mTTSPanel;
    TextView mProgressTv;
    LinearLayout mRootView;

    private Unbinder unbinder;
    private MultiVoiceAdapter adapter;
    /**
     * Rows in screen order, read from AppConfig in onCreateView; saveVoices stores them back after
     * each change.
     */
    private List<VoicePerson> voices;
    // The row an anchor is being chosen for (-1: a new row), and the row pauses go to.
    private int anchorRow = -1;
    /**
     * Also set by text edits, anchor taps and single-row play, and reset to 0 by a delete; the
     * insert button checks it against the row count before use.
     */
    private int selectedRow;
    // Set while the whole anchor list is open for this page.
    private boolean choosingAnchor;
    /**
     * Appended to the selected row's text by the insert button; onProgressChanged replaces it, so
     * it holds half a second until the slider first moves.
     */
    private String pauseTag = "[0.5秒]";
    /**
     * Path of the background track matched by name in showMusic, or null for none; passed to
     * playRawPcm when listening.
     */
    private String musicPath;
    // What the synthesis is for: true compose, false listen.
    private boolean composing;
    /**
     * True from onSynthesized starting playback until stopPlay or a player end event; decides
     * whether the play button stops or synthesizes.
     */
    private boolean playing;
    /**
     * Parts of the last synthesis that was started, compared in synthesize to reuse its PCM file;
     * cleared by any row edit, a speed change or a synthesis error.
     */
    private List<VoicePerson> synthesized;
    /**
     * Created on the first synthesis and reused afterwards; dismissed in onSynthesizeEnd.
     */
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_multi, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Registration must come before any post on "refresh" or "music" for onRefresh and
        // onPlayEvent to run; onDestroyView undoes it.
        RxBus.get().register(this);
        voices = AppConfig.getInstance().getMultiVoiceList();
        List<AnchorDetail.AnchorBean> anchors = AppConfig.getInstance().getVoiceList();
        // Tops the list up to two rows from the front of the used-anchor list. With no stored rows
        // and three anchors, rows get anchors 0 and 1; with one stored row only anchor 1 is added;
        // too few anchors leave fewer rows.
        for (int i = voices.size(); i < 2 && i < anchors.size(); i++) {
            VoicePerson voice = new VoicePerson();
            setAnchor(voice, anchors.get(i));
            voices.add(voice);
        }
        adapter = new MultiVoiceAdapter(getActivity());
        adapter.setVoices(voices);
        adapter.setListener(this);
        mMultiLv.setAdapter(adapter);
        delayView.setProgressListener(this);
        // Speed label and music name come from AppConfig now, and again when the matching refresh
        // event arrives.
        mSpeedTv.setText(speedText());
        showMusic();
        return v;
    }

    /**
     * Copies name, id and the gold flag ("1" means SVIP) from the bean, and looks the icon up by
     * name; an unknown anchor or an icon of -1 falls back to the default avatar.
     */
    private void setAnchor(VoicePerson voice, AnchorDetail.AnchorBean bean) {
        voice.name = bean.getName();
        voice.id = bean.getId();
        voice.issvip = "1".equals(bean.getIssvip());
        Anchor anchor = AnchorManager.instance().getAnchorByName(bean.getName());
        voice.icon = anchor != null && anchor.getIcon() != -1 ? anchor.getIcon() : R.mipmap.avatar_default;
    }

    /** Keeps the rows and drops what was synthesized for the old ones. */
    private void saveVoices() {
        AppConfig.getInstance().setMultiVoiceList(voices);
        adapter.notifyDataSetChanged();
        // Stopping and forgetting synthesized makes the next play synthesize again instead of
        // reusing audio of the old text.
        stopPlay();
        synthesized = null;
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_add_anchor_ll:
                chooseAnchor(-1);
                break;
            case R.id.m_insert_tv:
                // selectedRow may point past the end after rows change, so the tag is added only
                // to an existing row. A null text becomes just the tag: null plus "[0.5秒]" gives
                // "[0.5秒]".
                if (selectedRow < voices.size()) {
                    VoicePerson voice = voices.get(selectedRow);
                    voice.input = (voice.input == null ? "" : voice.input) + pauseTag;
                    saveVoices();
                }
                break;
            case R.id.m_music_ll:
                // Playback stops before leaving; the choice comes back through the "music" or
                // "speed" refresh events.
                stopPlay();
                startActivity(new Intent(getActivity(), SeleteMusicActivity.class));
                break;
            case R.id.m_speed_ll:
                stopPlay();
                SpeedActivity.start(getActivity());
                break;
            case R.id.play_btn:
            case R.id.play:
                // Both play ids toggle: stop if playing, otherwise synthesize every row for
                // listening.
                if (playing) {
                    stopPlay();
                } else {
                    synthesize(voices, false);
                }
                break;
            case R.id.m_compose_tv:
                // Compose synthesizes every row and, on success, opens the settings screen instead
                // of playing.
                synthesize(voices, true);
                break;
            default:
                break;
        }
    }

    /** Anchors used before, and "more" (the trailing item) for the whole list. */
    private void chooseAnchor(int row) {
        // Kept for applyAnchor, which runs later from the grid tap or from onRefresh after the
        // full list returns.
        anchorRow = row;
        final List<AnchorDetail.AnchorBean> anchors = AppConfig.getInstance().getVoiceList();
        UseAnchorAdapter anchorAdapter = new UseAnchorAdapter(getActivity());
        anchorAdapter.setAnchors(anchors);
        // -1 so no anchor shows as selected.
        anchorAdapter.setSelectedPosition(-1);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(4);
        grid.setAdapter(anchorAdapter);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle("选择主播").setView(grid).show();
        grid.setOnItemClickListener((parent, v, position, id) -> {
            dialog.dismiss();
            // A tap one past the list is the trailing item: with 5 anchors, position 5 opens
            // AnchorActivity with type "multi", and positions 0 to 4 apply that anchor directly.
            if (position == anchors.size()) {
                // Lets onRefresh tell an "anchor2" event caused by this page from ones caused
                // elsewhere.
                choosingAnchor = true;
                Intent intent = new Intent(getActivity(), AnchorActivity.class);
                intent.putExtra("type", "multi");
                startActivity(intent);
            } else {
                applyAnchor(anchors.get(position));
            }
        });
    }

    private void applyAnchor(AnchorDetail.AnchorBean bean) {
        // An in-range row gets the new anchor; -1 or a stale index appends a new row and opens its
        // text dialog at once with empty text.
        if (anchorRow >= 0 && anchorRow < voices.size()) {
            setAnchor(voices.get(anchorRow), bean);
            saveVoices();
        } else {
            VoicePerson voice = new VoicePerson();
            setAnchor(voice, bean);
            voices.add(voice);
            saveVoices();
            // The new row is last, so its index is size - 1.
            onEditInput(voices.size() - 1, "");
        }
    }

    @Override
    public void onEditInput(final int position, String input) {
        // Records the row, so the pause button inserts into the row last edited.
        selectedRow = position;
        final EditText editText = new EditText(getActivity());
        editText.setText(input);
        editText.setHint("请输入" + voices.get(position).name + "的台词");
        new AlertDialog.Builder(getActivity()).setTitle(voices.get(position).name).setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> {
                    // Text is trimmed before storing; Cancel leaves the row as it was.
                    voices.get(position).input = editText.getText().toString().trim();
                    saveVoices();
                }).show();
    }

    @Override
    public void onAnchorClick(int position) {
        selectedRow = position;
        chooseAnchor(position);
    }

    @Override
    public void onDeleteClick(int position) {
        // Positions 0 and 1, and any index past the end, do nothing.
        if (position > 1 && position < voices.size()) {
            voices.remove(position);
            // Resets the pause target, since the old index may now be past the end or name another
            // row.
            selectedRow = 0;
            saveVoices();
        }
    }

    @Override
    public void onPlayClick(int position) {
        selectedRow = position;
        // Wrapping one row sends it through the same gates and reuse check; if this row alone was
        // synthesized last, its audio plays again without a new synthesis.
        List<VoicePerson> one = new ArrayList<>();
        one.add(voices.get(position));
        synthesize(one, false);
    }

    /**
     * Synthesizes the rows with text, each in its anchor's voice, under the editor's gates: login,
     * storage, gold anchors for SVIP only, and coins for long texts. The result is listened to or,
     * for compose, handed to the settings screen.
     */
    private void synthesize(List<VoicePerson> rows, boolean compose) {
        // Login comes first: nothing is synthesized without a logged-in user.
        if (!UserInfo.getInstance().isLogin()) {
            AppUtils.goToLogin(getActivity());
            return;
        }
        // A true result stops here, and nothing in this method resumes the action afterwards.
        if (StoragePermissionHelper.requestStorageIfNeeded(requireContext())) {
            return;
        }
        List<VoicePerson> parts = new ArrayList<>();
        StringBuilder text = new StringBuilder();
        StringBuilder names = new StringBuilder();
        int length = 0;
        for (VoicePerson voice : rows) {
            // Rows with empty text are skipped, so they neither join the text nor count toward the
            // length.
            if (AppUtils.isEmpty(voice.input)) {
                continue;
            }
            // One gold anchor in any non-empty row stops the whole synthesis for a non-SVIP user.
            if (voice.issvip && !VipManager.getInstance().isSvip()) {
                TipDialog tipDialog = new TipDialog(getActivity());
                tipDialog.setTitle("该主播是金牌主播", "开通超级会员后，尽情使用", 1);
                tipDialog.show();
                return;
            }
            parts.add(voice);
            // Separators go only between parts: texts "a", "b", "c" give "a|&|b|&|c" and names X,
            // Y, Z give "X;Y;Z". MyRecordFragment.onEdit splits saved works on the same
            // separators.
            text.append(parts.size() > 1 ? "|&|" : "").append(voice.input);
            names.append(parts.size() > 1 ? ";" : "").append(voice.name);
            // Summed characters of the kept texts without separators: "ab" and "cde" give 5.
            length += voice.input.length();
        }
        if (parts.isEmpty()) {
            ToastHelper.showToast(getActivity(), "请输入内容");
            return;
        }
        // Coin check for non-SVIP users past the free limit: the price comes from the first part's
        // anchor only, and price[0] is compared with the coin balance; a null price lets synthesis
        // go on.
        if (!VipManager.getInstance().isSvip() && length > RemoteConfig.getInstance(getActivity()).getFreeTextLimit()) {
            int[] price = AnchorManager.instance().getAnchorPriceById(parts.get(0).id, length);
            if (price != null && UserInfo.getInstance(getActivity()).getCoins() < price[0]) {
                VipDialog vipDialog = new VipDialog(getActivity());
                vipDialog.setType(VipDialog.TYPE_DEFAULT);
                vipDialog.setContent(price[0]);
                vipDialog.show();
                return;
            }
        }
        // Stops any playing audio before the compose flag changes.
        stopPlay();
        composing = compose;
        TtsData data = new TtsData();
        data.text = text.toString();
        data.textLength = length;
        data.voicePersonId = names.toString();
        VipManager.getInstance().setTtsData(data);
        SynthesizerManage manage = SynthesizerManage.instance(getActivity());
        // Same parts in the same order, with the raw PCM still on disk, skip synthesis; the new
        // TtsData is attached so compose carries the current text. The match depends on
        // List.equals and so on VoicePerson's equals.
        if (parts.equals(synthesized) && new File(manage.getRawPcmFilePath()).exists()) {
            manage.mTtsData = data;
            onSynthesized();
            return;
        }
        manage.clearForNewText();
        // Stored before the result is known; onSynthesizeEnd clears it on failure.
        synthesized = parts;
        // The synthesizer reads the parts from the multi-voice list; the rows are stored again
        // once it has.
        AppConfig.getInstance().setMultiVoiceList(parts);
        // Flags on the shared manager are set before start, so this run uses them.
        manage.isMulti = true;
        manage.isOnlySync = true;
        manage.isContinue = false;
        // Makes this fragment the listener, so onSynthesizeEnd receives the outcome.
        manage.setSynthesizerManageListener(this);
        manage.start(data);
        AppConfig.getInstance().setMultiVoiceList(voices);
        // The dialog can't be closed by touching outside; only onSynthesizeEnd dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity(), "正在合成...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.showLoading();
    }

    /**
     * Compose starts the settings screen with the manager's current TtsData and 0 for start and
     * end. Listen plays the raw PCM with musicPath (null for none) and switches the button to
     * pause.
     */
    private void onSynthesized() {
        SynthesizerManage manage = SynthesizerManage.instance(getActivity());
        if (composing) {
            Intent intent = new Intent(getActivity(), TTsSettingsActivity.class);
            intent.putExtra("key_tts_data", manage.mTtsData);
            intent.putExtra("start", 0f);
            intent.putExtra("end", 0f);
            startActivity(intent);
        } else {
            manage.playRawPcm(musicPath);
            playing = true;
            mPlayBtn.setText(R.string.click_pause);
        }
    }

    /**
     * Posts a stop to the player only when this page started playback, but always resets the flag
     * and the label; the null check covers calls made when the view is not bound.
     */
    private void stopPlay() {
        if (playing) {
            RxBus.get().post("music", new PlayEvent("stop_music_pcm"));
        }
        playing = false;
        if (mPlayBtn != null) {
            mPlayBtn.setText(R.string.click_play);
        }
    }

    @Override
    public void onSynthesizeEnd(int stage, String errorMsg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // The fragment may be detached when the callback arrives; with no activity nothing more
        // runs.
        if (getActivity() == null) {
            return;
        }
        if (stage == 0) {
            SynthesizerManage.instance(getActivity()).savePcmFileAndDeleteSrcFile();
            onSynthesized();
            return;
        }
        synthesized = null;
        SynthErrorHandler.showError(getActivity(), stage, errorMsg);
    }

    /** As the editor's slider: 35 gives the tag "[3.5秒]", above 97 gives "[10秒]". */
    @Override
    public void onProgressChanged(int progress) {
        // Progress 12 gives 1.2 seconds: the tag uses "#.##" ("[1.2秒]") and the hint "0.#"
        // ("停顿1.2秒").
        float delaySec = AppUtils.divideFloat((progress > 97 ? 100 : progress) + "", "10", 2);
        pauseTag = "[" + AppUtils.formatDecimal("#.##", delaySec + "") + "秒]";
        mProgressTv.setVisibility(View.VISIBLE);
        mProgressTv.setText("停顿" + AppUtils.formatDecimal("0.#", delaySec + "") + "秒");
    }

    @Override
    public void onVolumeHintHide() {
        // Hides the hint that onProgressChanged showed.
        mProgressTv.setVisibility(View.GONE);
    }

    private String speedText() {
        // The stored speed is a numeric string (a non-numeric one throws NumberFormatException).
        // 50 shows the default label; other values map linearly to a multiplier: 0 gives 0.60X,
        // 100 gives 1.40X, 150 gives 1.80X.
        int speed = Integer.parseInt(AppConfig.getInstance().getVoiceSpeed());
        return speed == 50 ? getString(R.string.read_speed) : new DecimalFormat("0.00").format(speed / 125.0F + 0.6F) + "X";
    }

    private void showMusic() {
        // Starts as null, so a missing or renamed track shows the empty label instead of a stale
        // path.
        musicPath = null;
        // With background music off the name is empty and matches no track.
        String name = AppConfig.getInstance().isBackgroundMusic() ? AppConfig.getInstance().getBackgroundMusicName() : "";
        ArrayList<DownloadTask> tracks = DownloadManager.getInstance().getBuiltinMusic();
        // Built-in and user tracks are searched as one list; names compare case-insensitively and
        // the last match wins.
        tracks.addAll(DownloadManager.getInstance().getUserMusic());
        for (DownloadTask task : tracks) {
            if (!AppUtils.isEmpty(name) && name.equalsIgnoreCase(task.name)) {
                musicPath = task.path;
            }
        }
        mMusicNameTv.setText(musicPath == null ? getString(R.string.empty) : name);
    }

    @Subscribe(tags = {@Tag("refresh")}, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent event) {
        String type = event.name;
        // Acts on "anchor2" only while this page has the full list open; the chosen anchor is read
        // back by id from AppConfig.
        if (type.equals("anchor2") && choosingAnchor) {
            choosingAnchor = false;
            // An anchor chosen from the whole list joins the anchors used before.
            Anchor anchor = AnchorManager.instance().getAnchorById(AppConfig.getInstance().getVoicePersonId());
            if (anchor != null) {
                AnchorDetail.AnchorBean bean = anchor.getDetail().getAnchor();
                List<AnchorDetail.AnchorBean> anchors = AppConfig.getInstance().getVoiceList();
                // Removing by name from the end keeps indexes valid; the anchor then goes to the
                // front, so an anchor used before moves to position 0 instead of appearing twice.
                for (int i = anchors.size() - 1; i >= 0; i--) {
                    if (bean.getName().equals(anchors.get(i).getName())) {
                        anchors.remove(i);
                    }
                }
                anchors.add(0, bean);
                AppConfig.getInstance().setVoiceList(anchors);
                // anchorRow, set in chooseAnchor, decides whether a row is replaced or added.
                applyAnchor(bean);
            }
        } else if (type.equals("speed")) {
            mSpeedTv.setText(speedText());
            // A speed change makes the stored audio outdated, so the next play synthesizes again.
            synthesized = null;
        } else if (type.equals("music")) {
            showMusic();
        } else if (type.equals("stop_sysc_index") && event.getIndex() != 1) {
            stopPlay();
        } else if (type.equals("stop_sysc_index")) {
            // This page is shown: the player runs again, as other screens may have stopped it.
            getActivity().startService(new Intent(getActivity(), PlayerService.class));
        }
    }

    @Subscribe(tags = {@Tag("music")}, thread = EventThread.MAIN_THREAD)
    public void onPlayEvent(PlayEvent event) {
        // Any end, stop or error from the player clears playing first, so stopPlay posts no second
        // stop and only resets the label.
        if (event.action.equals("play_finish") || event.action.equals("play_stop")
                || event.action.equals("play_mp3_completion") || event.action.equals("play_mp3_error")) {
            playing = false;
            stopPlay();
        }
    }

    /** Shown again: the player runs, as other screens may have stopped it. */
    @Override
    public void onResume() {
        super.onResume();
        getActivity().startService(new Intent(getActivity(), PlayerService.class));
    }

    @Override
    public void onDestroyView() {
        // Stops playback while the view still exists, then unregisters, stops the player service
        // and unbinds last.
        stopPlay();
        super.onDestroyView();
        RxBus.get().unregister(this);
        getActivity().stopService(new Intent(getActivity(), PlayerService.class));
        unbinder.unbind();
    }
}
