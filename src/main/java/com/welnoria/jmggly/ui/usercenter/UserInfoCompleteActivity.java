/*
 * A standalone form for completing the profile, with skip and confirm buttons and three edit
 * boxes. Skip just closes the screen. Confirm copies the boxes into UserInfo, saves it and runs
 * BindMobileTask. The task's result is passed as a Message to the handler, which decides what is
 * shown, and the screen closes whichever way the task ends.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.common.trial.BindMobileTask;
import com.welnoria.jmggly.pay.wxpay.ResultCallback;

public class UserInfoCompleteActivity extends Activity implements View.OnClickListener {

    private EditText usernameEt;
    private EditText phoneEt;
    private EditText wxEt;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skip:
                finish();
                break;
            case R.id.confirm:

                // The text is stored as typed, with no checks, so an empty box is saved as an
                // empty string rather than null.
                UserInfo.getInstance(this).name = usernameEt.getText().toString();
                UserInfo.getInstance(this).telephone = phoneEt.getText().toString();
                UserInfo.getInstance(this).weixin = wxEt.getText().toString();
                UserInfo.getInstance(this).save();

                // Each confirm tap creates and runs a new task.
                BindMobileTask bindMobileTask = new BindMobileTask(this);
                bindMobileTask.execute(new BindMobileTask.BindMobileCallback() {
                    @Override
                    public void onSuccess(String message) {
                        Message ms0 = new Message();
                        ms0.what = 0;
                        ms0.obj = message;
                        handler.sendMessage(ms0);
                    }

                    @Override
                    public void onFailed(String code) {
                        Message ms1 = new Message();
                        // Code 1 marks the failure branch in the handler.
                        ms1.what = 1;
                        ms1.obj = code;
                        handler.sendMessage(ms1);
                    }
                });
                break;
        }
    }

    /**
     * Every message ends in finish(), whatever its code. Code 0 (success) first posts an empty
     * result through ResultCallback; code 1 (failure) shows the message.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    ResultCallback.getInstance(UserInfoCompleteActivity.this).post("", null);

                    finish();

                    break;
                case 1:
                    String error = (String) msg.obj;
                    Toast.makeText(UserInfoCompleteActivity.this, error, Toast.LENGTH_SHORT).show();
                    break;
            }

            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initViews must run before any click, because it creates the edit boxes that onClick
        // reads.
        initViews();
    }

    void initViews() {
        // The content view has to be set before findViewById, or the lookups find nothing.
        setContentView(R.layout.activity_complete_userinfo);

        findViewById(R.id.skip).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);

        // The casts assume these layout ids are EditText views.
        usernameEt = (EditText) findViewById(R.id.input_username);
        phoneEt = (EditText) findViewById(R.id.input_phonenm);
        wxEt = (EditText) findViewById(R.id.input_wx);
    }
}
