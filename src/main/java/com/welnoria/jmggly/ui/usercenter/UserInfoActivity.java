/*
 * Shows the stored profile (name, phone, WeChat) in edit boxes and writes any edits back to the
 * UserInfo singleton. After saving, it runs BindMobileTask, whose replies go through a Handler
 * that shows them as toasts. Logout waits for ResultCallback.checkPayStatus. Only when that
 * succeeds does it drop WeChat and QQ authorisation, reset UserInfo, post a "refresh" RxBus event,
 * clear the user id in CryptographicUtils and close the screen.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.common.trial.BindMobileTask;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.welnoria.jmggly.bl.common.AppUtils;

public class UserInfoActivity extends BaseActivity {
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.username)
    EditText mUserNameEt;
    @BindView(R.id.phonenm)
    EditText mPhoneEt;
    @BindView(R.id.wx)
    EditText mWeixinEt;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_userinfo;
    }

    @Override
    protected void initView() {
        mTitleTv.setText("用户资料");
        mRightTv.setText("退出");

        applyTitleBar(mRootLl);

        // Any stored field may be null, and null is shown as an empty box.
        mUserNameEt.setText(UserInfo.getInstance(this).name == null ? "" : UserInfo.getInstance(this).name);
        mPhoneEt.setText(UserInfo.getInstance(this).telephone == null ? "" : UserInfo.getInstance(this).telephone);
        mWeixinEt.setText(UserInfo.getInstance(this).weixin != null ? UserInfo.getInstance(this).weixin : "");

        // The phone field is only editable while no number is stored
        if (!AppUtils.isEmpty(UserInfo.getInstance(this).telephone)) {
            mPhoneEt.setFocusable(false);
        }
    }

    /**
     * These three ids get their click listeners from the generated view binding, and each one
     * sends its clicks here.
     */
    @OnClick({R.id.m_back_iv, R.id.confirm, R.id.m_right_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.confirm:
                submitUserInfo();
                break;
            case R.id.m_right_tv:
                logout();
                break;
        }
    }

    public void logout() {
        // The logout steps run only in onSuccess. A failure shows the message in a toast and
        // leaves the user data in place.
        ResultCallback.getInstance(this).checkPayStatus(new ResultCallback.PayResult() {
            @Override
            public void onSuccess() {
                UMShareAPI.get(UserInfoActivity.this).deleteOauth(UserInfoActivity.this, SHARE_MEDIA.WEIXIN, null);
                UMShareAPI.get(UserInfoActivity.this).deleteOauth(UserInfoActivity.this, SHARE_MEDIA.QQ, null);
                // UserInfo is reset before the refresh event is posted, so anything on the
                // "refresh" tag that reads it sees the cleared profile.
                UserInfo.getInstance(UserInfoActivity.this).reset();
                RxBus.get().post("refresh", new RefreshEvent<>("userinfo"));

                CryptographicUtils utils = new CryptographicUtils();
                // Sets the user id kept by CryptographicUtils to an empty string.
                utils.setUserId("", UserInfoActivity.this);
                finish();
            }

            @Override
            public void onFailed(String message) {
                Toast.makeText(UserInfoActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String text = (String) msg.obj;
                    Toast.makeText(UserInfoActivity.this, text, Toast.LENGTH_SHORT).show();

                    break;
                case 1:
                    String error = (String) msg.obj;
                    Toast.makeText(UserInfoActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    public void submitUserInfo() {
        // All three fields are saved before the task starts, because the task receives only the
        // context.
        UserInfo.getInstance(this).name = mUserNameEt.getText().toString();
        UserInfo.getInstance(this).telephone = mPhoneEt.getText().toString();
        UserInfo.getInstance(this).weixin = mWeixinEt.getText().toString();
        UserInfo.getInstance(this).save();

        BindMobileTask bindMobileTask = new BindMobileTask(this);
        bindMobileTask.execute(new BindMobileTask.BindMobileCallback() {
            @Override
            public void onSuccess(String message) {
                Message ms0 = new Message();
                ms0.what = 0;
                ms0.obj = message;
                messageHandler.sendMessage(ms0);
            }

            @Override
            public void onFailed(String code) {
                Message ms1 = new Message();
                // The failure code is sent with what 0 as well, so it is shown the same way as a
                // success message.
                ms1.what = 0;
                ms1.obj = code;
                messageHandler.sendMessage(ms1);
            }
        });
    }
}
