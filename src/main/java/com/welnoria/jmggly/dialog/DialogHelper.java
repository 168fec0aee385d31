package com.welnoria.jmggly.dialog;

import android.app.Activity;

import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.userdata.purchase.CoinManager;
import com.welnoria.jmggly.userdata.purchase.PurchaseCallback;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.UserInfo;

/**
 * Prompts of the synthesis screen (static) and the coin purchase that unlocks a background track.
 */
public class DialogHelper {
    public static final int UNLOCK_TYPE = 1;

    private final Activity activity;

    private DialogHelper(Activity activity) {
        this.activity = activity;
    }

    public static DialogHelper getInstance(Activity activity) {
        return new DialogHelper(activity);
    }

    /** Notice with one button. */
    public static void showMessage(Activity activity, String message) {
        showAlert(activity, null, message);
    }

    /** Notice with one button; closing it reports onDismiss. */
    public static void showAlert(Activity activity, final BufferProgressDialog.BufferDialogListener listener, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle("温馨提示");
        dialog.setMessage(message);
        dialog.setPositiveButton("知道了", 0, 0, null);
        if (listener != null) {
            dialog.setOnDismissListener(d -> listener.onDismiss());
        }
        dialog.show();
    }

    /**
     * The listener has no confirm method: the ok button reports onCancel (TTSFragment clears the
     * text there), and every close reports onDismiss.
     */
    public static void showConfirm(Activity activity, String title, String message, String okText, String cancelText,
                                   final BufferProgressDialog.BufferDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setNegativeButton(cancelText, null);
        dialog.setPositiveButton(okText, 0, 0, v -> listener.onCancel());
        dialog.setOnDismissListener(d -> listener.onDismiss());
        dialog.show();
    }

    /**
     * Asks to spend coins on an unlock (UNLOCK_TYPE: a background track, at the remote
     * local-music price). mode is the track's lock state: 0 is already unlocked and succeeds at
     * once. The spend needs a signed-in user with enough coins, and only the server's success
     * reports onSuccess.
     */
    public void showDialog(Object item, int mode, String title, int type, final PurchaseCallback callback) {
        if (mode == 0) {
            callback.onSuccess();
            return;
        }
        if (!UserInfo.getInstance(activity).isLogin()) {
            callback.onFailure();
            AppUtils.goToLogin(activity);
            return;
        }
        final int price = RemoteConfig.getInstance(activity).getLocalMusicPrice();
        if (CoinManager.getInstance(activity).getPurchaseCount() < price) {
            callback.onFailure();
            VipDialog vipDialog = new VipDialog(activity);
            vipDialog.setMessage(title + "需要" + price + "金币，您的金币不足。开通会员或充值后即可使用。");
            vipDialog.show();
            return;
        }
        final AudioItem audioItem = item instanceof AudioItem ? (AudioItem) item : null;
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage("将消耗" + price + "金币，是否继续？");
        dialog.setNegativeButton("取消", v -> callback.onFailure());
        dialog.setPositiveButton("确定", 0, 0, v ->
                CoinManager.getInstance(activity).consumeCoins(audioItem, price, title, "unlock_" + type, new PurchaseCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onError() {
                        callback.onFailure();
                    }
                }));
        dialog.show();
    }
}
