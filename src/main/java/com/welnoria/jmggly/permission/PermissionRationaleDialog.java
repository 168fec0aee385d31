package com.welnoria.jmggly.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.PopupWindow;

import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.u533cu8ccdu5a27u80b3u6907u777a;
import com.hjq.permissions.u68fau5bebu5ac8u94b9u931bu8f6cu8428u96fdu5285u8d41u6258_2;
import com.hjq.permissions.u8034u9c55;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.common.util.HandlerHelper;
import com.welnoria.jmggly.common.util.HandlerProvider;

import java.util.ArrayList;
import java.util.List;

import common.permission.common.PreferenceUtils;

/**
 * 权限说明弹窗
 */
public final class PermissionRationaleDialog implements u68fau5bebu5ac8u94b9u931bu8f6cu8428u96fdu5285u8d41u6258_2, HandlerProvider {
    /**
     * 弹窗
     */
    private PopupWindow popupWindow;
    private String message=null;
    /**
     * 弹窗销毁
     */
    private void dismissPopup(){
        if (popupWindow == null) {
            return;
        }

        if (!popupWindow.isShowing()) {
            return;
        }

        popupWindow.dismiss();
    }
    /**
     * 显示请求权限说明框
     *
     * @param unitContext       权限说明框对话框上下文
     * @param unitInform         待申请的权限
     */
    public void showRationaleDialog(final Context unitContext, List<String> unitInform) {

        message="\u6211\u4eec\u9700\u8981\u76f8\u5173\u6743\u9650\uff0c\u624d\u80fd\u5b9e\u73b0\u529f\u80fd\uff0c\u70b9\u51fb\u524d\u5f80\uff0c\u5c06\u8f6c\u5230\u5e94\u7528\u7684\u8bbe\u7f6e\u754c\u9762\uff0c\u8bf7\u5f00\u542f\u5e94\u7528\u7684"+PermissionDescriptions.describePermissions(unitContext, unitInform)+"\u3002";

        new AlertDialog.Builder(unitContext)
                .setTitle("\u9700\u8981\u6743\u9650")
                .setMessage(message)
                .setPositiveButton("\u524d\u5f80", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.openAppSettings(unitContext);
                    }
                        })
                .setNegativeButton("\u53d6\u6d88", null)
                .show();
    }

    private void onPositiveClicked(Activity unitContext, List<String> unitInform,
                                            final u8034u9c55 unitResponder, DialogInterface dialog, int which) {
        dialog.dismiss();

        // The request gets a copy of the list, so later changes to the caller's list do not reach
        // it.
        PermissionFragment.溌錌婳儷藔堫滷鯺钠繰霐冔(unitContext, new ArrayList<>(unitInform), this, unitResponder);
    }



    @Override
    public void 婡锉窦(Activity activity, List<String> allPermissions, List<String> resultPermissions, boolean flag, u8034u9c55 callback) {
        com.hjq.permissions.u5657u8db1u657cu640du54f3_2.溌錌婳儷藔堫滷鯺钠繰霐冔(this, activity, allPermissions, resultPermissions, flag, callback);

    }

    @Override
    public void 棞佹掰檅嬚挋戸澀景鑯琿(Activity activity, List<String> allPermissions, List<String> resultPermissions, boolean flag, u8034u9c55 callback) {
        com.hjq.permissions.u5657u8db1u657cu640du54f3_2.鼾觛项塘灅荩钭蘸烞愯堣(this, activity, allPermissions, resultPermissions, flag, callback);
    }

    @Override
    public void 溌錌婳儷藔堫滷鯺钠繰霐冔(Activity activity, List<String> permissions, boolean flag, u8034u9c55 callback) {
        // This clears the stored text so the next rationale dialog builds its message again.
        message = null;
        dismissPopup();
    }

    /**
     * Before asking, each permission's stored flag is checked: 0 means not asked yet, 1 means
     * asked before. The first flagged permission opens the settings dialog and returns without
     * reaching the callback, so permissions after it stay unmarked.
     */
    @Override
    public void 鼾觛项塘灅荩钭蘸烞愯堣(Activity activity, List<String> allPermissions, final u8034u9c55 callback) {
                for(String item:allPermissions){
                    int type=(int) PreferenceUtils.get(MyApplication.getInstance(), item, 0);
                    if(type == 1){  // 该权限此前已申请过，改为引导到设置界面
                        showRationaleDialog(activity,allPermissions);
                        return;
                    }
                    // The flag is written before the request, so the next call for this permission
                    // goes to the settings dialog even if this request is refused.
                    PreferenceUtils.put(MyApplication.getInstance(),item,1);
                }
        // 获取权限申请被拒绝的权限组
        final List<String> deniedPermissions = u533cu8ccdu5a27u80b3u6907u777a.鼾觛项塘灅荩钭蘸烞愯堣(activity, allPermissions);
        // A message left over from an earlier call is reused until the popup-dismissing override
        // sets it back to null.
        if(TextUtils.isEmpty(message)){
            message =PermissionDescriptions.describePermissionUsage(activity, deniedPermissions);
        }
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_description)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.common_permission_granted, (dialog, which) -> onPositiveClicked(activity, allPermissions, callback, dialog, which))
                .setNegativeButton(R.string.common_permission_denied, (dialog, which) -> {
                    dialog.dismiss();

                    // Refused permissions are reported with false. Nothing is reported when no
                    // callback was passed.
                    if (callback == null) {
                        return;
                    }

                    callback.婡锉窦(deniedPermissions, false);
                })
                .show();
    }

    @Override
    public boolean postAtTime(Runnable r, long uptimeMillis) {
        // All posting goes through HandlerHelper keyed by this instance. clearCallbacks removes
        // tasks by the same key.
        return HandlerHelper.postAtTime(this, r, uptimeMillis);
    }

    @Override
    public void clearCallbacks() {
        HandlerHelper.removeCallbacks(this);
    }

    @Override
    public boolean postDelayed(Runnable r, long delayMillis) {
        return HandlerHelper.postDelayed(this, r, delayMillis);
    }

    @Override
    public boolean post(Runnable r) {
        return HandlerHelper.post(this, r);
    }
}
