/*
 * Shows the launch screen, gates start-up on the user having accepted the current agreement, then
 * opens the home screen. initView compares the stored "version" with this build's versionCode: a
 * match goes straight to setupViews, otherwise StatementActivity is opened and the answer arrives
 * as an RxBus "refresh" event. setupViews starts the libraries and posts handler message 1 after
 * 1500 ms, which runs goNext. All deferred work, including link clicks in the agreement dialog,
 * goes through the single handler. That handler must be cleared in onDestroy.
 */
package com.welnoria.jmggly.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.chenyang.wzzyy.ui.personal.PrivacyUtil;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.mingyang.jni.curl.utils.CryptographicUtils;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.SamplesManager;
import com.welnoria.jmggly.helper.statusbar.StatusBarHelper;
import com.welnoria.jmggly.ui.usercenter.HelpActivity;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.umeng.commonsdk.UMConfigure;

import common.util.common.PreferenceUtils;

public class SplashActivity extends BaseActivity{
    /**
     * Set from the "justShowAd" intent extra. When true, goNext finishes without opening
     * HomeActivity, and a brought-to-front launch is not closed early.
     */
    public boolean showAdOnly=false;

    /**
     * Ensures goNext starts HomeActivity at most once, even if it runs twice.
     */
    boolean homeStarted=false;
    boolean needPermissionCheck =false;

    /**
     * Dispatches by message code: 1 continues to goNext, 2 opens a link from the agreement dialog,
     * 2000 shows that dialog again.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    goNext();
                    break;
                case 2:
                    // arg1 is the LinkSpan type: 1 opens the URL with the terms title, any other
                    // value uses the app name plus the privacy-policy title.
                    if(msg.arg1==1) {
                        HelpActivity.startWithTitle(SplashActivity.this, "用户服务条款", (String) msg.obj);
                    }else {
                        HelpActivity.startWithTitle(SplashActivity.this, getString(R.string.app_name)+"隐私政策", (String) msg.obj);
                    }
                    break;
                case 2000:
                    showAgreementDialog();
                    break;

            }
            return false;
        }
    });

    /**
     * Stores in "permissionsOk" whether MANAGE_EXTERNAL_STORAGE is granted. It then runs the same
     * sample refresh and delayed goNext as setupViews.
     */
    private void checkPermissions() {
        if (AppUtils.hasPermission(this, "android.permission.MANAGE_EXTERNAL_STORAGE")){
            PreferenceUtils.put(this, "permissionsOk", true);
        }else {
            PreferenceUtils.put(this, "permissionsOk", false);
        }
        SamplesManager.instance().onRefresh("record");
        SamplesManager.instance().onRefresh("text");
        AnchorManager.instance();
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    private void openStatement() {
        Intent i=new Intent(this,StatementActivity.class);
        startActivity(i);
    }

    /**
     * Runs only after the agreement is accepted: on a version match at launch, or on agreement
     * from the dialog or a RefreshEvent. It marks the consent in preferences and PrivacyUtil
     * before starting libraries and loading config.
     */
    private void setupViews() {
        PreferenceUtils.put(this, "agree_permission", true);
        MyApplication.getInstance().initLibraries();
        PrivacyUtil.isAgreePrivacy=true;
        AppConfig.getInstance().loadConfig();
        // Asks the server for its verdict on this build, which Home checks on resume.
        new StatusBarHelper(this);
        com.liulishuo.filedownloader.FileDownloader.setup(MyApplication.getInstance());
        SamplesManager.instance().onRefresh("record");
        SamplesManager.instance().onRefresh("text");
        AnchorManager.instance();
        handler.sendEmptyMessageDelayed(1, 1500);
    }

    private void initServices() {
        MyApplication.getInstance().initUmeng();
    }

    /**
     * Reached from message 1 after the 1500 ms delay. It initialises analytics and identifiers,
     * sets up the native app info, then leaves the splash screen.
     */
    private void goNext() {
        initServices();
        MyApplication.getInstance().fetchOaid();
        handler.removeMessages(1);
        // Drops any other pending messages, so a second queued goNext or a stale link click cannot
        // run after finish.
        handler.removeCallbacksAndMessages(null);
        String deviceId;
        if (UserInfo.getInstance(this).isLogin()){
            deviceId= UserInfo.getInstance(this).deviceId;
        }else {
            deviceId = AppUtils.getDeviceId(this);
        }

        CryptographicUtils cryptographicUtils = new CryptographicUtils();
        // Neither the logged-in user's nor the device's id may be empty here, so "1" is passed to
        // initAppinfo instead.
        if(AppUtils.isEmpty(deviceId)){
            deviceId = "1";
        }
        cryptographicUtils.initAppinfo(deviceId, AppConfig.getInstance().name, AppConfig.getInstance().sex, UserInfo.getInstance(MyApplication.getInstance()).userId, this);
        if (!showAdOnly && !homeStarted) {
            homeStarted = true;
            Intent i = new Intent(this, HomeActivity.class);
            startActivity(i);
        }
        finish();
    }

    /**
     * Non-cancelable, so back or an outside touch cannot close it. Only agreement, which saves the
     * version and runs setupViews, or disagreement, which exits the process, leaves it.
     */
    private void showAgreementDialog(){
        final Dialog dialog= new AlertDialog.Builder(this, R.style.DialogStyle).create();
                dialog.show();
                dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_statement);

              String text="感谢您使用"+getString(R.string.app_name)+"软件，在使用我们的软件前请您仔细阅读《隐私政策》及《用户协议》、为保证您可以正常使用本软件所有功能，请同意我们的协议。";
        TextView content= dialog.findViewById(R.id.content);
        SpannableString ss=new SpannableString(text);

        // Each bracketed title is 6 characters, so the span runs from i to i+6. Searching again
        // from i+1 links every occurrence, not just the first.
        int i=text.indexOf("《用户协议》");
        while (i!=-1){
            ss.setSpan(new LinkSpan(1,"http://www.app-site.example/newapp/default/#/?app=叫卖广告录音&c=示例企业&type=ly&abb=示例"),i,i+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            i=text.indexOf("《用户协议》",i+1);
        }
                i=text.indexOf("《隐私政策》");
                while (i!=-1){
                    ss.setSpan(new LinkSpan(2,"http://www.app-site.example/newapp/default/#/pages/privacy/xz/privacy?app=叫卖广告录音&c=示例企业&type=ly&abb=示例"),i,i+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    i=text.indexOf("《隐私政策》",i+1);
                }
        content.setText(ss);
        // LinkMovementMethod is what makes the ClickableSpans respond to taps.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(R.id.agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtils.put(SplashActivity.this, "version", getVersionCode());
                setupViews();
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.disagreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
                dialog.dismiss();
            }
        });
    }

    /**
     * Returns -1 if the package lookup fails. That can never equal the default of 0 stored under
     * "version", so such a build keeps asking for agreement.
     */
    private int getVersionCode(){
        int vc = -1;
        try {
            PackageInfo pi = getPackageManager().getPackageInfo("com.welnoria.jmggly", 0);
            vc = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return vc;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
        // Removes the pending delayed message 1 so goNext does not run against a destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user on the splash screen until goNext finishes it.
        if ((keyCode == KeyEvent.KEYCODE_BACK) || keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Listens for "refresh" events on the main thread; registered in initView and unregistered in
     * onDestroy. "agree_xieyi" saves this build's version, so the next launch skips the statement,
     * and then continues. "refuse_xieyi" reports the refusal to UMConfigure and shows the
     * agreement dialog.
     */
    @Subscribe(
            thread = EventThread.MAIN_THREAD,
            tags = {
                    @Tag("refresh")
            }
    )
    public void onRefresh(RefreshEvent event){
        String name = event.name;
        if(name.equals("agree_xieyi")){
            PreferenceUtils.put(SplashActivity.this, "version", getVersionCode());
            setupViews();
        }else if(name.equals("refuse_xieyi")){
            handler.sendEmptyMessage(2000);
            UMConfigure.submitPolicyGrantResult(this, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needPermissionCheck) {
            checkPermissions();
        }
    }

    @Override
    protected void initView() {
        resetStatusBar();
        RxBus.get().register(this);

        // Read before the flag check because an ad-only launch must not be closed as a duplicate.
        showAdOnly=this.getIntent().getBooleanExtra("justShowAd",false);
        int flag=getIntent().getFlags();
        // FLAG_ACTIVITY_BROUGHT_TO_FRONT means an existing task was resumed, so this extra splash
        // instance closes instead of running start-up again.
        if (!showAdOnly && ((flag& Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)!=0)){
            finish();
        }else {
            // Example: on first install nothing is stored, so 0 is read. A build with versionCode
            // 12 does not match and opens StatementActivity. After agreement 12 is stored, and
            // later launches go straight to setupViews.
            int version = (int) PreferenceUtils.get(this, "version",0);
            if(version == getVersionCode()) {
                setupViews();
            }else {
                openStatement();
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Marks a title inside the dialog text. type selects the page title in handler case 2, and url
     * is the page to load.
     */
    private class LinkSpan extends ClickableSpan {
        private String url;
        private int type;

        public LinkSpan(int type, String url) {
            this.type = type;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            // Passes the click through the handler as message 2 rather than starting HelpActivity
            // directly.
            Message msg = handler.obtainMessage(2);
            msg.arg1 = type;
            msg.obj = url;
            msg.sendToTarget();
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Colours the link and drops the default underline set by super.updateDrawState.
            ds.setColor(Color.parseColor("#F5455F"));
            ds.setUnderlineText(false);
        }
    }
}
