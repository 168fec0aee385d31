/*
 * Lets the user bind a phone number to their account. Tapping the code button checks the number
 * and asks SmsCodeTask for an SMS code; on success the code is stored and a 60-second countdown
 * runs on the button, driven by a Handler bound to the thread that created the activity. Confirm
 * compares the typed code with that stored value locally, and only on a match runs BindMobileTask,
 * which saves UserInfo, posts ResultCallback and an RxBus refresh, then finishes. Back, skip and
 * the system back key also post ResultCallback before leaving.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.common.net.ApiHelper;
import com.welnoria.jmggly.common.net.ConfirmListener;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.common.trial.BindMobileTask;
import com.welnoria.jmggly.common.trial.SmsCodeTask;

import common.util.common.PreferenceUtils;
import com.welnoria.jmggly.common.util.ToastHelper;

/***
 * 绑定手机
 * */
public class BindMobileActivity extends BaseActivity {

    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;

    @BindView(R.id.phone_et)
    EditText mPhoneEt;

    @BindView(R.id.code_et)
    EditText mCodeEt;

    @BindView(R.id.code)
    TextView mCodeTv;

    @BindView(R.id.m_skip_tv)
    TextView mSkipTv;

    /**
     * inputCode is read from the code field on confirm.
     */
    String inputCode;
    /**
     * expectedCode is set only by a successful SMS request, so before one arrives confirm rejects
     * every code, because equals(null) is false.
     */
    String expectedCode;
    String phone;
    /**
     * status comes from the launching intent, and a successful bind overwrites it with
     * "onSuccess".
     */
    String status;

    /**
     * Seconds left on the code button. initView sets it to 60, and the runnable restores 60 once
     * it runs out.
     */
    private int countdown;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastHelper.showToast(BindMobileActivity.this, "验证码已发送!");
                    startCountdown();
                    break;
                case 1:
                    String error = (String) msg.obj;
                    ToastHelper.showToast(BindMobileActivity.this, error);
                    break;
            }
        }
    };

    /**
     * Ticks once a second: it decrements and reposts itself while countdown stays non-negative.
     * Starting from 60, the button shows 59 down to 0. On the next tick countdown is -1, so the
     * label and colour are restored, the count goes back to 60 and the button becomes clickable
     * again.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (countdown >= 0) {
                mCodeTv.setText("获取验证码(" + countdown + "s)");
                mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));
                handler.postDelayed(this, 1000);
            } else {
                mCodeTv.setText("获取验证码");
                countdown = 60;
                mCodeTv.setClickable(true);
                mCodeTv.setTextColor(getResources().getColor(R.color.speed_line));
            }
        }
    };

    private void requestVerifyCode() {

        SmsCodeTask mSmsCodeTask = new SmsCodeTask(this);
        mSmsCodeTask.execute(new ConfirmListener() {
            @Override
            public void onSuccess(String code) {
                expectedCode = code;
                handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailed(String error) {
                Message msg = new Message();
                msg.obj = error;
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String errorCode, String errorInfo) {
                ApiHelper.checkTokenState(this, errorCode, errorInfo);
            }
        }, phone);
    }

    private void bindMobile() {
        final UserInfo userInfo = UserInfo.getInstance();
        // The phone goes into the shared UserInfo before the task starts, but it is saved only in
        // onSuccess.
        userInfo.telephone = phone;
        BindMobileTask task = new BindMobileTask(this);
        task.execute(new BindMobileTask.BindMobileCallback() {
            @Override
            public void onSuccess(String json) {
                status = "onSuccess";
                UserInfo.getInstance().save();
                // Clears the isBind flag that initView sets to true when the activity is opened
                // with a status extra.
                PreferenceUtils.put(BindMobileActivity.this,"isBind",false);
                ResultCallback.getInstance(BindMobileActivity.this).post("",null);
                RxBus.get().post("refresh", new RefreshEvent<>("complete"));
                finish();
            }

            @Override
            public void onFailed(String error) {
                Message message = new Message();
                message.what = 1;
                message.obj = error;
                handler.sendMessage(message);
            }
        });
    }

    /**
     * Disabling the button first stops repeated taps from starting a second request while the
     * countdown runs. The first tick comes one second later.
     */
    private void startCountdown() {
        mCodeTv.setClickable(false);
        mCodeTv.setText("获取验证码(" + String.valueOf(countdown) + "s)");
        mCodeTv.setTextColor(getResources().getColor(R.color.third_txt));
        handler.postDelayed(countdownRunnable, 1000);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ResultCallback.getInstance(this).post("",null);
    }

    @OnClick({R.id.code, R.id.confirm,R.id.m_back_iv, R.id.m_skip_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.code:
                phone = mPhoneEt.getText().toString();
                if (AppUtils.isEmpty(phone)) {
                    ToastHelper.showToast(this, "请输入手机号!");
                } else if (!AppUtils.isPhoneNumber(phone)) {
                    ToastHelper.showToast(this, "手机号格式不正确!");
                } else {
                    requestVerifyCode();
                }
                break;
            case R.id.confirm:
                phone = mPhoneEt.getText().toString();
                inputCode = mCodeEt.getText().toString();
                // The checks run in order: empty phone, empty code, then code mismatch. The phone
                // format is checked only on the code button, not here.
                if (TextUtils.isEmpty(phone)) {
                    ToastHelper.showToast(this, "请输入手机号!");
                } else if (TextUtils.isEmpty(inputCode)) {
                    ToastHelper.showToast(this, "请输入验证码!");
                } else if (!inputCode.equals(expectedCode)) {
                    ToastHelper.showToast(this, "验证码不正确!");
                } else {
                    bindMobile();
                }
                break;
            case R.id.m_back_iv:
            case R.id.m_skip_tv:
                ResultCallback.getInstance(this).post("",null);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown ticks and queued messages so nothing updates views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void initView() {
        applyTitleBar(mRootLl);
        mTitleTv.setText("手机绑定");

        getIntent().getStringExtra("type");
        status = getIntent().getStringExtra("status");
        countdown = 60;
        // Without a status extra the skip button is shown. With one, skip is hidden and isBind is
        // set to true.
        if (AppUtils.isEmpty(status)) {
            mSkipTv.setVisibility(View.VISIBLE);
        } else {
            mSkipTv.setVisibility(View.GONE);
            PreferenceUtils.put(BindMobileActivity.this,"isBind",true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_mobile;
    }
}
