package com.welnoria.jmggly.dialog;

import android.content.Context;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.userdata.listener.ActionCallback;

/**
 * Asks the user to accept the service terms and privacy policy before signing in. Agreeing runs
 * the callback; declining only closes the dialog.
 */
public class PrivacyAgreementDialog extends ConfirmDialog {
    private ActionCallback callback;

    public PrivacyAgreementDialog(Context context) {
        super(context);
        String appName = context.getString(R.string.app_name);
        setTitle("服务协议和隐私政策");
        setMessage("请阅读并同意《" + appName + "用户服务条款》和《" + appName + "隐私政策》后再登录。");
        setNegativeButton("不同意", null);
        setPositiveButton("同意", 0, 0, v -> {
            if (callback != null) {
                callback.onAction();
            }
        });
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }
}
