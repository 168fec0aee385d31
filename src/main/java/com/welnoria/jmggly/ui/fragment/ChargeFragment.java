/*
 * Builds a membership purchase screen: a horizontal card gallery sits above a two-page pager whose
 * first page lists the "vips" offers and whose second lists the "svips" offers. The gallery and
 * pager drive each other: picking a card turns the page, and turning a page scrolls the gallery
 * and posts a "coupon_index" event with the page index on the "refresh" tag. The arguments from
 * newInstance are read in setupViews before the tabs are built. Card texts come from AppConfig
 * status and end times or from a remote tip string, and are rebuilt whenever a "vip" refresh event
 * arrives while the view exists.
 */
package com.welnoria.jmggly.ui.fragment;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.ui.adapter.ChargePagerAdapter;
import com.welnoria.jmggly.ui.adapter.VipGalleryAdapter;
import com.welnoria.widget.NavigationTabStrip;

import github.hellocsl.layoutmanager.gallery.GalleryLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChargeFragment extends Fragment {

    @BindView(R.id.recycler)
    RecyclerView mVipRv;

    @BindView(R.id.nts_top)
    NavigationTabStrip tab;

    @BindView(R.id.viewpager)
    ViewPager mViewPager;

    VipGalleryAdapter vipAdapter;

    /**
     * Rebuilt in setupTabs, and its order is the page order: index 0 is the vip page, index 1 the
     * svip page.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Order matches the pages in fragments.
     */
    String[] tabTitles = {"普通会员", "超级会员"};

    private List<ChargeInfo> vips = new ArrayList<>();
    private List<ChargeInfo> svips = new ArrayList<>();

    /**
     * Page to open first; it stays 0 unless the arguments carry "index".
     */
    int currentIndex = 0;

    /**
     * The lists are cast to Serializable, so a list type that does not implement it makes this
     * throw ClassCastException.
     */
    public static ChargeFragment newInstance(List<ChargeInfo> vips, List<ChargeInfo> svips, int currentIndex) {
        ChargeFragment fragment = new ChargeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("vips", (Serializable) vips);
        bundle.putSerializable("svips", (Serializable) svips);
        bundle.putInt("index", currentIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_charge, null);
        ButterKnife.bind(this, view);
        // Registration here and unregistration in onDestroyView tie events to the view's lifetime,
        // so no event reaches updateTitles while the views are unbound.
        RxBus.get().register(this);
        setupViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        // This fragment posts its own "coupon_index" events on the same "refresh" tag, so they
        // come back here and are ignored by this check.
        if (event.type.equals("vip")) {
            updateTitles();
        }
    }

    /**
     * Cached from AppConfig in updateTitles; "1" is the only value treated as an active
     * membership.
     */
    String vipFlag, svipFlag;

    private void updateTitles() {
        String vipEndTime = AppConfig.getInstance().getVipEndTime();
        String svipEndTime = AppConfig.getInstance().getSvipEndTime();
        vipFlag = AppConfig.getInstance().getVipStatus();
        svipFlag = AppConfig.getInstance().getSvipStatus();
        // The remote tip is split on "|": part 0 goes to the vip card, part 1 to the svip card.
        String[] vipTips = RemoteConfig.getInstance(getActivity()).getVipTextTip().split("\\|");
        // While neither status is known, the remote tips are shown and the end times are not read.
        if (AppUtils.isEmpty(vipFlag) && AppUtils.isEmpty(svipFlag)) {
            tabDisplayTexts[0] = vipTips[0];
            tabDisplayTexts[1] = vipTips[1];
        } else {
            // An end time shorter than ten characters shows the remote tip, as for a non-member;
            // a full one starts with a four-digit year.
            if (vipFlag.equals("1") && vipEndTime.length() > 9) {
                // Worked example: if endYear minus currentYear is 31, the card shows the lifetime
                // text; at 30 it shows the date text.
                int endYear = Integer.parseInt(vipEndTime.substring(0, 4));
                int currentYear = Integer.parseInt(AppUtils.formatTimestamp(System.currentTimeMillis() / 1000L + "", "yyyy"));
                // an end date more than 30 years ahead is shown as lifetime membership
                if ((endYear - currentYear) > 30) {
                    tabDisplayTexts[0] = "终身会员";
                } else {
                    // The first ten characters are kept as the date shown on the card.
                    tabDisplayTexts[0] = vipEndTime.substring(0, 10) + "到期，购后到期时间顺序延长";
                }
            } else {
                tabDisplayTexts[0] = vipTips[0];
            }
            if (svipFlag.equals("1") && svipEndTime.length() > 9) {
                tabDisplayTexts[1] = svipEndTime.substring(0, 10) + "到期，购后到期时间顺序延长";
            } else {
                tabDisplayTexts[1] = vipTips[1];
            }
        }
        // Index 0 is the vip card and index 1 the svip card, matching the gallery positions used
        // for the pages.
        vipAdapter.setTitles(tabDisplayTexts);
        vipAdapter.notifyDataSetChanged();

    }

    private void setupTabs() {
        // A view made again for the same instance starts from the two pages again.
        fragments.clear();
        fragments.add(VipFragment.newInstance(vips));
        fragments.add(SvipFragment.newInstance(svips));

        ChargePagerAdapter adapter = new ChargePagerAdapter(getChildFragmentManager());
        adapter.setFragments(fragments);
        mViewPager.setAdapter(adapter);
        // A limit of 2 keeps both pages alive while switching.
        mViewPager.setOffscreenPageLimit(2);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageSelected(int arg0) {
                RefreshEvent event = new RefreshEvent("coupon_index");
                event.setIndex(arg0);
                RxBus.get().post("refresh", event);
                // Gallery positions match page indexes, so the card for the selected page is
                // scrolled into view.
                mVipRv.smoothScrollToPosition(arg0);
            }
        });

        tab.setTitles(tabTitles);
        tab.setTypeface(Typeface.SANS_SERIF);
        // The strip opens on currentIndex, and the delayed message sets it on the pager again.
        tab.setViewPager(mViewPager, currentIndex);
        tab.setStripType(NavigationTabStrip.StripType.POINT);
        tab.setActiveColor(Color.parseColor("#DF514F"));
        tab.setInactiveColor(Color.parseColor("#333333"));
        // select the requested page once the pager is laid out
        handler.sendEmptyMessageDelayed(1000, 500);
    }

    String[] tabDisplayTexts = new String[2];

    /**
     * Created during field initialisation, so it runs on the looper of the thread that builds the
     * fragment. The callback ignores msg.what and always moves the pager to the current value of
     * currentIndex.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            mViewPager.setCurrentItem(currentIndex);
            return false;
        }
    });

    private void setupViews() {
        if (getArguments() != null) {
            // Unchecked casts; without arguments the empty lists and index 0 are kept.
            vips = (List<ChargeInfo>) getArguments().getSerializable("vips");
            svips = (List<ChargeInfo>) getArguments().getSerializable("svips");
            currentIndex = getArguments().getInt("index");
        }
        GalleryLayoutManager layoutManager = new GalleryLayoutManager(GalleryLayoutManager.HORIZONTAL);
        layoutManager.attach(mVipRv);
        // Must be created before updateTitles, which writes to it.
        vipAdapter = new VipGalleryAdapter(getActivity());
        layoutManager.setItemTransformer(new ScaleTransformer());
        mVipRv.setAdapter(vipAdapter);
        layoutManager.setOnItemSelectedListener(new GalleryLayoutManager.OnItemSelectedListener() {
            @Override
            public void onItemSelected(RecyclerView recyclerView, View item, int position) {
                // Turning the page fires onPageSelected, which scrolls the gallery back to this
                // position; ViewPager reports a selection only when the page changes.
                mViewPager.setCurrentItem(position);
            }
        });
        // Tabs are built first so that both pages exist before the card texts are set.
        setupTabs();
        updateTitles();
    }

    public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {
        @Override
        public void transformItem(GalleryLayoutManager layoutManager, View item, float fraction) {
            // Centring the pivot makes a card shrink toward its own middle.
            item.setPivotX(item.getWidth() / 2f);
            item.setPivotY(item.getHeight() / 2f);
            // At fraction 0 the scale is 1.0, at ±1 it is 0.9, and at ±2 it is 0.8.
            final float scale = 1 - 0.1f * Math.abs(fraction);
            item.setScaleX(scale);
            item.setScaleY(scale);
        }
    }

}
