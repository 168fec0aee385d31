/*
 * Receives payment results that WeChat delivers by intent. Both onCreate and onNewIntent pass the
 * intent to the WeChat API with this activity as the handler. onResp forwards a pay result to the
 * WxPayManager singleton as a success or a failure, then finishes the activity whatever the
 * response type.
 */
package com.welnoria.jmggly.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.welnoria.jmggly.pay.wxpay.WxPayManager;

/**
 * WeChat hands the result of a payment started by WxPayManager to this activity; it passes the
 * result on to WxPayManager and closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so getIntent() returns the newest delivery rather than the one that started the
        // activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only pay responses are forwarded; any other type just closes the screen.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                WxPayManager.getInstance(this).handlePaySuccess();
            } else {
                // A user cancel gets its own message; every other error code shares the general
                // failure text.
                WxPayManager.getInstance(this).notifyFailed(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "支付取消" : "支付失败");
            }
        }
        finish();
    }
}
