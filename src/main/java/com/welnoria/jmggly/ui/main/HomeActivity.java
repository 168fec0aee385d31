/*
 * Runs the three-tab home screen: a ViewPager of three fragments plus a bottom bar of text/icon
 * pairs, which selectTab keeps in step whether the change comes from a tab tap, a swipe or an
 * "index" extra on a new intent. The activity listens on RxBus for "refresh" events. "login"
 * schedules a delayed membership and invitor check, and "init_sdcard" reruns initSdcard. Results
 * from background clients become Messages with codes 1 to 5 and pass through a single Handler that
 * shows the matching dialog. onResume checks version validity once storage permission is held, and
 * onDestroy unregisters and drops queued messages.
 */
package com.welnoria.jmggly.ui.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.InviteInfo;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.dialog.BufferProgressDialog;
import com.welnoria.jmggly.dialog.ListDialog;
import com.welnoria.jmggly.dialog.TipDialog;
import com.welnoria.jmggly.dialog.NoticeDialog;
import com.welnoria.jmggly.dialog.ConfirmDialogs;
import com.welnoria.jmggly.helper.statusbar.StatusBarHelper;
import com.welnoria.jmggly.permission.StoragePermissionHelper;
import com.welnoria.jmggly.service.api.InviteClient;
import com.welnoria.jmggly.userdata.trial.TrialManager;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.ui.adapter.ChargePagerAdapter;
import com.welnoria.jmggly.ui.fragment.HomeFragment;
import com.welnoria.jmggly.ui.fragment.MyRecordFragment;
import com.welnoria.jmggly.ui.fragment.UserCenterFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends BaseActivity {
    /**
     * Index of the last selected tab; it starts at 0 to match the first page shown.
     */
    int currentIndex = 0;
    @BindView(R.id.m_home_tv)
    TextView mHomeTv;
    @BindView(R.id.m_home_iv)
    ImageView mHomeIv;
    @BindView(R.id.m_work_tv)
    TextView mWorkTv;
    @BindView(R.id.m_work_iv)
    ImageView mWorkIv;
    @BindView(R.id.m_mine_tv)
    TextView mMineTv;
    @BindView(R.id.m_mine_iv)
    ImageView mMineIv;
    @BindView(R.id.m_viewPager)
    ViewPager mViewPager;

    /**
     * Insertion order fixes the page indices 0, 1 and 2 that selectTab and the click handler use.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ChargePagerAdapter pagerAdapter;
    StatusBarHelper statusBarHelper;

    @OnClick({R.id.m_home_ll, R.id.m_work_ll,R.id.m_mine_ll})
    public void onViewClicked(View view) {
        // Each branch updates the bar first, then jumps to the page without animation. When the
        // page changes, onPageSelected calls selectTab again with the same index, which only
        // repeats the same styling.
        switch (view.getId()) {
            case R.id.m_home_ll:
                selectTab(0);
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.m_work_ll:
                selectTab(1);
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.m_mine_ll:
                selectTab(2);
                mViewPager.setCurrentItem(2, false);
                break;
        }
    }

    private void selectTab(int index) {
        // The test reads the previous index before it is overwritten. Any selection made while tab
        // 0 was current posts stop_play_example, even reselecting 0. Going from 0 to 2 posts it;
        // going from 2 to 1 does not.
        if (currentIndex == 0) {
            RxBus.get().post("refresh",new RefreshEvent<>("stop_play_example"));
        }
        currentIndex = index;
        // Each pair gets the theme colour and the checked icon only when its own index matches, so
        // one pair is highlighted for 0 to 2 and none for any other value.
        mHomeTv.setTextColor(getResources().getColor(index == 0 ? R.color.theme_color: R.color.title_txt));
        mHomeIv.setImageResource(index == 0 ? R.mipmap.icon_home_checked : R.mipmap.icon_home_unchecked);
        mWorkTv.setTextColor(getResources().getColor(index == 1 ?  R.color.theme_color: R.color.title_txt));
        mWorkIv.setImageResource(index == 1 ? R.mipmap.icon_work_checked : R.mipmap.icon_work_unchecked);
        mMineTv.setTextColor(getResources().getColor(index == 2 ?  R.color.theme_color: R.color.title_txt));
        mMineIv.setImageResource(index == 2 ? R.mipmap.icon_mine_checked : R.mipmap.icon_mine_unchecked);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        // Registration is matched by unregister in onDestroy; without it the "refresh" subscriber
        // never fires.
        RxBus.get().register(this);

        fragments.add(new HomeFragment());
        fragments.add(new MyRecordFragment());
        fragments.add(new UserCenterFragment());

        pagerAdapter = new ChargePagerAdapter(getSupportFragmentManager());
        pagerAdapter.setFragments(fragments);
        mViewPager.setAdapter(pagerAdapter);

        // A limit of 3 covers both neighbouring pages, so all three fragments stay alive while
        // switching tabs.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the bar in step when the user swipes instead of tapping.
                selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Also rerun later by an "init_sdcard" refresh event.
        initSdcard();
    }


    /**
     * Created in a field initializer, so it uses the looper of the thread that constructs the
     * activity, and dialogs show on that thread. Codes 1 and 2 mean VIP or SVIP expiring soon, 3
     * and 4 mean expired, with obj holding the deadline text. Code 5 carries the invitor list. The
     * last setContent argument is 0 for VIP and 1 for SVIP. Other codes show nothing.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 3: {
                    String deadline = (String) msg.obj;
                    TipDialog tipDialog = new TipDialog(HomeActivity.this);
                    tipDialog.setContent("VIP权益已经过期","您的VIP会员特权已失效，失效时间为"+deadline+",请及时充值！",0);
                    tipDialog.show();
                    break;
                }
                case 4: {
                    String deadline = (String) msg.obj;
                    TipDialog tipDialog = new TipDialog(HomeActivity.this);
                    tipDialog.setContent("SVIP权益已经过期","您的SVIP会员特权已失效，失效时间为"+deadline+",请及时充值！",1);
                    tipDialog.show();
                    break;
                }
                case 1: {
                    String deadline = (String) msg.obj;
                    TipDialog tipDialog = new TipDialog(HomeActivity.this);
                    tipDialog.setContent("VIP权益即将过期","您的VIP会员到期时间为"+deadline+", 为了您可以正常使用VIP会员特权，请及时充值！",0);
                    tipDialog.show();
                    break;
                }
                case 2: {
                    String deadline = (String) msg.obj;
                    TipDialog tipDialog = new TipDialog(HomeActivity.this);
                    tipDialog.setContent("SVIP权益即将过期","您的SVIP会员到期时间为"+deadline+", 为了您可以正常使用SVIP会员特权，请及时充值！",1);
                    tipDialog.show();
                    break;
                }
                case 5: {
                    // The cast matches loadInvitor, which puts a List<InviteInfo> in obj when it
                    // sends code 5.
                    List<InviteInfo> list = (List<InviteInfo>) msg.obj;
                    ListDialog listDialog = new ListDialog(HomeActivity.this);
                    listDialog.setData(list);
                    listDialog.show();
                    break;
                }
            }
            return false;
        }
    });

    private void loadInvitor(){
        InviteClient inviteClient = new InviteClient(this);
        inviteClient.fetchInvitor(new InviteClient.Callback() {
            @Override
            public void onSuccess(String response) {
                // Parses the whole response as an InviteInfo and takes its invitor list. A null
                // list sends no message, so no dialog appears.
                List<InviteInfo> list = new Gson().fromJson(response,InviteInfo.class).invitor;
                if (null!=list){
                    Message msg = new Message();
                    msg.obj = list;
                    // the invitor list is shown by the list dialog case of the handler
                    msg.what = 5;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(String msg) {

            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // With no extra the default 0 selects the home tab.
        int index = intent.getIntExtra("index", 0);
        selectTab(index);
        mViewPager.setCurrentItem(index, false);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent refreshEvent) {
        String action = refreshEvent.action;
        if (action.equals("login")) {

            //登录成功...
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String vipStatus = AppConfig.getInstance().getVipStatus();
                    String svipStatus = AppConfig.getInstance().getSvipStatus();
                    // The notice is shown only when neither status equals "1".
                    if (!vipStatus.equals("1") && !svipStatus.equals("1")) {
                        new NoticeDialog(HomeActivity.this).show();
                    }

                    //拉取邀请人列表...
                    if (UserInfo.getInstance(HomeActivity.this).loaded) {
                        loadInvitor();
                    }
                }
            }, 3000);

        } else if (action.equals("init_sdcard")) {
            initSdcard();
        }
    }

    private void initSdcard() {

        // SDK setup runs on every call, whether or not the permission check below passes.
        MyApplication.getInstance().initSdks();

        if (AppUtils.hasPermission(HomeActivity.this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            // Each notice's code and data string become the message's what and obj, so the code
            // picks the handler case and the data fills in the deadline.
            ResultCallback.getInstance(this).post("", new ResultCallback.NoticeCallback() {
                @Override
                public void onNotice(int what, String data) {
                    Message msg = new Message();
                    msg.what = what;
                    msg.obj = data;
                    handler.sendMessage(msg);
                }
            });

            String today = AppConfig.getInstance().getToday();
            // The current time is converted to seconds and formatted as yyyy-MM-dd. A value that
            // differs from the stored day means this is the first run on a new day.
            String date = AppUtils.formatTimestamp(""+System.currentTimeMillis()/1000,"yyyy-MM-dd");
            if (!date.equals(today)) {
                // The new day is stored only when fetchStatus succeeds, so a failed fetch is
                // retried on the next init. The coin reset on the next line happens right away
                // either way.
                syncToday(date);
                AppConfig.getInstance().setTodayCoins(0);
            }
        }
    }

    private void syncToday(String today) {
        TrialManager trialManager = new TrialManager(this);
        trialManager.fetchStatus(new TrialManager.Callback() {
                @Override
                public void onSuccess(String status) {
                    AppConfig.getInstance().setToday(today);
                }

                @Override
                public void onFailed(String msg) {

                }
            });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Drops pending dialog messages and the delayed login runnable so none of them touch the
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (StoragePermissionHelper.isAppPermissionGranted("android.permission.MANAGE_EXTERNAL_STORAGE")) {
            // A fresh helper is created on every resume while the permission is held.
            statusBarHelper = new StatusBarHelper(this);
            boolean isValid = statusBarHelper.isVersionValid();
            if (!isValid) {
                ConfirmDialogs.show(this, new BufferProgressDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming ends the process. Cancelling does nothing, and the app
                        // continues.
                        System.exit(0);
                    }

                    @Override
                    public void onCancel() {
                    }
                }, getString(R.string.invalid_version));
            }

            // The status bar mode is applied whenever the permission is held, whether or not the
            // version check passed.
            statusBarHelper.setStatusBarMode(2);
        }
    }
}
