/*
 * Runs an Alipay payment: an OrderService call first fetches an order string, the SDK's blocking
 * payV2 call then runs on a worker thread, and its result map goes back to resultHandler. When the
 * status is "9000", the handler notifies the listener, shows a toast and broadcasts follow-up
 * events chosen by payType; any other status is reported as a failure. The single shared instance
 * keeps context, payType and vipType from the latest payOrder or subscribeVip call, and
 * resultHandler reads them later, so a second payment started before the first returns replaces
 * them.
 */
package com.welnoria.jmggly.pay.wxpay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.pay.trial.OrderService;

import java.util.Map;

public class AlipayHelper {
    /**
     * Created once; later getInstance calls ignore their context argument, but each payment call
     * replaces the context field.
     */
    private static AlipayHelper instance;
    /**
     * Optional listener, checked for null before each use, so payments still complete without one.
     */
    PayStatusListener callback;
    /**
     * Chooses the follow-up in resultHandler after a successful payment: 0, 4 and 5 each have
     * their own branch, 3 does nothing, and any other value takes the delayed VIP branch.
     */
    private int payType = 0;
    private Context context;
    private String vipType;
    /**
     * Shows msg.obj as a long toast, so obj must be a String; msg.what is not checked.
     */
    private Handler errorHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
        }
    };

    private AlipayHelper(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that two threads making the first call cannot create two instances.
     */
    public static synchronized AlipayHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlipayHelper(context);
        }
        return instance;
    }

    /**
     * The context must be an Activity, because the pay runnable casts it to build the PayTask.
     */
    public void payOrder(String goodsCode, double price, double amount, int type, Context context) {
        this.context = context;
        this.payType = type;
        this.vipType = vipType;
        // The dialog is dismissed in both onSuccess and onFailed, so it stays on screen only until
        // the order request answers.
        final ProgressDialog dialog = ProgressDialog.show(context, null, "获取订单中...");
        new OrderService(this.context).createPayOrder(new OrderService.OrderCallback() {
            @Override
            public void onSuccess(final String orderInfo) {
                dialog.dismiss();

                // payV2 blocks until the user leaves the Alipay screen, so it runs on its own
                // thread and its result reaches the UI only through resultHandler.
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask((Activity) AlipayHelper.this.context);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        Message msg = new Message();
                        // 1 is the only what value that resultHandler acts on; any other value
                        // falls to the default case and is ignored.
                        msg.what = 1;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                Message msgObj = new Message();
                msgObj.obj = msg;
                // errorHandler reads only obj, so what is left at its default here.
                errorHandler.sendMessage(msgObj);
            }
        }, price, amount, vipType, goodsCode);

    }

    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    // The SDK's raw map is wrapped so that its status code can be read as a
                    // string.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (callback != null) {
                            callback.onSuccess("支付成功");
                        }
                        Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();

                        // For example, type 0 resets the consume count to 0, posts pay_vip_success
                        // at once, and sends "payCoin" through ResultCallback.
                        if (payType == 0) {
                            AppConfig.getInstance().setConsumeNum(0);
                            RxBus.get().post("refresh", new RefreshEvent<String>("pay_vip_success"));
                            ResultCallback.getInstance(context).post("payCoin", null);
                        } else if (payType == 4) {
                            RxBus.get().post("refresh", new RefreshEvent<String>("pay_export_success"));
                        } else if (payType == 5) {
                            ResultCallback.getInstance(context).post("", null);
                        } else if (payType != 3) {
                            // type 3 needs no follow-up
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    RxBus.get().post("refresh", new RefreshEvent<String>("pay_vip_success"));
                                    AppConfig.getInstance().setConsumeNum(0);
                                    if ("2".equals(vipType)) {
                                        ResultCallback.getInstance(context).post("payVip", null);
                                    } else {
                                        ResultCallback.getInstance(context).post("paySVip", null);
                                    }
                                }
                            }, 2000L);
                        }
                    } else {
                        // Status "8000" means the result is still being confirmed, yet the
                        // listener still gets onFailed, with that text instead of "支付失败".
                        String msgInfo = "";
                        if (TextUtils.equals(resultStatus, "8000")) {
                            msgInfo = "支付结果确认中";
                            Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值判断为支付失败
                            msgInfo = "支付失败";
                            Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();

                        }
                        if (callback != null) {
                            callback.onFailed(msgInfo);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * The singleton keeps this listener across all later payments until another is set.
     */
    public void setCallback(PayStatusListener callback) {
        this.callback = callback;
    }

    /**
     * Follows the same flow as payOrder, but requests a VIP order and stores the vipType argument
     * that the delayed success branch reads.
     */
    public void subscribeVip(String goodsCode, String vipType, double price, double amount, int type, Context context) {
        this.context = context;
        this.payType = type;
        this.vipType = vipType;
        final ProgressDialog dialog = ProgressDialog.show(context, null, "会员订阅中...");
        new OrderService(this.context).createVipOrder(new OrderService.OrderCallback() {
            @Override
            public void onSuccess(final String orderInfo) {
                dialog.dismiss();

                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask((Activity) AlipayHelper.this.context);
                        // 调用支付接口，获取支付结果
                        Map<String, String> result = alipay.payV2(orderInfo, true);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onFailed(String msg) {
                dialog.dismiss();
                Message msgObj = new Message();
                msgObj.obj = msg;
                errorHandler.sendMessage(msgObj);
            }
        }, price, amount, vipType, goodsCode);
    }

}
