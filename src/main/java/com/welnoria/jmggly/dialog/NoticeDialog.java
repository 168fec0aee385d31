package com.welnoria.jmggly.dialog;

import android.content.Context;
import android.content.Intent;

import com.welnoria.jmggly.ui.usercenter.ChargeActivity;

/**
 * Shown after sign-in to a user with no active membership; its button opens the charge page.
 */
public class NoticeDialog extends ConfirmDialog {

    public NoticeDialog(Context context) {
        super(context);
        setTitle("开通会员");
        setMessage("开通会员，使用更多主播和更多合成字数。");
        setNegativeButton("以后再说", null);
        setPositiveButton("去开通", 0, 0, v -> getContext().startActivity(new Intent(getContext(), ChargeActivity.class)));
    }
}
