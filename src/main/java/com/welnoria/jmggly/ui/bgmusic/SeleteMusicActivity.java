/*
 * Screen for choosing background music, with two pages in a ViewPager: online music at index 0 and
 * local music at index 1. Taps on the tab texts and swipes on the pager both go through selectTab,
 * which restyles both tabs and moves the pager, so the highlighted tab and the visible page stay
 * in step. Leaving by the back key or the back icon posts a "refresh" event carrying
 * "no_select_music". The no-music button instead clears the stored music name, turns background
 * music off in AppConfig and posts "music". The right icon shows a usage notice dialog.
 */
package com.welnoria.jmggly.ui.bgmusic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.dialog.UsageNoticeDialog;
import com.welnoria.jmggly.ui.adapter.ChargePagerAdapter;
import com.welnoria.jmggly.ui.fragment.LocalMusicFragment;
import com.welnoria.jmggly.ui.fragment.OnlineFragment;
import com.welnoria.jmggly.ui.main.BaseActivity;

import java.util.ArrayList;

public class SeleteMusicActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_online_tv)
    TextView mOnlineTv;
    @BindView(R.id.m_native_tv)
    TextView mNativeTv;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    /**
     * Created on the first tap of the right icon and reused after that; it stays null until then.
     */
    UsageNoticeDialog tipDialog;
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * The index must match the fragment order in initView. For example, index 1 gives the local
     * tab the theme background and white text, and gives the online tab no background and
     * secondary text. A resource id of 0 removes the background. Any index other than 0 or 1
     * leaves both tabs unhighlighted but is still passed to the pager.
     */
    private void selectTab(int index) {
        mOnlineTv.setBackgroundResource(index == 0 ? R.drawable.rect_theme_5 : 0);
        mOnlineTv.setTextColor(ContextCompat.getColor(this, index == 0 ? R.color.white : R.color.second_txt));
        mNativeTv.setBackgroundResource(index == 1 ? R.drawable.rect_theme_5 : 0);
        mNativeTv.setTextColor(ContextCompat.getColor(this, index == 1 ? R.color.white : R.color.second_txt));
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onBackPressed() {
        // Posts the same event as the back icon so that listeners treat both ways of leaving
        // alike.
        RxBus.get().post("refresh", new RefreshEvent<>("no_select_music"));
        finish();
    }

    @OnClick({R.id.m_back_iv, R.id.m_right_iv, R.id.m_online_tv, R.id.m_native_tv, R.id.no_music})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.no_music:
                // Clear the chosen background music and notify listeners
                AppConfig.getInstance().setBackgroundMusicName("");
                AppConfig.getInstance().setIsBackgroundMusic(false);
                RxBus.get().post("refresh", new RefreshEvent<>("music"));
                finish();
                break;
            case R.id.m_back_iv:
                RxBus.get().post("refresh", new RefreshEvent<>("no_select_music"));
                finish();
                break;
            case R.id.m_native_tv:
                selectTab(1);
                break;
            case R.id.m_online_tv:
                selectTab(0);
                break;
            case R.id.m_right_iv:
                // Shows the existing dialog instead of building a second one.
                if (tipDialog != null) {
                    tipDialog.show();
                    return;
                }
                tipDialog = new UsageNoticeDialog(this);
                tipDialog.setTitle("背景音乐使用声明");
                tipDialog.show();
                break;
        }
    }

    @Override
    protected void initView() {
        applyTitleBar(mRootLl);
        // The order of adding sets the page indices that selectTab relies on: 0 is online and 1 is
        // local.
        fragments.add(new OnlineFragment());
        fragments.add(new LocalMusicFragment());
        ChargePagerAdapter pagerAdapter = new ChargePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);
        // selectTab is not called here, so the tab look at start comes from the layout until the
        // first tap or swipe.
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab styling in step when the user swipes instead of tapping.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music;
    }
}
