/*
 * Runs the email sign-up form. initView binds the back and confirm buttons and three text fields,
 * and a click on confirm runs attemptRegister. That method checks the input locally, shows a
 * progress dialog, and hands the email and password to RegisterTask. Its callbacks turn the
 * outcome into a Message for a Handler. The Handler closes the dialog and then either opens
 * UserInfoCompleteActivity or shows the error text.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.userdata.trial.RegisterTask;
import com.welnoria.jmggly.ui.main.BaseActivity;

import com.welnoria.jmggly.bl.common.AppUtils;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout rootLayout;
    RegisterTask registerTask;

    /**
     * The checks run in order, and the first failure shows a toast and returns before any dialog
     * or task starts. The match test comes last, so an empty confirmation with a filled password
     * reports the missing confirmation rather than a mismatch.
     */
    private void attemptRegister() {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        String pdconfirm = confirmPasswordInput.getText().toString();

        if (AppUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入您的邮箱", Toast.LENGTH_LONG).show();
            return;
        }

        if (AppUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入您的密码", Toast.LENGTH_LONG).show();
            return;
        }

        if (AppUtils.isEmpty(pdconfirm)) {
            Toast.makeText(this, "请确认您的密码", Toast.LENGTH_LONG).show();
            return;
        }

        if (!pdconfirm.equals(password)) {
            Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
            return;
        }

        final ProgressDialog progressDialog = ProgressDialog.show(this, null, "注册中...");
        // 0: registered, open the profile completion page; 1: show the error message
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 0:
                        progressDialog.dismiss();
                        // Finishing before starting the next screen removes the form from the back
                        // stack, so going back from profile completion does not return here.
                        RegisterActivity.this.finish();
                        Intent intent = new Intent(RegisterActivity.this, UserInfoCompleteActivity.class);
                        RegisterActivity.this.startActivity(intent);
                        break;
                    case 1:
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
                        break;
                }


            }
        };

        //register
        registerTask = new RegisterTask(this);
        // The callbacks only build messages. Sending them through the handler makes the dialog and
        // navigation code run on the thread that created the handler, whichever thread
        // RegisterTask calls back on.
        registerTask.register(new RegisterTask.RegisterCallback() {
            @Override
            public void onFailed(String errMsg) {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = errMsg;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String name) {
                Message msg = new Message();
                msg.what = 0;
                msg.obj = "注册成功,请前往登录";
                handler.sendMessage(msg);
            }

        }, "email", email, password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.confirm:
                attemptRegister();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        // attemptRegister reads the three input fields assigned here, so this must run before any
        // confirm click.
        rootLayout = findViewById(R.id.m_root_ll);
        findViewById(R.id.back).setOnClickListener(this);
        emailInput = (EditText) findViewById(R.id.input_mail);
        passwordInput = (EditText) findViewById(R.id.input_pd);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_pd);
        findViewById(R.id.confirm).setOnClickListener(this);
        applyTitleBar(rootLayout);

    }
    private EditText emailInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;
}
