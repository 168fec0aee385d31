package com.welnoria.jmggly.pay.trial;

import android.content.Context;

import com.welnoria.jmggly.common.trial.HttpClient;

/**
 * Places an Alipay order on the server (scene "order", pay "ali") and hands back the signed order
 * string for the payment app. Whether an order is paid is only ever told by the server's account
 * state.
 */
public class OrderService {
    private Context context;

    public interface OrderCallback extends HttpClient.TextReply {
        void onSuccess(String orderInfo);

        void onFailed(String msg);
    }

    public OrderService(Context context) {
        this.context = context;
    }

    /** A character package. */
    public void createPayOrder(OrderCallback callback, double price, double amount, String vipType, String goodsCode) {
        create(callback, "recharge", price, amount, vipType, goodsCode);
    }

    /** A membership plan: vipType "2" VIP, "3" SVIP. */
    public void createVipOrder(OrderCallback callback, double price, double amount, String vipType, String goodsCode) {
        create(callback, "vip", price, amount, vipType, goodsCode);
    }

    private void create(final OrderCallback callback, String kind, double price, double amount, String vipType, String goodsCode) {
        HttpClient.call(context, "order", HttpClient.params("pay", "ali", "kind", kind, "price", String.valueOf(price),
                "total", String.valueOf(amount), "producttype", vipType == null ? "" : vipType, "productid", goodsCode),
                HttpClient.reply(callback, "orderInfo"));
    }
}
