/*
 * Shows a list of text samples of one type and lets the user send a sample's text to
 * SynthesizerActivity. onCreateView binds the views and calls initData, which reads the type
 * argument, builds the adapter and its share listener, attaches a fresh AnchorPresenter and then
 * starts the load. SamplesManager reports back through a listener that either shows the failure
 * tip or fills the adapter. The type has to be read and the adapter created before loadSamples
 * runs, because the callbacks use both.
 */
package com.welnoria.jmggly.ui.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.TextSamples;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.SamplesManager;
import com.welnoria.jmggly.core.player.AnchorPresenter;
import com.welnoria.jmggly.ui.adapter.ExampleAdapter;
import com.welnoria.jmggly.ui.tts.SynthesizerActivity;

import common.util.common.PreferenceUtils;

import java.util.List;

/**
 * Each instance has its own presenter: attachPresenter makes it, detachPresenter detaches it.
 */
public class ExampleTxtFragment extends Fragment implements AnchorPresenter.AnchorView {
    @BindView(R.id.checkProgressBar)
    ProgressBar checkProgressBar;

    @BindView(R.id.loading_layout)
    LinearLayout loadingLayout;

    @BindView(R.id.fail_tip)
    TextView failTip;

    @BindView(R.id.m_music_lv)
    ListView mMusicLv;

    List<TextSamples.ItemsBean> items;

    ExampleAdapter adapter;
    private AnchorPresenter presenter;

    String type;


    /**
     * The type is kept in the arguments bundle so it survives re-creation of the fragment;
     * initData reads it back under the same "type" key.
     */
    public static ExampleTxtFragment newInstance(String type) {
        ExampleTxtFragment fragment = new ExampleTxtFragment();

        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void loadSamples() {
        SamplesManager.instance().getTextSamplesByType(new SamplesManager.TextSamplesListener() {
            @Override
            public void onFail() {
                // On failure the list is hidden and only the failure tip stays visible.
                loadingLayout.setVisibility(View.GONE);
                failTip.setVisibility(View.VISIBLE);
                mMusicLv.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(TextSamples samples) {
                loadingLayout.setVisibility(View.GONE);
                // On success only the loading layout is hidden, and the adapter's items are
                // replaced by the loaded list.
                items = samples.getItems();
                adapter.setItems(items);
                adapter.notifyDataSetChanged();
            }
        }, type);
    }


    private void initData() {
        // Without arguments, type stays null and is passed to getTextSamplesByType unchanged.
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        loadingLayout.setVisibility(View.VISIBLE);
        adapter = new ExampleAdapter(getActivity());
        adapter.setShareListener(new ExampleAdapter.ShareListener() {
            @Override
            public void onShareClick(TextSamples.ItemsBean bean) {
                // Selection is reset to -1 before leaving.
                adapter.setSelectedPosition(-1);
                adapter.notifyDataSetChanged();
                detachPresenter();
                Intent intent = new Intent(getActivity(), SynthesizerActivity.class);
                intent.putExtra("index", 0);
                String text = bean.getText().trim();
                // When the clipboard is enabled the text goes to the clipboard; otherwise it is
                // saved as "tts_text" with "tts_position" set to its length, so a trimmed "hello"
                // stores "5".
                if (AppConfig.getInstance().isClipboardEnable()) {
                    ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboardManager.setText(text);
                }else {
                    PreferenceUtils.put(getContext(), "tts_text", text);
                    PreferenceUtils.put(getContext(), "tts_position", String.valueOf(text.length()));
                }
                // The "cache" key is written in both branches.
                PreferenceUtils.put(getActivity(), "cache", text);
                // A refresh event tagged "txtInput" is posted before the synthesizer activity
                // starts.
                RxBus.get().post("refresh", new RefreshEvent<String>("txtInput"));
                startActivity(intent);
                // The host activity is finished, so going back does not return to this list.
                getActivity().finish();
            }
        });
        mMusicLv.setAdapter(adapter);
        attachPresenter();
        loadSamples();
    }

    private void attachPresenter() {
        presenter = new AnchorPresenter();
        presenter.attachView(this);
    }

    public void detachPresenter() {
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_example_txt, null);
        // Binding has to come first because initData uses the bound views right away.
        ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check in detachPresenter covers a fragment destroyed before onCreateView ran.
        detachPresenter();
    }

    /**
     * These AnchorView callbacks are empty because loadSamples drives the loading and failure
     * views directly.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showError() {

    }


    @Override
    public void onDataLoaded() {

    }
}
