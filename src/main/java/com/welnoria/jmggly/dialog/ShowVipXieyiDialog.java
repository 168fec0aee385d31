/*
 * Shows a membership agreement prompt with three controls: close, open the agreement page, and
 * confirm. Only confirm calls the caller's ActionCallback, and it then dismisses. Opening the
 * agreement leaves the dialog showing.
 */
package com.welnoria.jmggly.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.userdata.listener.ActionCallback;
import com.welnoria.jmggly.ui.usercenter.HelpActivity;

public class ShowVipXieyiDialog extends Dialog {

    /**
     * Kept so the agreement link can start an activity; the cast on click requires that this be an
     * Activity.
     */
    Context context;

    public ShowVipXieyiDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    ActionCallback listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_xieyi);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.m_cancle_iv, R.id.m_xieyi_tv, R.id.m_sure_tv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_cancle_iv:
                dismiss();
                break;
            case R.id.m_xieyi_tv:
                // Opens HelpActivity with a fixed title and agreement address.
                HelpActivity.startWithTitle((Activity) context, "会员协议",
                        "http://agreements.example/newapp/default/#/pages/agreement/agreement?app=叫卖广告录音&c=示例企业&type=ly&abb=示例");
                break;
            case R.id.m_sure_tv:
                // Requires setListener to have been called; otherwise onAction throws before
                // dismiss runs.
                listener.onAction();
                dismiss();
                break;
        }
    }

    public void setListener(ActionCallback listener) {
        this.listener = listener;
    }
}
