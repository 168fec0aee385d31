/*
 * Shows the user-centre page: a header with avatar, account name and ID/coin line, a VIP card, and
 * rows that open other screens or dialogs. loadUserData reads login state from UserInfo and VIP
 * status from AppConfig to fill the views. It runs when the view is created, when the page becomes
 * visible again, and one second after RxBus "refresh" events, which arrive as delayed messages on
 * refreshHandler. The refresh button runs a ten-second countdown on that same handler.
 * onCreateView binds views and registers on RxBus before loading; onDestroyView unregisters and
 * drops pending messages.
 */
package com.welnoria.jmggly.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.dialog.BufferProgressDialog;
import com.welnoria.jmggly.dialog.ConfirmDialogs;
import com.welnoria.jmggly.dialog.VoucherDialog;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.userdata.storage.ShareManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.ui.usercenter.AboutUsActivity;
import com.welnoria.jmggly.ui.usercenter.ContactActivity;
import com.welnoria.jmggly.ui.usercenter.BillsActivity;
import com.welnoria.jmggly.ui.usercenter.CharacterPackageActivity;
import com.welnoria.jmggly.ui.usercenter.ChargeActivity;
import com.welnoria.jmggly.ui.usercenter.FeedBackActivity;
import com.welnoria.jmggly.ui.usercenter.InviteToEarnCashActivity;
import com.welnoria.jmggly.ui.usercenter.SettingsActivity;
import com.welnoria.jmggly.ui.usercenter.UserInfoActivity;
import com.welnoria.widget.GradientView;
import com.welnoria.widget.RoundImageView;

import com.welnoria.jmggly.common.util.ToastHelper;

public class UserCenterFragment extends Fragment {
    /**
     * Seconds left on the refresh button; countdownRunnable lowers it once a second and sets it
     * back to 10 when it goes below zero.
     */
    int countdown = 10;
    /**
     * Set in onViewClicked when a refresh starts and cleared only by countdownRunnable after the
     * countdown ends.
     */
    boolean isRefreshing;
    /**
     * SVIP status read from AppConfig in loadUserData; "1" selects the super-member branch and "0"
     * one of the expired cases.
     */
    String vipLevel;
    /**
     * VIP status read from AppConfig in loadUserData; "-1", "1" and "0" each select their own card
     * layout.
     */
    String vipType;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.head_iv)
    RoundImageView mHeadIv;
    @BindView(R.id.buy_character_pack_tv)
    TextView mBuyCharacterPackTv;
    @BindView(R.id.m_refresh_tv)
    GradientView mRefreshTv;
    @BindView(R.id.m_name_tv)
    TextView mNameTv;
    @BindView(R.id.m_userinfo_tv)
    TextView mUserinfoTv;
    @BindView(R.id.m_vip_lv_tv)
    TextView mVipLvTv;
    @BindView(R.id.m_vip_iv)
    ImageView mVipIv;
    @BindView(R.id.m_vip_tv)
    TextView mVipTv;
    @BindView(R.id.m_vip_ll)
    ConstraintLayout mVipLl;

    /**
     * Uses the looper of the thread that constructs the fragment; its messages and
     * countdownRunnable change views, so that thread has to be the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message codes: 0 sets the avatar from a Bitmap in obj, 1 redraws only the ID/coin
            // line, 2 reloads the whole page, 3 clears the ad container; onRefresh sends 1, 2 and
            // 3.
            switch (msg.what) {
                case 0:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    mHeadIv.setImageBitmap(bitmap);
                    break;
                case 1:
                    updateUserInfo();
                    break;
                case 2:
                    loadUserData();
                    break;
                case 3:
                    container.removeAllViews();
                    break;
            }
        }
    };
    /**
     * Decrements first, then reschedules itself one second later while the count is still zero or
     * more. Example: the tap shows "10s", later runs show "9s" down to "0s", and the run after
     * that sees -1 and restores the label, so the button stays locked for about eleven seconds.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            --countdown;

            if (countdown >= 0) {
                mRefreshTv.setText(countdown + "s");
                refreshHandler.postDelayed(this, 1000);
            } else {
                mRefreshTv.setText("刷新会员");
                // 重置倒计时时间
                countdown = 10;

                // 恢复按钮
                isRefreshing = false;
            }
        }
    };

    /**
     * Exceptions from setting the resource are caught and printed, so a failure here does not stop
     * the rest of loadUserData.
     */
    private void setVipBackground() {
        try {
            mVipLl.setBackgroundResource(R.mipmap.bg_mine_vip2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also runs from delayed handler messages, which can arrive after the fragment has left its
     * activity; the null check returns early then.
     */
    private void updateUserInfo() {
        if (getActivity() == null) {
            return;
        }
        if (UserInfo.getInstance(getActivity()).isLogin()) {
            mUserinfoTv.setVisibility(View.VISIBLE);
            int coin = ShareManager.getInstance(getActivity()).getCoins();
            // The coin count is shown only when positive; with 0 coins the line reads just the
            // user ID.
            if (coin > 0) {
                mUserinfoTv.setText(String.format("用户ID：%s   金币数：%d", UserInfo.getInstance(getActivity()).userId, coin));
            } else {
                mUserinfoTv.setText(String.format("用户ID：%s", UserInfo.getInstance(getActivity()).userId));
            }
        } else {
            // Logging out zeroes the stored coin count, so the next login shows no coins until a
            // new count is stored.
            ShareManager.getInstance(getActivity()).setCoins(0);
            mUserinfoTv.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化信息
     */
    private void loadUserData() {
        CryptographicUtils cryptographicUtils = new CryptographicUtils();
        // The stored device ID is used when present; when it is empty, AppUtils.getDeviceId
        // supplies one from the context.
        if (AppUtils.isEmpty(UserInfo.getInstance().deviceId)) {
            cryptographicUtils.setDeviceId(AppUtils.getDeviceId(getContext()));
        } else {
            cryptographicUtils.setDeviceId(UserInfo.getInstance().deviceId);
        }
        // Both statuses are read once per load into fields, and the branch chain below compares
        // them.
        vipType = AppConfig.getInstance().getVipStatus();
        vipLevel = AppConfig.getInstance().getSvipStatus();
        if (UserInfo.getInstance(getActivity()).isLogin()) {
            mRefreshTv.setVisibility(View.VISIBLE);
            mNameTv.setText(UserInfo.getInstance(getContext()).getAccount());
            updateUserInfo();
            //加载头像
            String photo = UserInfo.getInstance(getActivity()).photo;
            Glide.with(getContext())
                    .load(photo)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.mipmap.avatar_default) // 设置加载中占位图
                    .error(R.mipmap.avatar_default) // 设置加载失败时占位图
                    .into(mHeadIv);
            mVipIv.setVisibility(View.VISIBLE);
            mUserinfoTv.setVisibility(View.VISIBLE);
            mBuyCharacterPackTv.setVisibility(View.VISIBLE);
            mBuyCharacterPackTv.setClickable(false);
            // Starts as the ordinary VIP end time; the super-member branch replaces it with the
            // SVIP end time.
            String date;
            date = AppConfig.getInstance().getVipEndTime();
            // Branch order matters: with both statuses empty the page shows no membership, and
            // otherwise vipLevel "1" is tested before vipType, so a super member is never shown as
            // an ordinary one.
            if (AppUtils.isEmpty(vipType) && AppUtils.isEmpty(vipLevel)) {
                mVipTv.setText("会员尊享VIP特权");
                mVipIv.setVisibility(View.GONE);
                mVipLl.setBackgroundResource(R.mipmap.bg_mine_vip);

                mBuyCharacterPackTv.setText("查看会员权益");
                mBuyCharacterPackTv.setClickable(false);
            } else if (vipLevel.equals("1")) {
                mVipLvTv.setText("超级会员");
                mVipIv.setImageResource(R.mipmap.icon_vip);
                date = AppConfig.getInstance().getSvipEndTime();
                // substring(0, 10) needs at least ten characters and keeps the leading date part,
                // e.g. "YYYY-MM-DD" from a longer timestamp.
                if (!AppUtils.isEmpty(date) && date.length() > 9) {
                    mVipTv.setVisibility(View.VISIBLE);
                    mVipTv.setText("到期时间：" + date.substring(0, 10));
                }
                setVipBackground();
                container.setVisibility(View.GONE);
            } else if ("-1".equals(vipType)) {
                mVipTv.setText("会员尊享VIP特权");
                mVipIv.setVisibility(View.GONE);
                mVipLl.setBackgroundResource(R.mipmap.bg_mine_vip);
            } else if ("1".equals(vipType)) {
                container.setVisibility(View.GONE);
                mVipLvTv.setText("普通会员");
                mVipIv.setImageResource(R.mipmap.icon_vip);
                // As for the SVIP date, a date shorter than ten characters leaves the expiry text
                // unchanged; a full one starts with a 4-digit year.
                if (!AppUtils.isEmpty(date) && date.length() > 9) {
                    // Example: a stored year 31 years after the current one gives difference 31
                    // and shows "终身会员"; a gap of exactly 30 still shows the expiry date.
                    int first = Integer.parseInt(date.substring(0, 4)); //截取日期前4位并转换为int
                    // Current year taken by formatting the epoch time in seconds with the "yyyy"
                    // pattern.
                    int second = Integer.parseInt(AppUtils.formatTimestamp("" + System.currentTimeMillis() / 1000, "yyyy"));
                    int difference = first - second;//计算相差年份
                    if (difference > 30) {
                        mVipTv.setText("终身会员");
                    } else {
                        mVipTv.setText("到期时间：" + date.substring(0, 10));
                    }
                }
                mVipTv.setVisibility(View.VISIBLE);
                setVipBackground();
                container.setVisibility(View.GONE);
            } else if (vipType.equals("0") || "0".equals(vipLevel)) {
                mVipLvTv.setText("开通会员");
                mVipTv.setText("会员已过期，请及时续费");
                mVipTv.setVisibility(View.VISIBLE);
                mVipIv.setVisibility(View.GONE);
                mVipLl.setBackgroundResource(R.mipmap.bg_mine_vip2);
                mBuyCharacterPackTv.setText("查看会员权益");
                mBuyCharacterPackTv.setClickable(false);
            }
        } else {
            // Logged-out state resets every header view to its default text or image and hides the
            // refresh button and ID line.
            mRefreshTv.setVisibility(View.GONE);
            mVipLvTv.setText("开通会员");
            mNameTv.setText("未登录");
            updateUserInfo();
            mVipIv.setVisibility(View.GONE);
            mVipTv.setText("会员尊享VIP特权");
            mUserinfoTv.setVisibility(View.GONE);
            mHeadIv.setImageResource(R.mipmap.avatar_default);
            mVipLl.setBackgroundResource(R.mipmap.bg_mine_vip);

            mBuyCharacterPackTv.setText("查看会员权益");
            mBuyCharacterPackTv.setClickable(false);
        }
    }

    /**
     * Only entry point used by onCreateView; it runs a full load.
     */
    private void initData() {
        loadUserData();
    }

    /**
     * Called on the main thread for events tagged "refresh". Each known type schedules a handler
     * message one second later, and unknown types are ignored.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshEvent event) {
        String type = event.type;
        // Both "userinfo" and "init_sdcard" trigger the full reload; "coin" only redraws the
        // ID/coin line.
        if (type.equals("userinfo") || type.equals("init_sdcard")) {
            refreshHandler.sendEmptyMessageDelayed(2, 1000);
        } else if (type.equals("coin")) {
            refreshHandler.sendEmptyMessageDelayed(1, 1000);
        } else if (type.equals("ad")) {
            refreshHandler.sendEmptyMessageDelayed(3, 1000);
        }
    }

    /**
     * One handler for every listed view. A single Intent is built and each case points it at its
     * own screen.
     */
    @OnClick({R.id.m_charge_ll, R.id.m_set_ll, R.id.m_clear_ll, R.id.m_feedback_ll,
            R.id.m_about_ll, R.id.head_iv, R.id.m_userinfo_ll, R.id.m_vip_ll,
            R.id.buy_character_pack_tv, R.id.m_contact_ll, R.id.m_coin_ll,
            R.id.m_vouchers_ll, R.id.m_bills_ll, R.id.m_refresh_tv})
    public void onViewClicked(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.buy_character_pack_tv:
                intent.setClass(getContext(), CharacterPackageActivity.class);
                startActivity(intent);
                break;
            case R.id.m_bills_ll:
                intent.setClass(getActivity(), BillsActivity.class);
                startActivity(intent);
                break;
            case R.id.m_userinfo_ll:
                // Logged-out users are sent to login instead of the user-info screen.
                if (UserInfo.getInstance(getActivity()).isLogin()) {
                    intent.setClass(getActivity(), UserInfoActivity.class);
                    startActivity(intent);
                } else {
                    AppUtils.goToLogin(getActivity());
                }
                break;
            case R.id.m_charge_ll:
            // The charge row and the VIP card both open ChargeActivity.
            case R.id.m_vip_ll:
                intent.setClass(getActivity(), ChargeActivity.class);
                startActivity(intent);
                break;
            case R.id.m_set_ll:
                intent.setClass(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.m_vouchers_ll:
                VoucherDialog voucherDialog = new VoucherDialog(getActivity());
                voucherDialog.show();
                break;
            case R.id.m_clear_ll:
                // On confirm, deletes the files in the conf, music and image directories, resets
                // the background music name to "免费音乐", and shows a toast; cancel does nothing.
                ConfirmDialogs.showDialog(getActivity(), "温馨提示", "是否要清除缓存？", "清除", "取消", new BufferProgressDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        FileUtils.deleteFilesInDir(StoragePaths.getConfDir());
                        FileUtils.deleteFilesInDir(StoragePaths.getMusicDir());
                        FileUtils.deleteFilesInDir(StoragePaths.getImgDir());
                        AppConfig.getInstance().setBackgroundMusicName("免费音乐");
                        ToastHelper.showToast(getActivity(), "清除缓存成功!");
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                break;
            case R.id.m_about_ll:
                intent.setClass(getActivity(), AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.m_feedback_ll:
                intent.setClass(getActivity(), FeedBackActivity.class);
                startActivity(intent);
                break;
            case R.id.m_contact_ll:
                intent.setClass(getActivity(), ContactActivity.class);
                startActivity(intent);
                break;
            case R.id.m_coin_ll:
                intent.setClass(getActivity(), InviteToEarnCashActivity.class);
                startActivity(intent);
                break;
            case R.id.m_refresh_tv:
                // Needs a logged-in user. The label shows "10s" at once, countdownRunnable first
                // runs one second later showing "9s", and an empty post goes to ResultCallback.
                if (UserInfo.getInstance(getActivity()).isLogin() && !isRefreshing) {
                    // Taps during the countdown are ignored until it ends.
                    isRefreshing = true;
                    mRefreshTv.setText("10s");
                    refreshHandler.postDelayed(countdownRunnable, 1000);
                    ResultCallback.getInstance(getActivity()).post("", null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The data is reloaded every time the page becomes visible, so the VIP card shows the
        // latest stored state.
        // Before onCreateView there are no views to fill; onCreateView loads the data itself.
        if (isVisibleToUser && getView() != null) {
            loadUserData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root view's layout_* attributes from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_usercenter, null);
        // Binding must come before initData, because loadUserData writes to the bound views.
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so refresh events are handled only
        // while the view exists.
        RxBus.get().register(this);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
        // Drops all four pending message codes so delayed reloads do not run against views that
        // were destroyed.
        refreshHandler.removeMessages(3);
        refreshHandler.removeMessages(1);
        refreshHandler.removeMessages(0);
        refreshHandler.removeMessages(2);
    }
}
