/*
 * Runs a segmented voice recorder screen driven by a three-state machine on the record button,
 * which posts RxBus "record" events to the RecordService started in initView and draws the
 * AudioFrame events that come back into a WaveView. A Chronometer shows the running total across
 * segments, using pausedDuration and segmentStartTime to carry time over each pause. The play
 * button steps PcmRecorder through segment files 0.pcm to N.pcm, where N is segmentCount, with its
 * onTick callback and the handler moving to the next file. Saving strips each segment's 44-byte
 * header, joins them into raw.pcm and copies that to a dated file on a new AudioItem. It then
 * opens either the player or the TTS settings screen.
 */
package com.welnoria.jmggly.ui.main;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.ScreenUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.AudioFrame;
import com.welnoria.jmggly.bl.rxbus.RecordEvent;
import com.welnoria.jmggly.bl.rxbus.RecordService;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.util.PcmRecorder;
import com.welnoria.jmggly.dialog.TwoButtonDialog;
import com.welnoria.jmggly.dialog.ConfirmDialogs;
import com.welnoria.jmggly.userdata.listener.ActionCallback;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.ui.play.PlayActivity;
import com.welnoria.jmggly.ui.tts.TTsSettingsActivity;
import com.welnoria.widget.WaveView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;

import common.util.common.PreferenceUtils;

/**
 * 功能：录音机
 */
public class RecordActivity extends BaseActivity implements Chronometer.OnChronometerTickListener {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.waveView)
    WaveView waveView;
    @BindView(R.id.record_btn)
    ImageView recordBtn;
    @BindView(R.id.yes)
    ImageView yesImg;
    @BindView(R.id.bot_layout)
    LinearLayout playLayout;
    @BindView(R.id.tv_bot_title)
    TextView mPlayBtn;
    @BindView(R.id.no)
    ImageView noImg;
    @BindView(R.id.record_chronometer)
    Chronometer chronometer;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.tips_layout_ll)
    LinearLayout mTipLl;

    /**
     * Chronometer text captured at the last pause, such as "00:00:07"; onChronometerTick stops the
     * playback clock when the text reaches it, and resetRecording clears it to null.
     */
    private String pausedTimeText;

    /**
     * Names the action the next record tap performs: start before any recording, pause while
     * recording, resume while paused.
     */
    private RecordState state;
    /**
     * Plays the segment files back one after another; its callbacks and data listener are wired in
     * initView.
     */
    private PcmRecorder pcmRecorder;
    private PcmRecorder.DataListener dataListener;

    /**
     * Frame animation shown on the record button while recording; loaded once in initView.
     */
    AnimationDrawable recordAnimation;

    private AudioItem recordInfo = null;
    /**
     * Number of the newest segment, counted from zero, so segments 0 to segmentCount exist; it
     * rises on each resume and returns to 0 in resetRecording.
     */
    private int segmentCount = 0;
    /**
     * True from a start or resume until the next pause; onStop and onChronometerTick leave the
     * chronometer running while it is set.
     */
    private boolean recordingActive = false;
    /**
     * Total milliseconds of finished recording segments; resume backdates the chronometer base by
     * it so the clock continues from the earlier total.
     */
    private long pausedDuration = 0;
    /**
     * elapsedRealtime at which the current recording segment began.
     */
    private long segmentStartTime = 0;
    /**
     * Segment being played back; the handler advances it and resets it to 0 after the last one.
     */
    private int segmentIndex = 0;

    /**
     * Created with the activity on the main thread, so PcmRecorder callbacks reach the views
     * through it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Moves playback to the next segment file, or after segment segmentCount rewinds
                // to 0, restores the play label and stops the clock; with segmentCount 2 it plays
                // 0, 1 and 2, then stops.
                case 1:
                    segmentIndex++;
                    if (segmentIndex <= segmentCount) {
                        pcmRecorder.start(StoragePaths.getRawPcmDir() + segmentIndex + ".pcm", dataListener);
                    } else {
                        segmentIndex = 0;
                        mPlayBtn.setText(R.string.click_play);
                        chronometer.stop();
                    }
                    break;
                // Draws one sample passed as a Short in msg.obj.
                case 2:
                    waveView.addData((Short) msg.obj);
                    break;
            }
            return false;
        }
    });

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record;
    }

    @Override
    public void onBackPressed() {
        // Stops any recording or playback first so the chronometer text is frozen; "00:00:00"
        // means nothing was recorded, so the screen closes without asking.
        pauseRecording();
        if ("00:00:00".equals(chronometer.getText().toString())) {
            finish();
        } else {
            confirmExit();
        }
    }

    @Override
    public void onChronometerTick(Chronometer chronometer) {
        String timeText = chronometer.getText().toString();
        // Playback restarts the chronometer from zero (see bot_layout), so this stops it when it
        // reaches the length that was recorded. It does nothing while pausedTimeText is null or
        // while recording, whose resumed timer passes that text too.
        if (!recordingActive && pausedTimeText != null && timeText.equals(pausedTimeText)) {
            chronometer.stop();
        }
    }

    /**
     * Pending handler messages are dropped so no playback step runs after the views are gone;
     * segment files are deleted and the service stopped, so an unsaved recording is lost here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
        handler.removeMessages(2);
        FileUtils.deleteFilesInDir(StoragePaths.getRawPcmDir());
        stopService(new Intent(this, RecordService.class));
        RxBus.get().unregister(this);
    }

    /**
     * Receives audio frames on the main thread and draws every 60th sample of the filled part of
     * the buffer, the same stride the playback listener uses.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("record")
            }
    )
    public void onRecordData(AudioFrame event) {
        short[] buffer = event.getData();
        for (int i = 0; i < event.getLength(); i += 60) {
            waveView.addData(buffer[i]);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 comes from the record button's request; toggleRecording checks the
        // permission again, so a denial shows the settings message instead of recording.
        if (requestCode == 1) {
            toggleRecording();
        }
    }

    @OnClick({R.id.m_back_iv, R.id.yes, R.id.no, R.id.record_btn, R.id.bot_layout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Same exit rule as onBackPressed.
            case R.id.m_back_iv:
                pauseRecording();
                if ("00:00:00".equals(chronometer.getText().toString())) {
                    finish();
                } else {
                    confirmExit();
                }
                break;
            case R.id.record_btn:
                // Without the permission, the stored "refuse_record_audio" flag chooses between an
                // explanation dialog that then asks the system and a rationale pointing the user
                // to settings.
                if (!AppUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    Boolean refuseBefore = (Boolean) PreferenceUtils.get(this, "refuse_record_audio", false);

                    if (!refuseBefore) {

                        AppUtils.showRecordPermissionDialog(this, new ActionCallback() {
                            @Override
                            public void onAction() {
                                ActivityCompat.requestPermissions(RecordActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                            }
                        });
                    } else {

                        AppUtils.showPermissionRationale(this, "录音/麦克风");
                    }
                } else {
                    toggleRecording();
                }
                break;
            case R.id.yes:
                if (recordAnimation != null) {
                    recordAnimation.stop();
                }
                // Saving needs a logged-in user, so others are sent to login without the dialog
                // opening.
                if (!UserInfo.getInstance().isLogin()) {
                    AppUtils.goToLogin(RecordActivity.this);
                    return;
                }
                showSaveDialog();
                break;
            case R.id.bot_layout:
                // Toggles playback: stopping rewinds to the first segment, and starting resets the
                // clock to zero and plays from segmentIndex, after which the handler chains the
                // remaining segments.
                if (pcmRecorder.isRecording()) {
                    if (pcmRecorder != null) {
                        pcmRecorder.stop();
                    }
                    mPlayBtn.setText(R.string.click_play);
                    segmentIndex = 0;
                } else {
                    chronometer.setBase(SystemClock.elapsedRealtime());
                    chronometer.start();
                    mPlayBtn.setText(R.string.click_pause);
                    playLayout.setBackgroundResource(R.drawable.rect_change_theme_10);
                    pcmRecorder.start(StoragePaths.getRawPcmDir() + segmentIndex + ".pcm", dataListener);
                }
                break;
            case R.id.no:
                if (recordAnimation != null) {
                    recordAnimation.stop();
                }
                // Only the positive button clears the segments and restores the initial screen.
                new android.app.AlertDialog.Builder(this).setTitle("是否要删除此条录音？").setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetRecording();
                    }
                }).create().show();
                break;
        }
    }

    /**
     * Returns early without the permission or a login, then advances the state machine: start
     * times the first segment from zero, pause freezes the clock and enables save, delete and
     * play, and resume opens a new segment and disables those buttons until the next pause.
     */
    private void toggleRecording() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) {
            String message = String.format("此功能需要使用麦克风录音，您已经禁用录音权限，如需使用此功能，请在\"手机设置\"->\"应用\"->\"权限管理\"里面找到%s应用，打开录音使用权限！", getString(R.string.app_name));
            ConfirmDialogs.showMessage(this, message);
            return;
        }
        if (!UserInfo.getInstance().isLogin()) {
            AppUtils.goToLogin(RecordActivity.this);
            return;
        }
        switch (state) {
            case start:
                mTipLl.setVisibility(View.GONE);
                // Code 1 is posted here, code 2 on resume and code 3 on pause, each with the
                // current segmentCount.
                RxBus.get().post("record", new RecordEvent(1, segmentCount));
                segmentStartTime = SystemClock.elapsedRealtime();
                chronometer.setBase(SystemClock.elapsedRealtime());
                int currTime = (int) ((SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000 / 60);
                // Chronometer's %s shows MM:SS, so the prefix adds a leading field. The base is
                // set just now, so currTime is 0, the format is "00:%s" and the text reads
                // "00:00:00", the value the exit checks compare against.
                chronometer.setFormat("0" + String.valueOf(currTime) + ":%s");
                chronometer.start();
                state = RecordState.pause;
                recordBtn.setImageDrawable(recordAnimation);
                recordAnimation.start();
                recordingActive = true;
                break;
            case pause:
                if (recordAnimation != null) {
                    recordAnimation.stop();
                }
                // Example: a 4 s first segment and a 3 s second one leave pausedDuration at 7000
                // ms.
                pausedDuration += SystemClock.elapsedRealtime() - segmentStartTime;
                yesImg.setImageResource(R.mipmap.icon_yes_select);
                yesImg.setClickable(true);
                noImg.setImageResource(R.mipmap.icon_no_select);
                playLayout.setBackgroundResource(R.drawable.rect_change_theme_10);
                playLayout.setClickable(true);
                noImg.setClickable(true);
                state = RecordState.resume;
                recordBtn.setImageResource(R.drawable.record_pause);
                chronometer.stop();
                RxBus.get().post("record", new RecordEvent(3, segmentCount));
                recordingActive = false;
                // Saved for onChronometerTick, which stops the playback clock at this length.
                pausedTimeText = chronometer.getText().toString();
                break;
            case resume:
                recordingActive = true;
                // Playback and recording share the chronometer, so playback is stopped before a
                // new segment begins.
                if (pcmRecorder != null && pcmRecorder.isRecording()) {
                    if (pcmRecorder != null) {
                        pcmRecorder.stop();
                    }
                    mPlayBtn.setText(R.string.click_play);
                    segmentIndex = 0;
                }
                if (recordAnimation != null) {
                    recordAnimation.stop();
                }
                // With two earlier segments this becomes 2, and mergeSegments later reads 0.pcm,
                // 1.pcm and 2.pcm.
                segmentCount++;
                segmentStartTime = SystemClock.elapsedRealtime();
                state = RecordState.pause;
                // Backdating the base by pausedDuration continues the display: with 7000 ms
                // recorded it resumes at 00:00:07.
                chronometer.setBase(SystemClock.elapsedRealtime() - pausedDuration);
                chronometer.start();
                recordBtn.setImageDrawable(recordAnimation);
                recordAnimation.start();
                RxBus.get().post("record", new RecordEvent(2, segmentCount));
                playLayout.setClickable(false);
                playLayout.setBackgroundResource(R.drawable.rect_change_gray_10);
                yesImg.setImageResource(R.mipmap.icon_yes);
                yesImg.setClickable(false);
                noImg.setImageResource(R.mipmap.icon_no);
                noImg.setClickable(false);
                break;
        }
    }


    /**
     * Destination of mergeSegments and source that processRecordFile copies and deletes.
     */
    public String getRawPcmPath() {
        return StoragePaths.getRecordDir() + "raw.pcm";
    }

    @Override
    protected void initView() {
        // Keeps the screen on for the whole session; from Android O the service is started with
        // startForegroundService, which expects it to enter the foreground soon after.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 后台录音服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(RecordActivity.this, RecordService.class));
        } else {
            startService(new Intent(RecordActivity.this, RecordService.class));
        }
        RxBus.get().register(this);

        mTitleTv.setText("录音机");
        applyTitleBar(mRootLl);
        chronometer.setOnChronometerTickListener(this);
        chronometer.setBase(SystemClock.elapsedRealtime());
        // Save, delete and play stay disabled until the first pause.
        yesImg.setClickable(false);
        playLayout.setClickable(false);
        noImg.setClickable(false);

        recordAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.record_anim);

        // Removes segment files left from an earlier session so they are not merged into this
        // recording.
        FileUtils.deleteFilesInDir(StoragePaths.getRawPcmDir());
        state = RecordState.start;
        mPlayBtn.setText(R.string.click_play);

        pcmRecorder = new PcmRecorder(new PcmRecorder.Callback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onStop() {
                // View updates run on the UI thread; the chronometer keeps running while a
                // recording is active because it then times the recording.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPlayBtn.setText(R.string.click_play);
                        if (!recordingActive) {
                            chronometer.stop();
                        }
                    }
                });
            }

            // 当前一段结束时，交给 handler 继续下一段
            @Override
            public void onTick() {
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(String s) {

            }
        });

        dataListener = new PcmRecorder.DataListener() {

            @Override
            public void onData(byte[] data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 16 位小端 PCM，按步长取样绘制波形
                        for (int i = 0; i < data.length - 1; i += 120) {
                            // Little-endian bytes: 0x34 then 0x12 give 0x1234. The bound length -
                            // 1 keeps i + 1 inside the array, and the 120-byte step is 60 samples.
                            short sample = (short) ((data[i + 1] << 8 & 0xFF00) + (data[i] & 0xFF));
                            waveView.addData(sample);
                        }
                    }
                });
            }
        };
    }

    /**
     * Appends segments 0 through segmentCount to raw.pcm in order, each without its header,
     * deleting each source after copying. An exception, such as a missing segment file, ends the
     * loop at that segment and is only logged, so later segments are not copied.
     */
    private void mergeSegments() {
        String rawPcmDir = StoragePaths.getRawPcmDir();
        String rawPcmPath = getRawPcmPath();
        try {
            RandomAccessFile mergedFile = new RandomAccessFile(rawPcmPath, "rw");

            byte[] buffer = new byte[5120];

            for (int i = 0; i <= segmentCount; i++) {
                String path = String.format("%s%d.pcm", rawPcmDir, i);

                RandomAccessFile sourceFile = new RandomAccessFile(path, "r");

                // 跳过 44 字节的文件头
                sourceFile.seek(44L);

                int size;
                while ((size = sourceFile.read(buffer)) != -1) {
                    mergedFile.write(buffer, 0, size);
                }

                FileUtils.deleteFile(path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the screen to its first state: no segments, zero duration, state start, and save,
     * delete and play disabled, so the next record tap begins again at segment 0.
     */
    private void resetRecording() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        FileUtils.deleteFilesInDir(StoragePaths.getRawPcmDir());
        pausedTimeText = null;
        pausedDuration = 0;
        state = RecordState.start;
        yesImg.setImageResource(R.mipmap.icon_yes);
        yesImg.setClickable(false);
        noImg.setImageResource(R.mipmap.icon_no);
        noImg.setClickable(false);
        playLayout.setClickable(false);
        segmentCount = 0;
        playLayout.setBackgroundResource(R.drawable.rect_change_gray_10);
        recordBtn.setImageResource(R.mipmap.record);
    }

    /**
     * Shows a screen-sized dialog whose third button only dismisses it, second saves to history
     * and opens the player, and first prepares the file and opens the TTS settings screen. Each
     * working button builds a new AudioItem whose date, formatted from the seconds of createTime,
     * names the saved files.
     */
    private void showSaveDialog() {
        AlertDialog dialog = new android.app.AlertDialog.Builder(this, R.style.DialogStyle).create();
        dialog.show();
        Window window = dialog.getWindow();
        //设置窗口全屏
        int[] screenSize = ScreenUtils.getScreenSize(this);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = screenSize[0];
        lp.height = screenSize[1];
        window.setAttributes(lp);
        window.setContentView(R.layout.dialog_record_save_dialog);
        window.findViewById(R.id.dialog_three_thirdBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.dialog_three_secondBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (recordAnimation != null) {
                    recordAnimation.stop();
                }
                recordInfo = new AudioItem();
                recordInfo.userId = UserInfo.getInstance().userId;
                recordInfo.createTime = System.currentTimeMillis();
                recordInfo.date = AppUtils.formatTimestamp(recordInfo.createTime / 1000 + "", "yyyyMMddHHmmss");
                // audioId is the creation time in milliseconds as text.
                recordInfo.audioId = recordInfo.createTime+"";
                recordInfo.title = getString(R.string.app_name) + "-专业配音服务软件";
                recordInfo.desc = "";
                ExportHistory.getInstance(RecordActivity.this).save(recordInfo);
                // The author is the user's name unless it is empty or the literal "null",
                // otherwise authName; when both fail it stays unset.
                if (!AppUtils.isEmpty(UserInfo.getInstance(RecordActivity.this).name) && !UserInfo.getInstance(RecordActivity.this).name.equals("null")) {
                    recordInfo.author = UserInfo.getInstance(RecordActivity.this).name;
                } else if (!AppUtils.isEmpty(UserInfo.getInstance(RecordActivity.this).authName)) {
                    recordInfo.author = UserInfo.getInstance(RecordActivity.this).authName;
                }
                recordInfo.segmentTag = 3;

                pauseRecording();
                ConfirmDialogs.show(RecordActivity.this, recordInfo, new ConfirmDialogs.SaveCallback() {
                    @Override
                    public void onSave() {

                                // mergeSegments must run before processRecordFile, which copies
                                // the raw.pcm it produces; resetRecording then clears the segment
                                // directory and counters before the player opens with this single
                                // item.
                                mergeSegments();
                                processRecordFile();

                                ExportHistory.getInstance(getApplicationContext()).save(recordInfo);
                                ExportHistory.getInstance(getApplicationContext()).save(recordInfo);
                                recordInfo.filePath = "";
                                recordInfo.mixPath = "";
                                recordInfo.author = "";
                                resetRecording();
                                RxBus.get().post("refresh", new RefreshEvent<>("save_file"));
                                PlayActivity.start(new ArrayList<>(Collections.singletonList(recordInfo)), 0, RecordActivity.this, false);
                                finish();

                    }

                    @Override
                    public void onError(String message) {
                        ConfirmDialogs.SaveCallback.super.onError(message);
                    }
                });
                dialog.dismiss();
            }
        });
        window.findViewById(R.id.dialog_three_firstBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Unlike the save path, this one writes no history and merges before pausing; the
                // TTS settings screen receives the item with the path set by processRecordFile.
                recordInfo = new AudioItem();
                recordInfo.userId = UserInfo.getInstance().userId;
                recordInfo.desc = "";
                recordInfo.segmentTag = 3;
                recordInfo.createTime = System.currentTimeMillis();
                recordInfo.date = AppUtils.formatTimestamp(recordInfo.createTime / 1000 + "", "yyyyMMddHHmmss");
                recordInfo.audioId = recordInfo.createTime+"";
                recordInfo.title = "培音-专业配音服务软件";
                if (!AppUtils.isEmpty(UserInfo.getInstance(RecordActivity.this).name) && !UserInfo.getInstance(RecordActivity.this).name.equals("null")) {
                    recordInfo.author = UserInfo.getInstance(RecordActivity.this).name;
                } else if (!AppUtils.isEmpty(UserInfo.getInstance(RecordActivity.this).authName)) {
                    recordInfo.author = UserInfo.getInstance(RecordActivity.this).authName;
                }
                mergeSegments();
                processRecordFile();
                pauseRecording();
                TTsSettingsActivity.launch(RecordActivity.this, recordInfo);
                finish();
            }
        });
    }

    private void confirmExit() {
        // Puts the buttons into the paused layout, as the pause branch of toggleRecording does.
        // The caller has already stopped the recorder and chronometer. A segment that was already
        // paused is counted in pausedDuration once.
        if (state == RecordState.pause) {
            // Example: with 4000 ms already recorded and a segment begun 3000 ms ago,
            // pausedDuration becomes 7000.
            pausedDuration += SystemClock.elapsedRealtime() - segmentStartTime;
        }
        state = RecordState.resume;
        yesImg.setImageResource(R.mipmap.icon_yes_select);
        yesImg.setClickable(true);
        noImg.setImageResource(R.mipmap.icon_no_select);
        noImg.setClickable(true);
        playLayout.setBackgroundResource(R.drawable.rect_change_theme_10);
        playLayout.setClickable(true);
        recordBtn.setImageResource(R.drawable.record_pause);

        TwoButtonDialog confirmDialog = new TwoButtonDialog(RecordActivity.this, "", "是否保存此条录音", "是", "否");
        confirmDialog.setConfirmListener(new TwoButtonDialog.ConfirmListener() {
            @Override
            public void onCancel() {
                confirmDialog.dismiss();
                finish();
            }

            @Override
            public void onConfirm() {
                showSaveDialog();
                confirmDialog.dismiss();
            }
        });
        confirmDialog.show();
    }

    /**
     * Stops playback, the button animation and the clock, and posts the same code 3 as a pause. It
     * leaves state and pausedDuration alone; toggleRecording and confirmExit update those.
     */
    private void pauseRecording() {
        if (pcmRecorder.isRecording()) {
            pcmRecorder.stop();
        }
        if (recordAnimation != null) {
            recordAnimation.stop();
        }
        if (chronometer != null) {
            chronometer.stop();
        }
        RxBus.get().post("record", new RecordEvent(3, segmentCount));
        recordingActive = false;
    }

    /**
     * Source that processRecordFile copies when background music is on.
     */
    public String getMixPcmPath() {
        return StoragePaths.getRecordDir() + "mix.pcm";
    }

    /**
     * Copies the merged raw.pcm to a file named by recordInfo.date and records its path and
     * duration; with background music on it also copies mix.pcm beside it. Nothing happens without
     * a recordInfo, and a missing raw.pcm leaves path and duration unset.
     */
    public void processRecordFile() {
        if (recordInfo == null) {
            return;
        }

        String filePath = String.format("%s%sraw.pcm", StoragePaths.getRecordDir(), recordInfo.date);
        String rawPcmPath = getRawPcmPath();
        if (FileUtils.fileExists(rawPcmPath)) {
            File finalFile = new File(rawPcmPath);
            File saveFile = new File(filePath);
            try {
                FileUtils.copyFileContents(finalFile, saveFile);
                // The player and the settings screen play the item's path.
                recordInfo.path = recordInfo.pcmPath = filePath;
                // Milliseconds for 16 kHz 16-bit mono PCM at 32000 bytes a second: a 480000-byte
                // file gives 15000 ms.
                recordInfo.duration = new File(filePath).length() * 1000 / (16000 * 16 / 8);
                // The merged file is deleted only after the copy succeeds.
                finalFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (AppConfig.getInstance().isBackgroundMusic()) {
            String mixPcmFilePath = String.format("%s%smix.pcm", StoragePaths.getRecordDir(), recordInfo.date);
            String mixPath = getMixPcmPath();
            if (FileUtils.fileExists(mixPath)) {
                File mixFile = new File(mixPath);
                File savedMixFile = new File(mixPcmFilePath);
                try {
                    FileUtils.copyFileContents(mixFile, savedMixFile);
                    recordInfo.mixPath = mixPcmFilePath;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Values name the action of the next record tap: pause is set while recording and resume while
     * paused.
     */
    private enum RecordState {
        start, resume, pause
    }
}
