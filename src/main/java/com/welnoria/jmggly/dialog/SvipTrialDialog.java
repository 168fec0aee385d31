package com.welnoria.jmggly.dialog;

import android.content.Context;
import android.content.Intent;

import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.core.callback.ConfirmCallback;
import com.welnoria.jmggly.ui.usercenter.ChargeActivity;

/**
 * Offered to a non-SVIP user who picks a gold (SVIP) voice: a trial of the first characters of
 * the text (the remote trial limit), or the charge page on the SVIP plans.
 */
public class SvipTrialDialog extends ConfirmDialog {
    private ConfirmCallback listener;

    public SvipTrialDialog(Context context) {
        super(context);
        setTitle("该主播是金牌主播");
        setNegativeButton("开通超级会员", v -> {
            Intent intent = new Intent(getContext(), ChargeActivity.class);
            intent.putExtra("vip_index", 1);
            getContext().startActivity(intent);
        });
        setPositiveButton("试听", 0, 0, v -> {
            if (listener != null) {
                listener.onConfirm();
            }
        });
    }

    /** The text to be heard; the message quotes the part the trial covers. */
    public void setText(String text) {
        int limit = RemoteConfig.getInstance(getContext()).getTrialTextLimit();
        String part = text.length() > limit ? text.substring(0, limit) + "…" : text;
        setMessage("开通超级会员后可完整使用，现在可试听前" + limit + "个字：\n" + part);
    }

    public void setOnConfirmListener(ConfirmCallback listener) {
        this.listener = listener;
    }
}
