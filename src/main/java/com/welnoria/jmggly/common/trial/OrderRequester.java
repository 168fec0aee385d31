package com.welnoria.jmggly.common.trial;

import android.content.Context;

import org.json.JSONObject;

/**
 * Places a WeChat Pay order on the server (scene "order", pay "wx") and hands back what the
 * payment request needs. Whether an order is paid is only ever told by the server's account state.
 */
public class OrderRequester {
    private Context context;

    public interface OrderCallback {
        void onFailed(String msg);

        void onSuccess(String partnerId, String prepayId, String nonceStr, String timeStamp, String packageValue,
                       String orderId, String sign);
    }

    public OrderRequester(Context context) {
        this.context = context;
    }

    /** A membership plan: productType "1" VIP, "2" SVIP. */
    public void requestOrder(OrderCallback callback, double price, double totalPrice, String productType, String priceId) {
        request(callback, "vip", price, totalPrice, productType, priceId);
    }

    /** A character package. */
    public void requestRechargeOrder(OrderCallback callback, double price, double totalPrice, String productType, String priceId) {
        request(callback, "recharge", price, totalPrice, productType, priceId);
    }

    public void requestCashOrder(OrderCallback callback, double price) {
        request(callback, "cash", price, price, "", "");
    }

    private void request(final OrderCallback callback, String kind, double price, double totalPrice, String productType,
                         String priceId) {
        HttpClient.call(context, "order", HttpClient.params("pay", "wx", "kind", kind, "price", String.valueOf(price),
                "total", String.valueOf(totalPrice), "producttype", productType, "productid", priceId), new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                callback.onSuccess(body.optString("partnerId"), body.optString("prepayId"), body.optString("nonceStr"),
                        body.optString("timeStamp"), body.optString("packageValue"), body.optString("orderId"),
                        body.optString("sign"));
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }
        });
    }
}
