/*
 * Sign-in screen that offers email-and-password login and third-party login through the Umeng
 * social SDK, with both gated by a terms-agreement checkbox. Email login runs attemptLogin →
 * EmailLoginTask → a local Handler, and it closes the screen only on success. Third-party login
 * runs getPlatformInfo → authListener → thirdPartyLogin → ApiHelper.login → resultHandler. On
 * success, both paths post a "refresh" RefreshEvent on RxBus and signal ResultCallback so other
 * screens can react. Callback results are wrapped in Messages so that toasts, dialogs and finish()
 * run on the Handler's looper. The agreed flag is the shared state that the click handling reads
 * and writes.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ParamInfo;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.userdata.listener.ActionCallback;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.core.net.ApiHelper;
import com.welnoria.jmggly.core.request.EmailLoginTask;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.hwangjr.rxbus.RxBus;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import common.util.common.PreferenceUtils;

public class EmailLoginActivity extends BaseActivity implements View.OnClickListener, ApiHelper.ActionCallback {
    /**
     * Whether the user has accepted the terms. It starts false for each new screen, the checkbox
     * icon flips it, and it must be true before email or WeChat login goes ahead.
     */
    boolean agreed = false;
    ImageView choiceIcon;
    LinearLayout rootLayout;
    UMShareAPI shareApi;
    RelativeLayout accountLayout;
    EmailLoginTask emailLoginTask;
    private EditText emailInput, passwordInput;

    /**
     * Receives the profile that getPlatformInfo returns. Only onComplete acts, so an error or a
     * cancellation leaves the screen unchanged and shows no message.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
            // Picks the branch by platform name: any name containing "wx" is treated as WeChat,
            // only an exact "qq" is treated as QQ, and any other platform does nothing.
            if (platform.getName().contains("wx")) {
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "weixin";
                paramInfo.authname = data.get("name");
                // The WeChat openid is the credential sent to the server, and the profile display
                // name is the account name.
                paramInfo.authpassword = data.get("openid");
                paramInfo.name = data.get("name");
                // Any gender value other than the exact string compared here maps to "f".
                paramInfo.sex = data.get("gender").equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = data.get("iconurl");
                // This flag is written only after a WeChat authorization has completed, because
                // reaching this line means the platform answered.
                PreferenceUtils.put(EmailLoginActivity.this, "isWeixinInstalled", true);
                thirdPartyLogin(paramInfo);
            } else if (platform.getName().equals("qq")) {
                ParamInfo paramInfo = new ParamInfo();
                paramInfo.authtype = "qq";
                paramInfo.authname = data.get("name");
                paramInfo.authpassword = data.get("uid");
                // For QQ, the uid is the credential instead of an openid.
                paramInfo.name = data.get("name");
                paramInfo.sex = data.get("gender").equals("男") ? "m" : "f";
                paramInfo.qq = "";
                paramInfo.telephone = "";
                paramInfo.weixin = "";
                paramInfo.email = "";
                paramInfo.photo = data.get("iconurl");
                thirdPartyLogin(paramInfo);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    /**
     * Sends the mapped profile to the server. The anonymous callback turns onFailed into what 1
     * carrying the message and onSuccess into what 0, which are the codes resultHandler switches
     * on.
     */
    private void thirdPartyLogin(ParamInfo paramInfo) {
        ApiHelper.getInstance(this).login(paramInfo, new ApiHelper.ActionCallback() {
            @Override
            public void onFailed(String msg) {
                Message message = new Message();
                message.what = 1;
                message.obj = msg;
                resultHandler.sendMessage(message);
            }

            @Override
            public void onSuccess() {
                Message message = new Message();
                message.what = 0;
                resultHandler.sendMessage(message);
            }
        });
    }

    // what: 0 = login succeeded, 1 = login failed; the screen closes either way
    @SuppressLint("HandlerLeak")
    Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The "refresh" tag with a "login" payload lets subscribers elsewhere reload
                    // data that depends on the user. ResultCallback is then signalled with an
                    // empty string and no data.
                    RxBus.get().post("refresh", new RefreshEvent<String>("login"));
                    ResultCallback.getInstance(EmailLoginActivity.this).post("", null);
                    break;
                case 1:
                    String message = (String) msg.obj;
                    // The server message is appended after the fixed prefix, so a null msg is
                    // shown as the text "null".
                    Toast.makeText(EmailLoginActivity.this, "登录失败，请稍候重试:" + message, Toast.LENGTH_SHORT).show();
                    break;
            }
            EmailLoginActivity.this.finish();
        }
    };

    /**
     * Validates the input, stores the credentials in UserInfo, shows a progress dialog and starts
     * EmailLoginTask. Only the local handler below dismisses the dialog.
     */
    private void attemptLogin() {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (AppUtils.isEmpty(email.trim())) {
            Toast.makeText(EmailLoginActivity.this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
            return;
        }
        if (AppUtils.isEmpty(password.trim())) {
            Toast.makeText(EmailLoginActivity.this, "请输入您的密码", Toast.LENGTH_LONG).show();
            return;
        }
        // The credentials are written into the shared UserInfo before the request, so they stay
        // there even if the login then fails.
        UserInfo.getInstance(this).authName = email;
        UserInfo.getInstance(this).authPassword = password;
        UserInfo.getInstance(this).authType = "email";
        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "登录中...");
        // Unlike resultHandler, this handler keeps the screen open on failure (what 1) so the user
        // can correct the input and retry. It shows the server's message in both cases.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        progressDialog.dismiss();
                        String message = (String) msg.obj;
                        Toast.makeText(EmailLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        RxBus.get().post("refresh", new RefreshEvent<String>("login"));
                        ResultCallback.getInstance(EmailLoginActivity.this).post("", null);
                        EmailLoginActivity.this.finish();
                        break;
                    case 1:
                        progressDialog.dismiss();
                        message = (String) msg.obj;
                        Toast.makeText(EmailLoginActivity.this, message, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
        // A new task is created for each attempt and stored in the field, replacing any earlier
        // one.
        emailLoginTask = new EmailLoginTask(EmailLoginActivity.this);
        // The callbacks are wrapped into Messages so the dialog and toast work runs on the looper
        // of the thread that called attemptLogin.
        emailLoginTask.login(
                new EmailLoginTask.LoginCallback() {

                    @Override
                    public void onFailed(String message) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String message) {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = message;
                        handler.sendMessage(msg);
                    }

                },
                "email", email, password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the Umeng SDK. Without this, the WeChat authorization
        // result would not reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                this.finish();
                break;
            case R.id.m_choice_iv:
                // Toggles acceptance and keeps the icon in step with the flag.
                if (agreed) {
                    agreed = false;
                    choiceIcon.setImageResource(R.mipmap.icon_unchoice);
                } else {
                    agreed = true;
                    choiceIcon.setImageResource(R.mipmap.icon_choice);
                }
                break;
            case R.id.confirm:
                // If the terms are not yet accepted, accepting in the dialog sets the flag and
                // resumes the same login, so one tap on confirm is enough. The return stops login
                // from starting before the dialog is answered.
                if (!agreed) {
                    // ask the user to accept the terms first, then continue
                    AppUtils.showConfirmDialog(this, new ActionCallback() {
                        @Override
                        public void onAction() {
                            agreed = true;
                            choiceIcon.setImageResource(R.mipmap.icon_choice);
                            attemptLogin();
                        }
                    });
                    return;
                }
                attemptLogin();
                break;
            case R.id.wx:
                if (!agreed) {
                    // Same gate as confirm, but it resumes WeChat authorization instead. The
                    // activity, not the anonymous callback, is passed as the context.
                    AppUtils.showConfirmDialog(this, new ActionCallback() {
                        @Override
                        public void onAction() {
                            agreed = true;
                            choiceIcon.setImageResource(R.mipmap.icon_choice);
                            shareApi.getPlatformInfo(EmailLoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        }
                    });
                    return;
                }
                shareApi.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, authListener);
                break;
            case R.id.privacy:
                HelpActivity.startWithTitle(this, getString(R.string.app_name) + "隐私政策", "http://www.docs.example/newapp/default/#/pages/privacy/xz/privacy?app=叫卖广告录音&c=ExampleCorp&type=ly&abb=Example");
                break;
            case R.id.user_statement:
                HelpActivity.startWithTitle(this, "用户服务条款", "http://www.docs.example/newapp/default/#/?app=叫卖广告录音&c=ExampleCorp&type=ly&abb=Example");
                break;
            case R.id.forget_pd:
                // The password-recovery screen opens on top of this one, so pressing back returns
                // here.
                startActivity(new Intent(this, FindpasswordActivity.class));
                break;
            case R.id.skip:
                // Opening registration finishes this screen, so pressing back from registration
                // does not come back to it.
                startActivity(new Intent(this, RegisterActivity.class));
                this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onFailed(String msg) {
        Message message = new Message();
        message.what = 1;
        message.obj = msg;
        resultHandler.sendMessage(message);
    }

    @Override
    public void onSuccess() {
        Message message = new Message();
        message.what = 0;
        resultHandler.sendMessage(message);
    }

    @Override
    protected void initView() {
        rootLayout = findViewById(R.id.m_root_ll);
        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.forget_pd).setOnClickListener(this);
        findViewById(R.id.wx).setOnClickListener(this);
        accountLayout = findViewById(R.id.m_account_rl);
        findViewById(R.id.confirm).setOnClickListener(this);
        emailInput = findViewById(R.id.input_email);
        passwordInput = findViewById(R.id.input_pd);
        findViewById(R.id.user_statement).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        choiceIcon = findViewById(R.id.m_choice_iv);
        // Obtained here, before any click can reach the WeChat branch that uses it.
        shareApi = UMShareAPI.get(this);
        choiceIcon.setOnClickListener(this);
        applyTitleBar(rootLayout);
        // third-party login is hidden when the Umeng SDK is not initialised
        if (!UMConfigure.getInitStatus()) {
            accountLayout.setVisibility(View.GONE);
            findViewById(R.id.wx).setVisibility(View.GONE);
            findViewById(R.id.qq).setVisibility(View.GONE);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_email_login;
    }

    /**
     * Launcher that starts the screen with no extras or flags.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, EmailLoginActivity.class));
    }
}
