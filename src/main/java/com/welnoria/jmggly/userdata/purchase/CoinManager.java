package com.welnoria.jmggly.userdata.purchase;

import android.content.Context;

import com.welnoria.jmggly.pay.wxpay.ResultCallback;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ShareManager;

/**
 * Spends the user's coins on an export. The spend goes to the server through
 * ResultCallback.startPayFlow (price, description, consume type); only the server's success
 * reports success.
 */
public class CoinManager {
    // Consume types of an export.
    public static final String FREE_EXPORT = "free_export";
    public static final String COIN_EXPORT = "coin_export";
    public static final String PAID_EXPORT = "paid_export";
    // Consume types of an export from the player: a work, or a shared work.
    public static final String playDesc = "play_export";
    public static final String netCoins = "share_export";

    private static CoinManager instance;
    private final Context context;

    private CoinManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CoinManager getInstance(Context context) {
        if (instance == null) {
            instance = new CoinManager(context);
        }
        return instance;
    }

    /** Reloads the coin balance and membership state from the server. */
    public void refreshCoins() {
        ResultCallback.getInstance(context).post("", null);
    }

    /** The coins the user can still spend. */
    public int getPurchaseCount() {
        return ShareManager.getInstance(context).getCoins();
    }

    public void consumeCoins(AudioItem item, int price, String desc, String consumeType, final PurchaseCallback callback) {
        ResultCallback.getInstance(context).startPayFlow(new ResultCallback.PayStatusListener() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFailed() {
                callback.onError();
            }
        }, String.valueOf(price), desc, consumeType);
    }

    public void buy(AudioItem item, int price, String title, String consumeType, final PurchaseCallback callback) {
        ResultCallback.getInstance(context).startPayFlow(new ResultCallback.PayStatusListener() {
            @Override
            public void onSuccess() {
                callback.onBuy();
            }

            @Override
            public void onFailed() {
                callback.onCancel();
            }
        }, String.valueOf(price), title, consumeType);
    }
}
