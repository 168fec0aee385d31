/*
 * Shows dubbing samples grouped by category: the left list holds category labels from
 * SamplesManager, and picking one loads that category's samples into the right list. Tapping a
 * sample plays its mp3 through recordPlayer, and once that playback starts bgmPlayer loops the
 * bundled background track. Exporting builds an AudioItem after a storage permission check and
 * opens ExportActivity. A later "refresh" bus event of type "export" then passes that same item to
 * the export and image helpers. The activity registers on RxBus in initView and unregisters in
 * onDestroy, which also releases both players.
 */
package com.welnoria.jmggly.ui.main;

import android.Manifest;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.common.util.ToastHelper;

import common.util.common.PreferenceUtils;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.RecordSamples;
import com.welnoria.jmggly.bl.bizinterface.model.RecordSamplesType;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.SamplesManager;
import com.welnoria.jmggly.common.audio.AudioPlayer;
import com.welnoria.jmggly.permission.StoragePermissionHelper;
import com.welnoria.jmggly.ui.adapter.FinishAdapter;
import com.welnoria.jmggly.ui.adapter.LeftAdapter;
import com.welnoria.jmggly.ui.exportshare.ExportActivity;
import com.welnoria.jmggly.userdata.export.AudioExporter;
import com.welnoria.jmggly.userdata.manager.ExportManager;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.StorageHelper;

import java.util.List;

/**
 * 调取配音成品的接口返回，显示为列表；播放成品接口返回的mp3；播放和配乐两个音一起放，需要两个播放器
 */
public class FinishRecordActivity extends BaseActivity{
    @BindView(R.id.tv_title)
    TextView mTitleTv;
    @BindView(R.id.ll_root)
    LinearLayout mRootLl;
    @BindView(R.id.lv_left)
    ListView mLeftLv;
    @BindView(R.id.lv_right)
    ListView mRightLv;
    LeftAdapter leftAdapter;
    FinishAdapter rightAdapter;
    /**
     * typeNames and typeIds are parallel arrays in left-list order, so a left position selects the
     * id to load at typeIds[pos].
     */
    String [] typeNames;
    String [] typeIds;
    /**
     * Current right-list contents; positions reported by FinishAdapter callbacks index into this
     * list.
     */
    List<RecordSamples.ItemsBean> samples;
    /**
     * Static, so both players are shared by every instance of this activity; initPlayers replaces
     * them each time initView runs.
     */
    private static AudioPlayer recordPlayer;
    private static AudioPlayer bgmPlayer;
    /**
     * Row container of the last sample started; for users without ad-free status its children are
     * cleared on the next selection.
     */
    private View selectedView;
    /**
     * Holds the task from the latest exportSample call so that onRefresh can continue it.
     */
    AudioItem exportTask;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_finish_record;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("成品录音");
        applyTitleBar(mRootLl);
        RxBus.get().register(this);
        leftAdapter = new LeftAdapter(this);
        mLeftLv.setAdapter(leftAdapter);
        rightAdapter = new FinishAdapter(this);
        rightAdapter.setListener(new FinishAdapter.RecordActionListener() {
            @Override
            public void onAdToggle(View view, int position, boolean selected) {
                onSampleSelected(view, position,selected );
            }

            @Override
            public void onExportClick(RecordSamples.ItemsBean item) {
                exportSample(item);
            }
        });
        mRightLv.setAdapter(rightAdapter);
        // The types callback loads the first category's samples itself, so the right list fills
        // without a click.
        loadSampleTypes();
        initPlayers();
    }

    private void loadSampleTypes() {
        SamplesManager.instance().getRecordSamplesType(new SamplesManager.RecordSamplesTypeListener() {
            @Override
            public void onSuccess(RecordSamplesType samples) {
                typeNames = new String[samples.getItems().size()];
                typeIds = new String[samples.getItems().size()];
                for (int i=0; i<samples.getItems().size(); i++) {
                    // The first category is always labelled "热门" whatever name the server sends,
                    // but its id is still the server's; e.g. items [A, B] give labels ["热门", B's
                    // name] and ids [A's id, B's id].
                    if (i == 0) {
                        typeNames[i] = "热门";
                    } else {
                        typeNames[i] = samples.getItems().get(i).getName(); }
                    typeIds[i] = samples.getItems().get(i).getTypeId();
                }
                leftAdapter.setLabels(typeNames);
                leftAdapter.notifyDataSetChanged();
                loadSamplesByType( typeIds[0]);
            }
            @Override
            public void onFail() {

            }
        });
    }

    @OnItemClick({R.id.lv_left})
    public void onLabelItemClick(int pos) {
        // Clicking the current label does nothing; switching stops playback first so no sample
        // from the old list keeps playing.
        if( leftAdapter.selectedPosition != pos) {
            stopPlayers();
            leftAdapter.selectedPosition = pos;
            leftAdapter.notifyDataSetChanged();
            loadSamplesByType( typeIds[pos]);
        }
    }

    private void loadSamplesByType(String id) {
        SamplesManager.instance().getRecordSamplesByType(new SamplesManager.RecordSamplesListener() {
            @Override
            public void onSuccess(RecordSamples samples) {
                // The field is replaced, not merged, so later row positions refer to the newly
                // loaded category.
                FinishRecordActivity.this.samples = samples.getItems();
                rightAdapter.setItems(FinishRecordActivity.this.samples);
                rightAdapter.notifyDataSetChanged();
            }
            @Override
            public void onFail() {

            }
        }, id);
    }

    private void onSampleSelected(View view, int position, boolean isChecked) {
        if (!ExportManager.get().isAdFree() && selectedView != null) {
            ((FrameLayout)selectedView).removeAllViews();
        }
        // 已选中时只停止播放，否则播放该条
        if (isChecked) {
            // A checked tap releases both players and clears the highlight only when a sample is
            // playing or paused; otherwise it returns without doing anything.
            if (recordPlayer.isPlaying() || recordPlayer.isPaused()) {
                recordPlayer.release();
                bgmPlayer.release();
                rightAdapter.setSelectedPosition(-1);
                rightAdapter.notifyDataSetChanged();
            }
            return;
        }

        // Current playback is released before the new sample starts; the background music is not
        // started here but by recordPlayer's onStart listener.
        if (recordPlayer.isPlaying() || recordPlayer.isPaused()) {
            recordPlayer.release();
            bgmPlayer.release();
        }
        if (recordPlayer.isPlaying()) {
            recordPlayer.release();
        }
        // Example: tapping row 2 plays samples.get(2)'s mp3, highlights row 2 and stores its view;
        // a later tap on it reported as checked stops it.
        recordPlayer.play(samples.get(position).getMp3url());
        rightAdapter.setSelectedPosition(position);
        rightAdapter.notifyDataSetChanged();
        selectedView = view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        stopPlayers();
    }

    /**
     * The null checks cover calls made before initPlayers has created the players; the adapter
     * highlight is cleared in every case.
     */
    public void stopPlayers() {
        if (recordPlayer != null) {
            recordPlayer.release();
        }
        if (bgmPlayer != null) {
            bgmPlayer.release();
        }
        rightAdapter.setSelectedPosition(-1);
        rightAdapter.notifyDataSetChanged();
    }

    private void initPlayers() {
        recordPlayer = new AudioPlayer();
        bgmPlayer = new AudioPlayer();
        // The sample music ships in the app; a copy made before is kept.
        FileUtils.copyRawResource(this, R.raw.samplebgm, "samplebgm.mp3", StoragePaths.getMusicDir());
        bgmPlayer.setVolume(0.8F);
        bgmPlayer.setListener(new AudioPlayer.Listener() {
            @Override public void onStart() { }
            @Override public void onPrepared() { }
            // Restarting on completion loops the background track for as long as the sample keeps
            // it running.
            @Override public void onComplete() { bgmPlayer.play(StoragePaths.getMusicDir() + "samplebgm.mp3"); }
            @Override public void onError() { }
        });
        recordPlayer.setListener(new AudioPlayer.Listener() {
            // Music is tied to the sample's start, so it begins only once the sample actually
            // starts playing.
            @Override public void onStart() { bgmPlayer.play(StoragePaths.getMusicDir() + "samplebgm.mp3"); }
            @Override public void onPrepared() { }
            @Override public void onComplete() {
                // Ending the sample releases the music player and clears the highlight, so the row
                // no longer appears as playing.
                bgmPlayer.release();
                rightAdapter.setSelectedPosition(-1);
                rightAdapter.notifyDataSetChanged();
            }
            @Override public void onError() { }
        });
    }

    @OnClick({R.id.root})
    public void onViewClicked() {
        finish();
    }

    private void exportSample(RecordSamples.ItemsBean item) {
        // The task is built only when requestStorageIfNeeded returns false; when it returns true
        // nothing is kept, and export must be tapped again.
        if (!StoragePermissionHelper.requestStorageIfNeeded(this)) {
            exportTask = new AudioItem();
            exportTask.title = item.getTitle();
            exportTask.type = 5;
            exportTask.mp3Url = item.getMp3url();
            // The player fetches a sample (once it is in the works list) from downloadUrl.
            exportTask.downloadUrl = exportTask.mp3Url;
            // The item's id and fee must be integer strings or parseInt throws
            // NumberFormatException; e.g. id "12" gives audioId "40012" while sampleId stays "12".
            exportTask.audioId = Integer.parseInt(item.getId()) + 40000 + "";
            exportTask.sampleId = item.getId();
            exportTask.coinPrice = Integer.parseInt(item.getFee());
            exportTask.fileName  = item.getTitle() + ".mp3";
            // isCached and hasImage are only set true here, from a file at getLocalPath and from a
            // stored image found by sampleId.
            if (FileUtils.fileExists(exportTask.getLocalPath())) {
                exportTask.isCached = true;
            }
            if (StorageHelper.getImgDir(this).findImage(exportTask.sampleId) != null) {
                exportTask.hasImage = true;
            }
            // Playback is stopped before ExportActivity opens.
            stopPlayers();
            ExportActivity.start(this, exportTask);
        }
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshEvent event) {
        // Only "export" refresh events are handled. They act on the task built by the most recent
        // exportSample call; the account refresh also posts "export" when there is none.
        if (event.type.equals("export") && exportTask != null) {
            // The export check runs only when no stored image was found for the sample; binding
            // the exporter and preparing the image store happen either way.
            if (!exportTask.hasImage) {
                ExportManager.get().checkExport(exportTask);
            }
            AudioExporter.getInstance(this).bindData(exportTask);
            StorageHelper.getImgDir(this).prepare(exportTask);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // Only request code 1 is handled; success is judged by MANAGE_EXTERNAL_STORAGE, after
        // which initAfterConsent runs, otherwise a toast says SD card read and write permission is
        // needed.
        if (requestCode == 1) {
            if (AppUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                AppUtils.initAfterConsent(this);
            } else {
                ToastHelper.showToast(this, "本功能需要SD卡写入读取权限");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 曾拒绝过SD卡权限、现已授权时补做初始化
        Boolean refuseBefore = (Boolean) PreferenceUtils.get(this, "refuse_sdcard", false);
        // With no stored "refuse_sdcard" value the default false skips this; initialization runs
        // on every resume where the stored flag is true and the permission is held.
        if (refuseBefore) {
            if (AppUtils.hasPermission(this, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
                AppUtils.initAfterConsent(this);
            }
        }
    }
}
