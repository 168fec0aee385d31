/*
 * Lists the sound effects of one category, loaded by SoundTypeLoader for the "type" string
 * argument, and downloads the tapped one through the DownloadManager singleton. onCreateView
 * builds the adapter over soundEffects before starting the load, so the load callback can refresh
 * it. initRecyclerView also registers the fragment as a download listener, which onDestroyView
 * removes. A tap asks for storage permission, then starts a new task, resumes an unfinished one,
 * or handles a finished one at once. Progress appears as a percentage message, and a finished
 * download hides it, posts a refresh event on RxBus and closes the hosting activity.
 */
package com.welnoria.jmggly.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.SoundEffectBean;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.SoundTypeLoader;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.music.DownloadManager;
import com.welnoria.jmggly.common.music.DownloadTask;
import com.welnoria.jmggly.permission.PermissionRationaleDialog;
import com.welnoria.jmggly.ui.adapter.SoundEffectAdapter;
import com.welnoria.jmggly.ui.main.BaseImmersionFragment;

import java.util.ArrayList;
import java.util.List;

public class SoundEffectFragment extends BaseImmersionFragment implements DownloadManager.DownloadListener {
    /**
     * Passed to the adapter through setData; loadSoundEffects refills this same list object in
     * place.
     */
    List<SoundEffectBean> soundEffects = new ArrayList<>();
    private RecyclerView recyclerView;
    private View rootView;
    SoundEffectAdapter adapter;
    String type;

    public static SoundEffectFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        SoundEffectFragment fragment = new SoundEffectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void initRecyclerView() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new SoundEffectAdapter(getActivity());
        adapter.setData(soundEffects);
        adapter.setOnItemClickListener(this::onItemClick);
        recyclerView.setAdapter(adapter);
        // Registers for DownloadManager callbacks. These drive the progress message and the finish
        // handling below, until onDestroyView removes it.
        DownloadManager.getInstance().addListener(this);
    }

    private void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        SoundEffectBean bean = adapter.getItem(position);
        XXPermissions permissionRequest = XXPermissions.with(getContext());
        permissionRequest.permission("android.permission.MANAGE_EXTERNAL_STORAGE");
        permissionRequest.interceptor(new PermissionRationaleDialog());
        permissionRequest.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                // Only a full grant proceeds; a partial grant falls to the failure toast below.
                if (all) {
                    // start download
                    MyApplication.getInstance().initSdks();
                    // A tap that AppUtils.isRapidTap(1000) flags gets a toast and no download
                    // action.
                    if (!AppUtils.isRapidTap(1000)) {
                        // Reuses any task DownloadManager already holds for this bean; a new one
                        // is built only when none exists.
                        DownloadTask task = DownloadManager.getInstance().getTask(bean);
                        if (task == null) {
                            task = new DownloadTask();
                            task.id = bean.getId() + "";
                            // The path is the music directory concatenated directly with the sound
                            // name, so any separator must already be part of getMusicDir()'s
                            // result.
                            task.path = StoragePaths.getMusicDir() + bean.getSoundname();
                            task.url = bean.getUrlPath();
                            task.name = bean.getSoundname();
                            task.duration = bean.getDuration() + "";
                            DownloadManager.getInstance().start(task);
                        } else {
                            switch (task.status) {
                                // A finished task skips downloading and goes straight to the
                                // finish handling, which also closes the activity; any other
                                // status is resumed.
                                case Finished:
                                    onDownloadFinished(task);
                                    break;
                                default:
                                    DownloadManager.getInstance().resume(task);
                                    break;
                            }
                        }
                    } else {
                        toast("请不要快速点击");
                    }
                    // 此处更新item view
                    adapter.refreshItem(position);
                } else {
                    toast("下载失败");
                }
            }
        });
    }

    private void loadSoundEffects() {
        Bundle args = getArguments();
        // The arguments must be present, as newInstance sets them; a missing key hands a null type
        // to the loader.
        type = args.getString("type");
        SoundTypeLoader.getInstance().loadAssetFile(type, new SoundTypeLoader.LoadCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onLoaded(List<SoundEffectBean> soundTypes) {
                soundEffects.clear();
                soundEffects.addAll(soundTypes);
                // Guards against the callback arriving before initRecyclerView has made the
                // adapter; within onCreateView the adapter already exists by the time loading
                // starts.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadFail() {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_recycler_view, null);
        initRecyclerView();
        loadSoundEffects();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the addListener call in initRecyclerView, so each recreated view registers
        // once and the listener is dropped with its view.
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadStatusChanged(DownloadTask task) {
    }

    @Override
    public void onDownloadProgress(DownloadTask task, float progress) {
        // The percentage comes from the task's own progress and total fields; for example,
        // progress 512 of total 2048 gives 512 * 100 / 2048 = 25, shown with no decimals.
        showMessage(String.format("已下载(%.0f%%)", task.progress * 100f / task.total));
    }

    @Override
    public void onDownloadError(DownloadTask task) {
    }

    @Override
    public void onDownloadFinished(DownloadTask task) {
        // Also reached directly from onItemClick for an already-finished task. The event is tagged
        // "sound_effect", carries the task and is posted to the RxBus tag "refresh"; the activity
        // is finished only while the fragment is attached to one.
        hideMessage();
        RefreshEvent event = new RefreshEvent<>("sound_effect");
        event.setData(task);
        RxBus.get().post("refresh", event);

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onDownloadFailed(DownloadTask task, int type, String absolutePath, String msg) {

    }
}
