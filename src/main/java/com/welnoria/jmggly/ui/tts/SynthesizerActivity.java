/*
 * Hosts TTSFragment and MultiFragment as the two pages of a pager, with two header tabs that
 * select them. onCreate binds the views, colors the status bar and calls initFragments, which
 * builds the adapter, applies the start index from the intent and then listens for page changes.
 * Every switch goes through selectTab, which restyles both tabs, posts an event carrying the new
 * index on the "refresh" bus tag and moves the pager.
 */
package com.welnoria.jmggly.ui.tts;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.ui.adapter.ChargePagerAdapter;
import com.welnoria.jmggly.ui.fragment.TTSFragment;
import com.welnoria.jmggly.ui.fragment.MultiFragment;
import com.welnoria.jmggly.ui.usercenter.ContactActivity;
import com.welnoria.widget.NoSlideViewPager;

import java.util.ArrayList;

public class SynthesizerActivity extends FragmentActivity {
    /**
     * Start page, read from the "index" intent extra; it is 0 when the extra is absent.
     */
    int currentIndex = 0;
    ArrayList<Fragment> fragments = new ArrayList<>();
    @BindView(R.id.m_multi_tv)
    TextView mMultiTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_tts_tv)
    TextView mTtsTv;
    @BindView(R.id.mViewPager)
    NoSlideViewPager mViewPager;
    ChargePagerAdapter pagerAdapter;

    /**
     * Index 0 highlights the left tab and any other value highlights the right one, so an index of
     * 5 styles the second tab while ViewPager clamps the page to the last one.
     */
    private void selectTab(int index) {
        if (index == 0) {
            this.mTtsTv.setBackgroundResource(R.drawable.bg_tts_choose_left);
            this.mMultiTv.setBackgroundResource(R.drawable.bg_tts_unchoose_right);
            this.mTtsTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
            this.mMultiTv.setTextColor(ContextCompat.getColor(this, R.color.white));
        } else {
            this.mTtsTv.setBackgroundResource(R.drawable.bg_tts_unchoose_left);
            this.mMultiTv.setBackgroundResource(R.drawable.bg_tts_choose_right);
            this.mTtsTv.setTextColor(ContextCompat.getColor(this, R.color.white));
            this.mMultiTv.setTextColor(ContextCompat.getColor(this, R.color.theme_color));
        }
        // The event is posted before the pager moves and carries the chosen index for subscribers.
        RefreshEvent refreshEvent = new RefreshEvent<>("stop_sysc_index");
        refreshEvent.setIndex(index);
        RxBus.get().post("refresh", refreshEvent);
        // When the pager is already on this page ViewPager fires no onPageSelected, so calling
        // this from that listener does not loop.
        this.mViewPager.setCurrentItem(index, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synthesizer);
        ButterKnife.bind(this);
        // Setting the status bar color needs Lollipop or later; older devices keep the default
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Let the window draw the system bar background so the status bar color applies
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.red));
        }
        initFragments();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Back finishes, the tip icon opens ContactActivity, and each tab calls selectTab with its
     * page index.
     */
    @OnClick({R.id.m_back_iv, R.id.m_tts_tv, R.id.m_multi_tv, R.id.m_tip_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                return;
            case R.id.m_tip_iv:
                startActivity(new Intent(this, ContactActivity.class));
                return;
            case R.id.m_tts_tv:
                selectTab(0);
                return;
            case R.id.m_multi_tv:
                selectTab(1);
                return;
            default:
                return;
        }
    }

    protected void initFragments() {
        this.currentIndex = getIntent().getIntExtra("index", 0);
        // Order matters: page 0 must be TTSFragment and page 1 MultiFragment, matching the
        // tab styling in selectTab.
        this.fragments.add(new TTSFragment());
        this.fragments.add(new MultiFragment());
        this.pagerAdapter = new ChargePagerAdapter(getSupportFragmentManager());
        this.pagerAdapter.setFragments(this.fragments);
        this.mViewPager.setAdapter(this.pagerAdapter);
        // Runs before the listener is attached, so the first selection styles the tabs and posts
        // its event directly rather than through onPageSelected.
        selectTab(this.currentIndex);
        this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page changes that do not come from the tabs still restyle the tabs and post the
                // event.
                SynthesizerActivity.this.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }
}
