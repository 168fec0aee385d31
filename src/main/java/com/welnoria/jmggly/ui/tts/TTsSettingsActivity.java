/*
 * Turns a synthesis or a saved item into a work on one screen. initView builds the AudioItem (a
 * new PCM file, or the item passed to launch) and resolves its background track into musicTask.
 * Preview runs over RxBus: play posts to the "music" tag for PlayerService, and onPlayEvent moves
 * playState through the replies. A locked musicTask blocks saving until MusicChoiceCallback
 * unlocks it through DialogHelper or a new track is picked. The RxBus registration and the service
 * started in initView are released in onDestroy, which also deletes the synthesis file unless
 * saveWork ran.
 */
package com.welnoria.jmggly.ui.tts;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.PlayEvent;
import com.welnoria.jmggly.bl.rxbus.PlayerService;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.SynthesizerManage;
import com.welnoria.jmggly.common.config.EventReporter;
import com.welnoria.jmggly.common.music.CloudUploader;
import com.welnoria.jmggly.common.music.DownloadManager;
import com.welnoria.jmggly.common.music.DownloadTask;
import com.welnoria.jmggly.core.data.TtsData;
import com.welnoria.jmggly.dialog.ConfirmDialogs;
import com.welnoria.jmggly.dialog.DialogHelper;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.ui.bgmusic.SeleteMusicActivity;
import com.welnoria.jmggly.ui.exportshare.ExportActivity;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.ui.main.HomeActivity;
import com.welnoria.jmggly.userdata.purchase.PurchaseCallback;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The result of a synthesis (or a recording) before it becomes a work: preview it with its
 * background music, change or unlock the music, save it to the works list and go on to export.
 * Opened by the editor's compose with "key_tts_data" and the leading/trailing pauses "start" and
 * "end" (seconds), or by launch() with an existing item. The unlock/change choice for a locked
 * track is MusicChoiceCallback.
 */
public class TTsSettingsActivity extends BaseActivity {
    // The synthesizer's and the recorder's PCM: 16 kHz, 16 bit, mono.
    private static final int BYTES_PER_SECOND = 16000 * 2;

    // Set while the preview played when the screen was left, so that it restarts on return.
    boolean needsRebuild;
    // 0 playing, 1 starting, 2 stopped.
    private int playState = 2;
    /**
     * The work being edited; loadMusic writes its musicName and musicPath, and saveWork stores it.
     */
    private AudioItem item;
    /**
     * Null when no track matches; a non-zero mode marks the track as locked.
     */
    private DownloadTask musicTask;
    /**
     * fromSynthesis and saved together decide whether onDestroy deletes item.path.
     */
    private boolean fromSynthesis;
    private boolean saved;
    private TextView mMusicNameTv;
    private TextView mPlayTv;

    /**
     * The item travels as the "data" extra; initView falls back to its pcmPath when path is empty.
     */
    public static void launch(Activity activity, AudioItem item) {
        Intent intent = new Intent(activity, TTsSettingsActivity.class);
        intent.putExtra("data", item);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tts_settings;
    }

    @Override
    protected void initView() {
        // Must come before any "music" reply can arrive; onDestroy unregisters.
        RxBus.get().register(this);
        startService(new Intent(this, PlayerService.class));
        applyTitleBar(findViewById(R.id.m_root_ll));
        mMusicNameTv = findViewById(R.id.m_music_name_tv);
        mPlayTv = findViewById(R.id.m_play_tv);
        TtsData data = (TtsData) getIntent().getSerializableExtra("key_tts_data");
        if (data != null) {
            fromSynthesis = true;
            item = newWork(data, getIntent().getFloatExtra("start", 0f), getIntent().getFloatExtra("end", 0f));
        } else {
            // Without "key_tts_data", the "data" extra is required, because item is dereferenced
            // at once.
            item = (AudioItem) getIntent().getSerializableExtra("data");
            if (AppUtils.isEmpty(item.path)) {
                item.path = item.pcmPath;
            }
        }
        ((TextView) findViewById(R.id.m_title_tv)).setText("配音设置");
        ((TextView) findViewById(R.id.m_anchor_tv)).setText(AppUtils.isEmpty(item.voiceName) ? "录音机" : item.voiceName);
        ((TextView) findViewById(R.id.m_text_tv)).setText(item.text);
        // The item's own track wins; otherwise the configured background track, or "" for none.
        loadMusic(AppUtils.isEmpty(item.musicName) ? currentMusicName() : item.musicName);
        findViewById(R.id.m_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.m_music_ll).setOnClickListener(v -> {
            // With no track or an unlocked one, the tap goes straight to the picker; onSelected(1)
            // never reads the task, so a null musicTask is fine there.
            if (musicTask != null && musicTask.mode != 0) {
                askUnlock();
            } else {
                new MusicChoiceCallback(this, musicTask).onSelected(1);
            }
        });
        mPlayTv.setOnClickListener(v -> {
            // In state 0 or 1 a tap stops the preview, including one that is still loading.
            if (playState == 2) {
                play();
            } else {
                updatePlayButtons(2);
            }
        });
        findViewById(R.id.m_save_tv).setOnClickListener(v -> {
            // False means the track is locked and the unlock dialog is showing, so the screen
            // stays.
            if (saveWork()) {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("index", 1);
                // These flags bring an existing HomeActivity to the front instead of stacking a
                // new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        });
        findViewById(R.id.m_export_tv).setOnClickListener(v -> {
            if (saveWork()) {
                ExportActivity.start(this, item);
                finish();
            }
        });
    }

    /**
     * A work made from the synthesized PCM, with the leading and trailing pauses as silence, in a
     * file of its own (the next synthesis overwrites the synthesizer's).
     */
    private AudioItem newWork(TtsData data, float start, float end) {
        AudioItem work = new AudioItem();
        long now = System.currentTimeMillis();
        work.audioId = String.valueOf(now);
        work.text = data.text;
        // A 25-character text keeps its first 20 characters as the title.
        work.title = data.text.length() > 20 ? data.text.substring(0, 20) : data.text;
        work.length = data.textLength;
        work.chargeType = data.textLength;
        // The editor hands on the anchor's display name.
        work.voiceName = work.anchorName = data.voicePersonId;
        // The editor's value is a display name; an unknown name falls back to the configured voice
        // person id.
        Anchor anchor = AnchorManager.instance().getAnchorByName(data.voicePersonId);
        work.anchorId = anchor != null ? anchor.getDetail().getAnchor().getId() : AppConfig.getInstance().getVoicePersonId();
        File dir = new File(StoragePaths.getVoiceDataDir());
        dir.mkdirs();
        work.path = new File(dir, work.audioId + ".pcm").getPath();
        try (InputStream in = new FileInputStream(SynthesizerManage.instance(this).getRawPcmFilePath());
             OutputStream out = new FileOutputStream(work.path)) {
            // Silence length in bytes, rounded down to an even count so samples stay whole: 0.5001
            // s gives 16003.2, then 16003, then 16002.
            out.write(new byte[(int) (start * BYTES_PER_SECOND) & ~1]);
            byte[] buf = new byte[8192];
            // Copies the raw PCM in 8 KB chunks until read reports the end.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            out.write(new byte[(int) (end * BYTES_PER_SECOND) & ~1]);
        } catch (Exception e) {
            toast("合成文件读取失败，请重新合成");
        }
        // Milliseconds from the byte count: 96000 bytes × 1000 / 32000 = 3000 ms.
        work.duration = new File(work.path).length() * 1000 / BYTES_PER_SECOND;
        return work;
    }

    private String currentMusicName() {
        return AppConfig.getInstance().isBackgroundMusic() ? AppConfig.getInstance().getBackgroundMusicName() : "";
    }

    /** Finds the named track among the bundled and the user's tracks; none when it is unknown. */
    private void loadMusic(String name) {
        musicTask = null;
        // The bundled tracks come first and the loop stops at the first case-insensitive match, so
        // a bundled track wins over a user track with the same name.
        ArrayList<DownloadTask> tracks = DownloadManager.getInstance().getBuiltinMusic();
        tracks.addAll(DownloadManager.getInstance().getUserMusic());
        for (DownloadTask task : tracks) {
            if (!AppUtils.isEmpty(name) && name.equalsIgnoreCase(task.name)) {
                musicTask = task;
                break;
            }
        }
        // With no match, the label shows R.string.empty and the preview plays without music.
        item.musicName = musicTask == null ? "" : musicTask.name;
        item.musicPath = musicTask == null ? null : musicTask.path;
        mMusicNameTv.setText(musicTask == null ? getString(R.string.empty) : musicTask.name);
    }

    private void askUnlock() {
        // MusicChoiceCallback reads choice 0 as unlock and choice 1 as pick another track.
        ConfirmDialogs.showSelect(this, "温馨提示", "该背景音乐需要解锁后才能使用", "解锁音乐", "更换音乐",
                new MusicChoiceCallback(this, musicTask));
    }

    private void play() {
        // The button reads "加载中..." until the player answers with "play_start".
        PlayEvent event = new PlayEvent("play_music_pcm");
        event.path = item.path;
        event.musicPath = item.musicPath;
        event.mode = 1;
        event.duration = (int) item.duration;
        RxBus.get().post("music", event);
        updatePlayButtons(1);
    }

    /** 0 playing, 1 starting, 2 stopped (stops the preview if it was not). */
    void updatePlayButtons(int state) {
        // The stop request goes out only on a change from 0 or 1 to 2, so repeated stops post
        // nothing.
        if (state == 2 && playState != 2) {
            RxBus.get().post("music", new PlayEvent("stop_music_pcm"));
        }
        playState = state;
        mPlayTv.setText(state == 0 ? "停止试听" : state == 1 ? "加载中..." : "试听");
    }

    /**
     * Saves the item to the works list. A locked track must be unlocked (or changed) first, and the
     * editor is told that its synthesis has been used ("save_file").
     */
    private boolean saveWork() {
        if (musicTask != null && musicTask.mode != 0) {
            askUnlock();
            return false;
        }
        updatePlayButtons(2);
        // Only the first save stamps the time and owner; a repeated save keeps them and writes the
        // same item again.
        if (!saved) {
            item.createTime = System.currentTimeMillis();
            // formatTimestamp receives seconds, so the milliseconds are divided by 1000.
            item.date = AppUtils.formatTimestamp(item.createTime / 1000 + "", "yyyy-MM-dd HH:mm");
            item.userId = UserInfo.userId;
        }
        ExportHistory.getInstance(this).save(item);
        saved = true;
        RxBus.get().post("refresh", new RefreshEvent<>("save_file"));
        return true;
    }

    @Subscribe(tags = {@Tag("music")}, thread = EventThread.MAIN_THREAD)
    public void onPlayEvent(PlayEvent event) {
        if (event.action.equals("play_start")) {
            updatePlayButtons(0);
        } else if (event.action.equals("play_finish") || event.action.equals("play_stop")
                || event.action.equals("play_mp3_completion") || event.action.equals("play_mp3_error")) {
            // Setting playState to 2 first keeps updatePlayButtons from posting a stop for
            // playback that has already ended.
            playState = 2;
            updatePlayButtons(2);
        }
    }

    /** Request 1000: the music picker, which stores its choice as the background music name. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code reloads, so a cancelled picker reloads the same configured name.
        if (requestCode == 1000) {
            loadMusic(currentMusicName());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A running or loading preview is stopped, and onResume restarts it through play.
        if (playState != 2) {
            needsRebuild = true;
            updatePlayButtons(2);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRebuild) {
            needsRebuild = false;
            play();
        }
    }

    /** An unsaved synthesis leaves no file behind. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        stopService(new Intent(this, PlayerService.class));
        // Items opened through launch are never deleted, because fromSynthesis stays false for
        // them.
        if (fromSynthesis && !saved) {
            new File(item.path).delete();
        }
    }

    /**
     * The choice offered for a locked background track.
     */
    static class MusicChoiceCallback implements ConfirmDialogs.Callback {
        final DownloadTask task;
        final TTsSettingsActivity activity;

        MusicChoiceCallback(TTsSettingsActivity activity, DownloadTask task) {
            this.activity = activity;
            this.task = task;
        }

        // 0: unlock the track, 1: pick another track
        @Override
        public void onSelected(int which) {
            // The task's current mode goes to the dialog unchanged. On success, UnlockCallback
            // resets it.
            if (which == 0) {
                // No item goes to the dialog; a mode of 0 would report success without spending
                // coins.
                DialogHelper.getInstance(this.activity).showDialog(null, this.task.mode, "解锁音乐", DialogHelper.UNLOCK_TYPE, new UnlockCallback());
            } else if (which == 1) {
                // Cleared so that returning from the picker does not restart the old preview.
                this.activity.needsRebuild = false;
                this.activity.updatePlayButtons(2);
                Intent intent = new Intent(this.activity, SeleteMusicActivity.class);
                // Request code 1000 is the one onActivityResult reloads the music on.
                this.activity.startActivityForResult(intent, 1000);
            }

        }

        class UnlockCallback implements PurchaseCallback {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                // musicTask is this same object, so the next saveWork passes the lock check.
                task.mode = 0;
                if (task.source == DownloadTask.Source.Store) {
                    // A store track is recorded on the user; a local track is uploaded instead.
                    UserInfo.getInstance(activity).addMusicId(task.id);
                    ResultCallback.getInstance(activity).post("", null);
                } else if (task.source == DownloadTask.Source.Local) {
                    CloudUploader.getInstance(activity).uploadTrack(task);
                }

                DownloadManager.getInstance().start();
                EventReporter.reportEvent(activity, "Music_Coin_Consume", task.name);
                // Makes the unlocked track the configured background music, which currentMusicName
                // returns later.
                AppConfig.getInstance().setBackgroundMusicName(task.name);
            }
        }
    }
}
