/*
 * Shows dubbing text samples as tabbed pages, one ExampleTxtFragment per sample type. initView
 * reads the starting tab from the "index" extra and asks SamplesManager for the types. onSuccess
 * wraps the result in message 1000 for messageHandler, which builds the titles and fragments,
 * attaches the adapter and tab layout, and selects currentIndex. Page changes keep currentIndex in
 * step with the visible tab.
 */
package com.welnoria.jmggly.ui.tts;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.TextSamplesType;
import com.welnoria.jmggly.bl.tts.SamplesManager;
import com.welnoria.jmggly.ui.adapter.ChargePagerAdapter;
import com.welnoria.jmggly.ui.fragment.ExampleTxtFragment;
import com.welnoria.jmggly.ui.main.BaseActivity;

import java.util.ArrayList;

public class RecordSamplesActivity extends BaseActivity {

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_tab_layout)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.m_view_pager)
    ViewPager mViewPager;
    @BindView(R.id.part_line)
    View partLine;

    String[] titles;
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Starts from the "index" extra (default 0) and is applied when the adapter is attached.
     */
    int currentIndex = 0;

    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    TextSamplesType textSamplesType = (TextSamplesType) msg.obj;
                    titles = new String[textSamplesType.getItems().size()];
                    // Titles and fragments are filled in the same order, so tab i shows item i's
                    // name over the fragment for item i's typeId.
                    for (int i = 0; i < textSamplesType.getItems().size(); i++) {
                        titles[i] = textSamplesType.getItems().get(i).getName();
                        fragments.add(ExampleTxtFragment.newInstance(textSamplesType.getItems().get(i).getTypeId()));
                    }
                    ChargePagerAdapter chargePagerAdapter =
                            new ChargePagerAdapter(getSupportFragmentManager());
                    chargePagerAdapter.setFragments(fragments);
                    if (mViewPager != null) {
                        mViewPager.setAdapter(chargePagerAdapter);
                        mTabLayout.setViewPager(mViewPager, titles);
                        // Selects the tab from the intent, or the page last selected before the
                        // adapter arrived.
                        mTabLayout.setCurrentTab(currentIndex, true);
                    }
                    break;
            }
        }
    };

    private void loadTextSamples() {
        SamplesManager.instance().getTextSamplesType(new SamplesManager.TextSamplesTypeListener() {
            @Override
            public void onSuccess(TextSamplesType samplesType) {
                Message message = new Message();
                message.what = 1000;
                message.obj = samplesType;
                // After onDestroy the handler is null, so a result that arrives late is dropped
                // instead of sent.
                if (messageHandler != null) {
                    messageHandler.sendMessage(message);
                }
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messageHandler != null) {
            // Passing null removes every pending message and callback, so a queued 1000 message
            // cannot build fragments after destruction.
            messageHandler.removeCallbacksAndMessages(null);
            messageHandler = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_samples;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("配音文本");
        partLine.setVisibility(View.GONE);
        applyTitleBar(mRootLl);
        currentIndex = getIntent().getIntExtra("index", 0);
        loadTextSamples();
        // The listener is attached before any adapter exists. It only stores the selected position
        // for later use by setCurrentTab.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @OnClick(R.id.m_back_ll)
    public void onViewClicked() {
        finish();
    }
}
