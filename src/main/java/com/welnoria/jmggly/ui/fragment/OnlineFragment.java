/*
 * Loads music categories off the main thread and builds one tab and one pager page for each
 * category. onCreateView binds the views and calls setupListeners, which starts loadMusic. The
 * loader's success callback posts the list to handler as message 1. The handler rebuilds fragments
 * and tabTitles, installs the adapter, and after 500 ms attaches page 0 unless a page change has
 * already set userSelected.
 */
package com.welnoria.jmggly.ui.fragment;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.BgMusicItems;
import com.welnoria.jmggly.common.trial.MusicLoader;
import com.welnoria.jmggly.ui.adapter.ChargePagerAdapter;

import java.util.ArrayList;

public class OnlineFragment extends Fragment implements OnTabSelectListener {

    /**
     * Indexed in step with fragments, so title i labels page i.
     */
    String[] tabTitles;
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    /**
     * Set on the first page change and never reset, so it cancels the delayed auto-attach of page
     * 0.
     */
    boolean userSelected = false;
    /**
     * Created lazily inside the background task and reused if loadMusic runs again on this
     * instance.
     */
    MusicLoader musicLoader;


    @BindView(R.id.slidetab)
    SlidingTabLayout mTabLayout;
    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only message 1 carries a category list; other codes are ignored.
            if (msg.what == 1) {
                // The unchecked cast relies on loadMusic always putting an ArrayList of
                // BgMusicItems in obj.
                ArrayList<BgMusicItems> list = (ArrayList<BgMusicItems>) msg.obj;
                // Fragments and titles are filled in the same order, so pager page i and tab i
                // come from the same list entry; a view made again starts from an empty list.
                tabTitles = new String[list.size()];
                fragments.clear();
                for (int i = 0; i < list.size(); i++) {
                    fragments.add(MusicFragment.newInstance(list.get(i).item));
                    tabTitles[i] = list.get(i).typename;
                }
                // When isAdded() is false the method stops here; the fragments and titles filled above
                // stay in place.
                if (!isAdded()) {
                    return;
                }
                ChargePagerAdapter pa = new ChargePagerAdapter(getChildFragmentManager());
                pa.setFragments(fragments);
                mViewPager.setAdapter(pa);
                mViewPager.setCurrentItem(0);
                mTabLayout.setViewPager(mViewPager, tabTitles);
                // The delay lets the pager attach its pages first; if the user swipes within 500
                // ms, onPageSelected has already attached the chosen page.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!userSelected) {
                            MusicFragment musicFragment = (MusicFragment) fragments.get(0);
                            musicFragment.attachToHolder();
                        }
                    }
                }, 500);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online, null);
        // Binding must come before setupListeners, because it reads mTabLayout and mViewPager.
        ButterKnife.bind(this, view);
        setupListeners();
        return view;
    }

    /**
     * 设置监听器和初始化
     */
    private void setupListeners() {
        // The load only starts a background task, so the listeners below are set before any data
        // arrives.
        loadMusic();
        mTabLayout.setOnTabSelectListener(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                userSelected = true;
                // The position matches the index in fragments because the adapter was given this
                // same list.
                MusicFragment musicFragment = (MusicFragment) fragments.get(position);
                musicFragment.attachToHolder();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadMusic() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... voids) {
                if (musicLoader == null) {
                    musicLoader = new MusicLoader();
                }
                // Posting the result through handler moves the list off the background thread
                // before any view is touched.
                musicLoader.load(false, new MusicLoader.LoadCallback() {
                    @Override
                    public void onSuccess(ArrayList<BgMusicItems> list) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = list;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure() {
                    }
                }, getActivity());
                // The String result is unused; results travel only through handler.
                return null;
            }
        }.execute();
    }

    /**
     * Tab taps need no extra work here, since the page listener handles attaching.
     */
    @Override
    public void onTabSelect(int position) {
    }

    @Override
    public void onTabReselect(int position) {
    }
}
