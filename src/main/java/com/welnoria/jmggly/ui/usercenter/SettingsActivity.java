/*
 * Shows the settings screen, with views bound by ButterKnife: a clipboard switch stored in
 * AppConfig, a data reset, account removal and logout. Login state from UserInfo decides whether
 * the unregister row and the logout button appear. That state is checked on each onResume and on
 * RxBus "refresh" events named "userinfo". The RxBus subscription is registered in initView and
 * removed in onDestroy. Logout first asks ResultCallback about pay status, and only on success
 * clears sign-in data, posts that same refresh event and closes the screen.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.dialog.ConfirmDialog;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.widget.GradientView;
import com.suke.widget.SwitchButton;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import lib.core.util.LogUtils;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_clipboard_btn)
    SwitchButton clipboardBtn;
    @BindView(R.id.m_clip_tip_tv)
    TextView mClipTipTv;
    @BindView(R.id.m_out_login_tv)
    GradientView mOutLoginTv;
    @BindView(R.id.m_clear_tv)
    TextView mResetTv;
    @BindView(R.id.m_unregister_ll)
    RelativeLayout mUnregisterLl;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.tip)
    TextView tip;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_settings;
    }

    /**
     * Created in initView and used by onActivityResult and logout, so it is null until initView
     * has run.
     */
    UMShareAPI shareApi;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the Umeng share SDK so that sign-in or share flows it starts from
        // this screen can complete.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {@Tag("refresh")}
    )
    public void onRefresh(RefreshEvent event) {
        // Only the unregister row is toggled here; the logout button's visibility is set in
        // onResume.
        if (event.name.equals("userinfo")) {
            UserInfo userInfo = UserInfo.getInstance(this);
            if (userInfo.isLogin())
                mUnregisterLl.setVisibility(View.VISIBLE);
            else
                mUnregisterLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo userInfo = UserInfo.getInstance(this);
        // Runs on every return to this screen, so a login or account removal done elsewhere shows
        // up here.
        if (userInfo.isLogin()) {
            mUnregisterLl.setVisibility(View.VISIBLE);
            mOutLoginTv.setVisibility(View.VISIBLE);
        } else {
            mUnregisterLl.setVisibility(View.GONE);
            mOutLoginTv.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.m_back_iv, R.id.m_unregister_ll, R.id.m_out_login_tv, R.id.m_reset_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_unregister_ll:
                UnregisterActivity.start(this);
                break;
            case R.id.m_out_login_tv:
                logout();
                break;
            case R.id.m_reset_ll:
                // The reset needs confirmation, and the cancel button has no listener of its own.
                final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                confirmDialog.setMessage("是否要清除所有数据？");
                confirmDialog.setDetail("数据清除后，我的作品将无法恢复， 请慎用此功能！");
                confirmDialog.setNegativeButton("取消", null);
                confirmDialog.setPositiveButton("确定", 0, 0, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears the app's storage root plus its cache, databases and
                                // shared preferences directories under a fixed package path, then
                                // asks MyApplication to restart the app.
                                FileUtils.deleteFilesInDir(StoragePaths.getRootPath());
                                FileUtils.deleteFilesInDir("/data/data/com.welnoria.jmggly/cache");
                                FileUtils.deleteFilesInDir("/data/data/com.welnoria.jmggly/databases");
                                FileUtils.deleteFilesInDir("/data/data/com.welnoria.jmggly/shared_prefs");
                                MyApplication.getInstance().restartApp();
                            }
                        });
                confirmDialog.show();
                break;
        }
    }

    @Override
    protected void initView() {
        shareApi = UMShareAPI.get(this);
        // This registration is paired with the unregister in onDestroy, and onRefresh can fire
        // from this point on.
        RxBus.get().register(this);
        mTitleTv.setText("设置");
        applyTitleBar(mRootLl);
        boolean clipboardState = AppConfig.getInstance().isClipboardEnable();
        // From Android 10 (API 29) on, the stored flag is forced off and the switch locked. For
        // example, a stored true on API 30 leaves AppConfig false, the switch unchecked and
        // disabled, and the closed-state label shown, because clipboardState is also set to false
        // for the code below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AppConfig.getInstance().setClipboardEnable(false);
            tip.setText("安卓手机最新系统，谷歌为了安全性考虑，关闭了自动粘贴功能，防止应用粘贴用户密码，自动粘贴功能没法再使用了！");
            clipboardBtn.setChecked(false);
            clipboardBtn.setEnabled(false);
            mClipTipTv.setTextColor(this.getColor(R.color.third_txt));
            clipboardState = false;
        }
        clipboardBtn.setChecked(clipboardState);
        // The listener is attached after the initial setChecked, so restoring the saved state
        // cannot write it back. Later toggles save to AppConfig and switch the label text.
        clipboardBtn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                clipboardBtn.setChecked(isChecked);
                AppConfig.getInstance().setClipboardEnable(isChecked);
                if (isChecked)
                    mClipTipTv.setText(getText(R.string.clipboard_open));
                else
                    mClipTipTv.setText(getText(R.string.clipboard_closed));
            }
        });
        if (clipboardState) {
            this.mClipTipTv.setText(getText(R.string.clipboard_open));
        } else {
            this.mClipTipTv.setText(getText(R.string.clipboard_closed));
        }
    }

    /**
     * If the pay status check fails, a toast shows its message and nothing is cleared, so the user
     * stays logged in.
     */
    public void logout() {
        final ResultCallback dpUtil = ResultCallback.getInstance(this);
        dpUtil.checkPayStatus(new ResultCallback.PayResult() {
            @Override
            public void onFailed(String message) {
                Toast.makeText(SettingsActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                // Drops WeChat and QQ authorization, resets UserInfo, and sets the VIP end time to
                // empty and the status to "-1" before the refresh event. This order lets
                // subscribers such as onRefresh read the logged-out state.
                UMShareAPI.get(SettingsActivity.this).deleteOauth(SettingsActivity.this, SHARE_MEDIA.WEIXIN, null);
                UMShareAPI.get(SettingsActivity.this).deleteOauth(SettingsActivity.this, SHARE_MEDIA.QQ, null);
                UserInfo.getInstance(SettingsActivity.this).reset();
                AppConfig.getInstance().setVipEndTime("");
                AppConfig.getInstance().setVipStatus("-1");
                UserInfo.getInstance(SettingsActivity.this);
                LogUtils.log("UserBizInfo.instance().userid = " + UserInfo.userId);
                RxBus.get().post("refresh", new RefreshEvent<>("userinfo"));
                // Also clears the user id kept by CryptographicUtils before the screen closes.
                new CryptographicUtils().setUserId("", SettingsActivity.this);
                SettingsActivity.this.shareApi.deleteOauth(SettingsActivity.this, SHARE_MEDIA.WEIXIN, null);
                SettingsActivity.this.shareApi.deleteOauth(SettingsActivity.this, SHARE_MEDIA.QQ, null);
                SettingsActivity.this.finish();
            }
        });
    }
}
