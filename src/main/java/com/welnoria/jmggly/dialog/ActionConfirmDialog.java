/*
 * Shows a confirmation dialog whose message and confirm action depend on a type string: paying
 * coins for an audio item, removing ads, or wiping all local app data. A caller sets the type,
 * item, coin cost and listener before showing it, since onCreate reads the type to build the
 * message. Confirming a payment goes through CoinManager and reports the paid item to the
 * listener. Users who are not logged in are sent toward login through a secondary dialog.
 */
package com.welnoria.jmggly.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnoria.jmggly.ActivityStack;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.userdata.purchase.PurchaseCallback;
import com.welnoria.jmggly.userdata.purchase.CoinManager;
import com.welnoria.jmggly.common.config.EventReporter;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ExportHistory;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.ui.usercenter.ChargeActivity;
import com.welnoria.widget.GradientView;

import android.webkit.URLUtil;

public class ActionConfirmDialog extends Dialog implements View.OnClickListener {
    Context context;
    /**
     * Expected to be "payCoin", "delAd" or "clearData"; any other value leaves the message null
     * and makes the confirm button do nothing.
     */
    String type;
    AudioItem item;
    /**
     * Shown inside the message text and passed to CoinManager as the amount to consume.
     */
    int coinCost;
    String message;
    LinearLayout rootLayout;
    TextView tipView;
    GradientView sureButton;
    /**
     * Receives the paid item after a successful purchase, or null when a logged-in user confirms
     * ad removal.
     */
    ResultListener listener;

    public ActionConfirmDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_play_loop);
        tipView = findViewById(R.id.m_tip_tv);
        ImageView closeImageView = findViewById(R.id.m_close_iv);
        sureButton = findViewById(R.id.m_sure_tv);
        rootLayout = findViewById(R.id.m_root_ll);

        // Builds the message from the type, so setType must run before show; a null type throws
        // here.
        if(type.equals("payCoin"))
            message = "该作品未付费，支付" + coinCost + "金币后可用于当前作品的循环播放、顺序播放和导出使用。";
        else if(type.equals("delAd"))
            message = "去除广告需要花费" + coinCost + "金币，是否要去除广告";
        else if(type.equals("clearData"))
            message = "是否要清除所有数据，数据清除后，我的作品将无法恢复，请慎用此功能！";

        tipView.setText(message);
        // Tapping anywhere on the root layout dismisses the dialog, while the confirm button gets
        // its own handling in onClick.
        rootLayout.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.m_close_iv:
            case R.id.m_root_ll:
                dismiss();
                break;
            case R.id.m_sure_tv:
                if(type.equals("payCoin")) {
                    if (UserInfo.getInstance(context).isLogin()) {
                        startCoinPurchase();
                    } else {
                        // The dialog is closed first so the login prompt does not appear on top of
                        // it.
                        dismiss();
                        final TwoButtonDialog loginDialog = new TwoButtonDialog(context, context.getString(R.string.coin_not_enough), "请登陆后购买金币", "登陆", "取消");
                        loginDialog.setConfirmListener(new TwoButtonDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                // Login is checked again when the prompt is confirmed: a logged-in
                                // user opens ChargeActivity on its first tab (index 0), and anyone
                                // else goes to login.
                                if (UserInfo.getInstance(context).isLogin()) {
                                    Intent intent = new Intent(context, ChargeActivity.class);
                                    intent.putExtra("index", 0);
                                    context.startActivity(intent);
                                } else {
                                    // goToLogin needs an Activity, so a non-Activity context falls
                                    // back to the top activity tracked by ActivityStack.
                                    if (context instanceof Activity) {
                                        AppUtils.goToLogin((Activity) context);
                                    }
                                    else {
                                        AppUtils.goToLogin(ActivityStack.getInstance().getTopActivity());
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                        loginDialog.show();
                    }
                } else if(type.equals("delAd")) {
                    if (UserInfo.getInstance(context).isLogin()) {
                        // The dialog stays open here; closing it is left to whoever handles the
                        // null result.
                        listener.onResult(null);
                    } else {
                        dismiss();
                        ConfirmDialogs.show(context, new TipDialog.ConfirmCallback() {
                            @Override
                            public void onConfirm() {
                                if (context instanceof Activity) {
                                    AppUtils.goToLogin((Activity) context);
                                }
                                else {
                                    AppUtils.goToLogin(ActivityStack.getInstance().getTopActivity());
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, "请先登录后再做去除广告!");
                    }
                } else if(type.equals("clearData")) {
                    // Empties the app's storage root, cache, databases and shared preferences,
                    // then restarts the app instead of dismissing the dialog.
                    FileUtils.deleteFilesInDir(StoragePaths.getRootPath());
                    FileUtils.deleteFilesInDir("/data/data/com.welnoria.jmggly/cache");
                    FileUtils.deleteFilesInDir("/data/data/com.welnoria.jmggly/databases");
                    FileUtils.deleteFilesInDir("/data/data/com.welnoria.jmggly/shared_prefs");
                    MyApplication.getInstance().restartApp();
                }
        }
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setItem(AudioItem item) {
        this.item = item;
    }

    public void setCoinCost(int coinCost) {
        this.coinCost = coinCost;
    }

    private void startCoinPurchase() {
        String path = item.path;

        // Use the default path when the local file is missing or the path is a URL
        if (path == null || !FileUtils.fileExists(path) || URLUtil.isNetworkUrl(item.path))
            path = item.defaultPath;

        // The charge is tagged as an export, with the resolved path standing in for the item's
        // file.
        CoinManager.getInstance(context).consumeCoins(item, coinCost, path, CoinManager.COIN_EXPORT, new PurchaseCallback() {
            @Override
            public void onSuccess() {
                // The item is marked paid and saved to ExportHistory before the listener runs, so
                // the stored record already shows the purchase. The reported event uses
                // item.coins, which may differ from coinCost.
                item.isPaid = true;
                ExportHistory.getInstance(context).save(item);
                listener.onResult(item);
                EventReporter.reportEvent(context, "Export_MP3_File_Coin_Consume", String.format("%d", item.coins));
                dismiss();
            }

            @Override
            public void onError() {
                // A failed purchase only closes the dialog and never calls the listener.
                dismiss();
            }
        });
    }

    /**
     * Callback through which the dialog hands its result back to the caller.
     */
    public interface ResultListener {
        void onResult(AudioItem item);
    }
}
