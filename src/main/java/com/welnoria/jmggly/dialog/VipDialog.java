package com.welnoria.jmggly.dialog;

import android.content.Context;
import android.content.Intent;

import com.welnoria.jmggly.ui.usercenter.ChargeActivity;

/**
 * Told when the coins do not cover a synthesis; its button opens the charge page on the plans of
 * the type (TYPE_DEFAULT: VIP).
 */
public class VipDialog extends ConfirmDialog {
    public static final int TYPE_DEFAULT = 0;
    private int type = TYPE_DEFAULT;

    public VipDialog(Context context) {
        super(context);
        setTitle("金币不足");
        setNegativeButton("取消", null);
        setPositiveButton("去开通", 0, 0, v -> {
            Intent intent = new Intent(getContext(), ChargeActivity.class);
            intent.putExtra("vip_index", type);
            getContext().startActivity(intent);
        });
    }

    public void setType(int type) {
        this.type = type;
    }

    /** coinPrice: the coins this synthesis costs. */
    public void setContent(int coinPrice) {
        setMessage("本次合成需要" + coinPrice + "金币，您的金币不足。开通会员或充值后即可使用。");
    }
}
