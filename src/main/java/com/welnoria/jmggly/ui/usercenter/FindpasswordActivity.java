/*
 * Password recovery screen: the confirm button reads the e-mail field and rejects an empty entry
 * with a toast. Otherwise it shows a blocking progress dialog and starts a PasswordRecoverer
 * request. The success and failure callbacks both wrap their message in a Handler message, so the
 * dialog is dismissed and the text shown on the thread that created the Handler, not on whatever
 * thread the callback runs on.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.common.trial.PasswordRecoverer;
import com.welnoria.jmggly.ui.main.BaseActivity;

public class FindpasswordActivity extends BaseActivity implements View.OnClickListener {
    LinearLayout rootLayout;
    EditText mailInput;

    PasswordRecoverer recoverer;

    private void submitRequest() {

        String mail = mailInput.getText().toString();

        // Empty input stops here before any dialog is shown, so nothing is left to dismiss.
        if (AppUtils.isEmpty(mail)) {
            Toast.makeText(FindpasswordActivity.this, "请输入您的邮箱", Toast.LENGTH_LONG)
                    .show();
            return;
        }
        final ProgressDialog dialog = ProgressDialog
                .show(FindpasswordActivity.this, null, "密码找回中...");
        // submitRequest runs from a click on the main thread, so this Handler binds to the main
        // looper.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Both callbacks post what 0, so this branch handles success and failure
                    // alike.
                    case 0:
                        dialog.dismiss();
                        Toast.makeText(FindpasswordActivity.this,
                                (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        dialog.dismiss();
                        Toast.makeText(FindpasswordActivity.this,
                                (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        // A new recoverer is made for each request and replaces the previous one in the field.
        recoverer = new PasswordRecoverer(this);
        recoverer.recover(new PasswordRecoverer.ResultCallback() {

            @Override
            public void onSuccess(String message) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = message;
                handler.sendMessage(msg);
            }

            @Override
            public void onFailed(String message) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = message;
                handler.sendMessage(msg);

            }
        }, mail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:// 密码找回请求
                submitRequest();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        // Views are looked up by hand here, and both buttons share this activity as their
        // listener, dispatched by id in onClick.
        rootLayout = (LinearLayout) findViewById(R.id.m_root_ll);
        findViewById(R.id.back).setOnClickListener(this);
        mailInput = (EditText) findViewById(R.id.input_mail);
        findViewById(R.id.confirm).setOnClickListener(this);

        applyTitleBar(rootLayout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_findpd;
    }
}
