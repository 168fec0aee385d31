package com.welnoria.jmggly.core.error;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ConsumeInfo;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.trial.ConsumeInfoLoader;
import com.welnoria.jmggly.common.trial.NetworkRequest;
import com.welnoria.jmggly.dialog.DialogHelper;

/**
 * The synthesis authorisation's refusal (stage -99999 of onSynthesizeEnd), as SynthesizerManage
 * recorded it. NetworkRequest.checkAuth has already prompted for the codes of isVipScene; the
 * handler then reloads the quota so the screen shows what is left. Other refusals (100055, the
 * gold-anchor quota) are shown here.
 */
public class SynthErrorHandler {
    private static String errorCode = "";
    private static String errorMessage = "";

    public static void setError(String code, String message) {
        errorCode = code == null ? "" : code;
        errorMessage = message == null ? "" : message;
    }

    /** Any reported failure ends the running synthesis. */
    public static boolean shouldCancel(String errorMsg) {
        return !TextUtils.isEmpty(errorMsg);
    }

    /** A synthesis that ended at a stage other than 0: the refusal, or the error's message. */
    public static void showError(Activity activity, int stage, String errorMsg) {
        if (stage == -99999) {
            handleErrorCode(activity);
        } else {
            DialogHelper.showMessage(activity, AppUtils.isEmpty(errorMsg) ? "合成异常，请检查网络后重试或者切换其他发音人后重试！" : errorMsg);
        }
    }

    public static void handleErrorCode(final Activity activity) {
        if (!NetworkRequest.isVipScene(errorCode) && !TextUtils.isEmpty(errorMessage)) {
            new AlertDialog.Builder(activity).setMessage(errorMessage)
                    .setPositiveButton(activity.getString(R.string.OK), null).show();
        }
        new ConsumeInfoLoader(activity).loadConsumeInfo(new ConsumeInfoLoader.Callback() {
            @Override
            public void onConsumeInfo(ConsumeInfo consumeInfo) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RxBus.get().post("refresh", new RefreshEvent<>("userinfo"));
                    }
                });
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }
}
