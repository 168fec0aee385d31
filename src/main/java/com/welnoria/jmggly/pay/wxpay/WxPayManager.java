/*
 * Starts WeChat payments for ordinary orders, cash orders and recharges, then reacts when the
 * payment result is reported back. Each pay method stores the caller's context and scene, shows a
 * progress dialog and asks OrderRequester for a prepaid order. On success it copies the server's
 * fields into a PayReq and sends it through the SDK. On failure the message is passed to a Handler
 * that shows a long toast. A single static instance is shared, so handlePaySuccess reads the
 * scene, product type and context stored by the most recent pay call, and forwards to the listener
 * set through setCallback.
 */
package com.welnoria.jmggly.pay.wxpay;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.trial.OrderRequester;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayManager {

    /**
     * Listener told of the result by handlePaySuccess and notifyFailed; while null, neither call
     * notifies anyone.
     */
    PayStatusListener callback;

    /**
     * Written only in payCash's success path, with the order id returned by the server.
     */
    private String orderId;
    /**
     * Selects the branch taken in handlePaySuccess; every pay method overwrites it, and the
     * default 0 selects the VIP branch.
     */
    private int payScene = 0;       // 支付场景

    /**
     * 单例实例
     */
    private static WxPayManager instance;

    private IWXAPI wxApi;

    /**
     * Replaced by every pay method, so toasts and ResultCallback lookups use the latest caller's
     * context, not the one given to getInstance.
     */
    private Context context;

    private PayReq payReq;

    /**
     * Written only by payOrder; handlePaySuccess checks it for "2", and payRecharge passes
     * whatever value is held at the time.
     */
    private String productType;

    /**
     * Order failures send their text here, so the toast is shown from this handler's message loop
     * rather than from the thread running the callback.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            String obj = (String) msg.obj;
            Toast.makeText(context, obj, Toast.LENGTH_LONG).show();
        }
    };

    private WxPayManager(final Context context) {
        this.context = context;

        // Created once per instance and reused by every payment to register the app and send the
        // request.
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return WxPayManager
     */
    public synchronized static WxPayManager getInstance(final Context context) {
        // Only the first call's context builds the instance; later calls ignore their argument,
        // though each pay method replaces the stored context.
        if (WxPayManager.instance == null) {
            WxPayManager.instance = new WxPayManager(context);
        }

        return WxPayManager.instance;
    }

    /**
     * Stores the scene and product type before requesting, because handlePaySuccess reads them
     * only after the SDK reports the result.
     */
    public void payOrder(String priceId, final String productType, double price, double totalPrice, int scene, Context context) {
        this.context = context;
        this.payScene = scene;
        this.productType = productType;

        // Dismissed in both callbacks, so the dialog stays up until the order request answers.
        final ProgressDialog progressDialog = ProgressDialog.show(context, null,
                "获取订单中...");
        OrderRequester orderRequester = new OrderRequester(this.context);
        OrderRequester.OrderCallback orderCallback = new OrderRequester.OrderCallback() {
            @Override
            public void onFailed(String msg) {
                progressDialog.dismiss();

                Message message = new Message();
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String partnerId, String pagePrepayId, String pageNonceStr, String pageTimeStamp, String pagePackageValue, String orderId, String sign) {
                // Every field of a fresh PayReq comes from the server's signed reply, and these
                // values must stay unchanged for the signature to match.
                payReq = new PayReq();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerId;
                payReq.prepayId = pagePrepayId;
                payReq.nonceStr = pageNonceStr;
                payReq.timeStamp = pageTimeStamp;
                payReq.packageValue = pagePackageValue;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");

                // Registers the app id with the SDK right before each send.
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(payReq);

                progressDialog.dismiss();
            }
        };
        orderRequester.requestOrder(orderCallback, price, totalPrice, productType, priceId);
    }

    /**
     * Notifies the listener, then does scene-specific work. For example, scene 1 with productType
     * "2" waits 2000 ms, posts "pay_vip_success", resets the consume count and posts "paySVip".
     * Scene 3 does nothing beyond the listener.
     */
    public void handlePaySuccess() {
        if (callback != null) {
            callback.onSuccess("success");
        }
        if (payScene == 0) {
            // Resets the stored consume count to 0 after a VIP purchase.
            AppConfig.getInstance().setConsumeNum(0);
            RxBus.get().post("refresh", new RefreshEvent<>("pay_vip_success"));
            ResultCallback.getInstance(context).post("payCoin", null);
        } else if (payScene == 3) {

        } else if (payScene == 4) {
            RxBus.get().post("refresh", new RefreshEvent<>("pay_export_success"));
        } else if (payScene == 5) {
            ResultCallback.getInstance(context).post("", null);
        } else {
            // Runs for scenes other than 0, 3, 4 and 5, and the work is delayed by 2000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RxBus.get().post("refresh", new RefreshEvent<>("pay_vip_success"));
                    AppConfig.getInstance().setConsumeNum(0);
                    if ("2".equals(productType)) {
                        ResultCallback.getInstance(context).post("paySVip", null);
                    } else {
                        ResultCallback.getInstance(context).post("payVip", null);
                    }
                }
            }, 2000);
        }
    }

    /**
     * Only forwards to the listener; unlike success, no events or config updates follow.
     */
    public void notifyFailed(String msg) {
        if (callback != null) {
            callback.onFailed(msg);
        }
    }

    public void setCallback(PayStatusListener callback) {
        this.callback = callback;
    }

    /**
     * Leaves productType untouched, so a later handlePaySuccess still sees the value from the last
     * payOrder.
     */
    public void payCash(Context context, double price, int scene) {
        this.context = context;
        this.payScene = scene;

        final ProgressDialog progressDialog = ProgressDialog.show(context, null,
                "获取订单中...");
        OrderRequester orderRequester = new OrderRequester(this.context);
        OrderRequester.OrderCallback orderCallback = new OrderRequester.OrderCallback() {
            @Override
            public void onFailed(String msg) {
                progressDialog.dismiss();

                Message message = new Message();
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String partnerId, String pagePrepayId, String pageNonceStr, String pageTimeStamp, String pagePackageValue, String orderId, String sign) {
                payReq = new PayReq();
                // The server's order id is kept and posted with the "pay_cash" event before the
                // payment request is sent, so subscribers know the order ahead of the result.
                WxPayManager.this.orderId = orderId;
                RefreshEvent refreshEvent = new RefreshEvent<>("pay_cash");
                refreshEvent.setOrderId(WxPayManager.this.orderId);
                RxBus.get().post("refresh", refreshEvent);

                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerId;
                payReq.prepayId = pagePrepayId;
                payReq.nonceStr = pageNonceStr;
                payReq.timeStamp = pageTimeStamp;
                payReq.packageValue = pagePackageValue;
                payReq.sign = sign;
                payReq.extData = "app data";
                Log.d("PAY_GET", "PayReq end");

                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(payReq);

                progressDialog.dismiss();
            }
        };
        orderRequester.requestCashOrder(orderCallback, price);
    }

    /**
     * The priceId, price and totalPrice go straight to requestRechargeOrder, and the stored scene
     * later drives handlePaySuccess.
     */
    public void payRecharge(String priceId, double price, double totalPrice, int scene, Context context) {
        this.context = context;
        this.payScene = scene;

        final ProgressDialog progressDialog = ProgressDialog.show(context, null,
                "获取订单中...");
        OrderRequester orderRequester = new OrderRequester(this.context);
        OrderRequester.OrderCallback orderCallback = new OrderRequester.OrderCallback() {
            @Override
            public void onFailed(String msg) {
                progressDialog.dismiss();

                Message message = new Message();
                message.obj = msg;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String partnerId, String pagePrepayId, String pageNonceStr, String pageTimeStamp, String pagePackageValue, String orderId, String sign) {
                payReq = new PayReq();
                payReq.appId = "YOUR_WECHAT_APP_ID";
                payReq.partnerId = partnerId;
                payReq.prepayId = pagePrepayId;
                payReq.nonceStr = pageNonceStr;
                payReq.timeStamp = pageTimeStamp;
                payReq.packageValue = pagePackageValue;
                payReq.sign = sign;
                payReq.extData = "app data";

                wxApi.registerApp("YOUR_WECHAT_APP_ID");
                wxApi.sendReq(payReq);

                progressDialog.dismiss();
            }
        };
        // Passes the productType field as left by the most recent payOrder, which is null if
        // payOrder has not run.
        orderRequester.requestRechargeOrder(orderCallback, price, totalPrice, productType, priceId);
    }
}
