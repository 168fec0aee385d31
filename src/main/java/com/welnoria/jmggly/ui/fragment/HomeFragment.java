/*
 * Home screen that loads sample items through the application object, shows them in a scrolling
 * list and sends taps on its entry views to the synthesis, recording and sample activities.
 * onCreateView binds the views, registers on the RxBus and starts loading. The application then
 * calls back onSampleItemsLoaded or onSamplesLoaded, which build the SampleAdapter on the UI
 * thread; onSamplesLoaded also writes the items to an XML file at the sample plist path. RxBus
 * "refresh" events either stop playback or delete that file and reload. The adapter stays null
 * until a load succeeds, so every method that touches it checks for null first.
 */
package com.welnoria.jmggly.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.HomeSamples;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.trial.TrialApi;
import com.welnoria.jmggly.permission.StoragePermissionHelper;
import common.util.common.PreferenceUtils;
import com.welnoria.jmggly.ui.adapter.SampleAdapter;
import com.welnoria.jmggly.ui.main.FinishRecordActivity;
import com.welnoria.jmggly.ui.main.RecordActivity;
import com.welnoria.jmggly.ui.tts.RecordSamplesActivity;
import com.welnoria.jmggly.ui.tts.SynthesizerActivity;
import com.welnoria.widget.ListViewForScrollView;

import java.util.List;

public class HomeFragment extends Fragment implements SampleAdapter.PlaybackCallback, MyApplication.SamplesCallback, TrialApi.Callback {
    @BindView(R.id.m_samples_lv)
    ListViewForScrollView mSamplesLv;
    /**
     * Null until the first successful load. setupAdapter replaces it outright, but onSamplesLoaded
     * only creates one when none exists.
     */
    SampleAdapter adapter;

    /**
     * Set only by onSampleItemsLoaded and read only by setupAdapter.
     */
    List<HomeSamples.ItemsBean> items;

    @Override
    public void onFailed(String msg) {

    }


    private void loadSamples() {
        // Results arrive later through this fragment's SamplesCallback methods, which post their
        // work to the UI thread.
        MyApplication.getInstance().loadSamples(this);
    }

    private void setupAdapter() {
        // Builds a fresh adapter on each call, dropping any previous one and its playing state,
        // and binds it to items with this fragment as the playback callback.
        adapter = new SampleAdapter(getActivity());
        adapter.setData(items, this, 0);
        mSamplesLv.setAdapter(adapter);
    }

    @Subscribe(tags = {
            @Tag("refresh")
    }, thread = EventThread.MAIN_THREAD)
    public void onRefresh(RefreshEvent refreshEvent) {
        // The event's own tag picks the action; any tag other than the two below is ignored.
        String tag = refreshEvent.tag;
        if (tag.equals("stop_play_example")) {
            if (adapter != null) {
                // Setting the playing position to -1 before the redraw removes the playing mark
                // from every row; playback itself is stopped afterwards.
                adapter.setPlayingPosition(-1);
                adapter.notifyDataSetChanged();
                stopPlaying();
            }
        } else if (tag.equals("init_sdcard")) {
            // The cached sample file is removed before reloading, so that onSamplesLoaded writes
            // it again once storage is initialised.
            FileUtils.deleteFile(StoragePaths.getSamplePlistPath());
            MyApplication.getInstance().loadSamples(this);
        }

    }

    @OnClick({R.id.m_banner_iv, R.id.m_txt_ll, R.id.m_record_ll,
            R.id.m_finish_record_ll, R.id.m_street_ll, R.id.m_food_ll,
            R.id.m_market_ll})
    public void onViewClicked(View view) {
        // Any preview playback is stopped before every branch, including when a permission request
        // cancels navigation.
        stopPlaying();
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.m_banner_iv:
            case R.id.m_txt_ll:
                // When the helper returns true the switch exits without starting an activity, so
                // the user has to tap again once access is granted.
                if (StoragePermissionHelper.requestStorageIfNeeded(requireContext())) {
                    break;
                }
                // Only this branch clears refuse_sdcard, which onResume reads to decide on late
                // initialization.
                PreferenceUtils.put(getActivity(), "refuse_sdcard", false);
                intent.setClass(getActivity(), SynthesizerActivity.class);
                startActivity(intent);
                break;
            case R.id.m_record_ll:
                if (StoragePermissionHelper.requestStorageIfNeeded(requireContext())) {
                    break;
                }
                intent.setClass(getActivity(), RecordActivity.class);
                startActivity(intent);
                break;
            case R.id.m_finish_record_ll:
                // Unlike the two entries above, this entry and the sample entries below open
                // without a storage check.
                intent.setClass(getActivity(), FinishRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.m_street_ll:
                intent.setClass(getActivity(), RecordSamplesActivity.class);
                // The three sample entries share one activity and differ only in this "index"
                // extra: 1, 2 or 3.
                intent.putExtra("index", 1);
                startActivity(intent);
                break;
            case R.id.m_food_ll:
                intent.setClass(getActivity(), RecordSamplesActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
                break;
            case R.id.m_market_ll:
                intent.setClass(getActivity(), RecordSamplesActivity.class);
                intent.putExtra("index", 3);
                startActivity(intent);
                break;
        }
    }

    public void stopPlaying() {
        if (adapter != null) {
            adapter.stopPlaying();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params from the container are applied to the
        // root view.
        View view = inflater.inflate(R.layout.fragment_home, null);
        ButterKnife.bind(this, view);
        //注册
        RxBus.get().register(this);
        // Loading starts only after the views are bound, because both load callbacks use
        // mSamplesLv.
        loadSamples();
        return view;
    }


    @Override
    public void onSampleItemsLoaded(final List<HomeSamples.ItemsBean> homeSamples) {
        // Results are applied on the UI thread. A null or empty list keeps the current items and
        // adapter. Nothing is shown once the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (homeSamples != null && homeSamples.size() > 0) {
                    items = homeSamples;
                    setupAdapter();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // 之前拒绝过存储权限、现已获得授权时再做初始化
        if ((Boolean) PreferenceUtils.get(getActivity(), "refuse_sdcard", false)
                && AppUtils.hasPermission(getActivity(), "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            AppUtils.initAfterConsent(getActivity());
        }
    }

    @Override
    public void onSamplesLoaded(final HomeSamples homeSamples) {
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                /**
                 * 把数据写到 plist 文件
                 */
                if (adapter == null) {
                    adapter = new SampleAdapter(getActivity());
                    adapter.setData(homeSamples.getItems(), HomeFragment.this, 0);
                }
                // The false flag truncates the file so each load starts a new document; the later
                // writes pass true to append.
                FileUtils.writeFile(StoragePaths.getSamplePlistPath(), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n" +
                        "<sample>", false);
                for (HomeSamples.ItemsBean itemsBean : homeSamples.getItems()) {
                    String dict = "<dict>\n" +
                            "<id>%s</id>\n" +
                            "<anchorname>%s</anchorname>\n" +
                            "<title>%s</title>\n" +
                            "<url>%s</url>\n" +
                            "</dict>\n";
                    String format = String.format(dict, itemsBean.getId(), itemsBean.getAnchorName(), itemsBean.getTitle(), itemsBean.getUrl());
                    FileUtils.writeFile(StoragePaths.getSamplePlistPath(), format, true);
                }
                FileUtils.writeFile(StoragePaths.getSamplePlistPath(), "</sample>", true);
                mSamplesLv.setVisibility(View.VISIBLE);
                mSamplesLv.setAdapter(adapter);
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so events are not delivered to a fragment
        // whose views are gone.
        RxBus.get().unregister(this);
    }
}
