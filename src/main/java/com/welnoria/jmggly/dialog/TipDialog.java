package com.welnoria.jmggly.dialog;

import android.content.Context;
import android.content.Intent;

import com.welnoria.jmggly.ui.usercenter.ChargeActivity;

/**
 * Membership notice (expiry, or a voice that needs SVIP) whose button opens the charge page on
 * the VIP (type 0) or SVIP (type 1) plans.
 */
public class TipDialog extends ConfirmDialog {

    public TipDialog(Context context) {
        super(context);
    }

    public void setContent(String title, String content, final int type) {
        setTitle(title);
        setMessage(content);
        setNegativeButton("取消", null);
        setPositiveButton("去充值", 0, 0, v -> {
            Intent intent = new Intent(getContext(), ChargeActivity.class);
            intent.putExtra("vip_index", type);
            getContext().startActivity(intent);
        });
    }

    public void setTitle(String title, String content, int type) {
        setContent(title, content, type);
    }

    public interface ConfirmCallback extends BufferProgressDialog.ConfirmListener {
    }
}
