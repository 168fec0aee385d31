/*
 * Sound effect screen whose tabs are built from the list that SoundTypeLoader returns. initView
 * sets up the title bar, back icon and title, finds the tab layout and the pager, and then calls
 * setupPager. setupPager must load soundEffects before the adapter is attached, because getCount,
 * getPageTitle and getItem all read that list. Each page is a SoundEffectFragment created from its
 * entry's getFenlei value and titled with getSoundname.
 */
package com.welnoria.jmggly.ui.bgmusic;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.SoundEffectBean;
import com.welnoria.jmggly.bl.common.SoundTypeLoader;
import com.welnoria.jmggly.ui.fragment.SoundEffectFragment;
import com.welnoria.jmggly.ui.main.BaseActivity;


import java.util.List;

public class SoundEffectActivity extends BaseActivity {
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private List<SoundEffectBean> soundEffects;
    private SoundEffectPagerAdapter pagerAdapter;

    private void onBackClicked(View view){
        finish();
    }

    private void setupPager(){
        soundEffects = SoundTypeLoader.getInstance().getSoundEffects();
        pagerAdapter = new SoundEffectPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Must come after setAdapter, because the tab layout reads its titles from the pager's
        // adapter.
        tabLayout.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
        // With the limit set to the list size, a list of 4 keeps all 4 fragments alive once
        // created, so switching tabs does not rebuild them. ViewPager raises a value below 1, such
        // as an empty list, to 1.
        viewPager.setOffscreenPageLimit(soundEffects.size());
    }

    @Override
    protected void initView() {
        applyTitleBar(findViewById(R.id.m_root_ll));

        findViewById(R.id.m_back_iv).setOnClickListener(view -> onBackClicked(view));

        TextView titleView = findViewById(R.id.m_title_tv);
        titleView.setText("音效");

        tabLayout = findViewById(R.id.tl_1);
        viewPager = findViewById(R.id.view_pager);
        setupPager();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_sound_effect;
    }

    /**
     * Reads the activity's soundEffects field directly, so page count, titles and fragments all
     * follow that one list.
     */
    private class SoundEffectPagerAdapter extends FragmentPagerAdapter {
        public SoundEffectPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return soundEffects.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return soundEffects.get(position).getSoundname();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the fragment manager holds no fragment for
            // the position yet.
            return SoundEffectFragment.newInstance(soundEffects.get(position).getFenlei());
        }
    }
}
