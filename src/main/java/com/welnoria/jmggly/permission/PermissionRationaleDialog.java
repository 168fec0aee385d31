/*
 * Intercepts permission requests made through XXPermissions and puts its own dialogs in front of
 * them. Before each request it reads a per-permission flag from preferences and sets it. If a
 * permission that was asked for before is still not granted, it shows a dialog that sends the user
 * to the app settings instead. Otherwise a non-cancelable explanation dialog either launches
 * PermissionFragment with this object as interceptor or reports the denied permissions to the
 * callback. Grant and deny results go to the interface defaults, finishing clears the message and
 * popup, and handler posting goes through HandlerHelper keyed on this instance.
 */
package com.welnoria.jmggly.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.PopupWindow;

import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.common.util.HandlerHelper;
import com.welnoria.jmggly.common.util.HandlerProvider;

import java.util.ArrayList;
import java.util.List;

import common.util.common.PreferenceUtils;

/**
 * 权限说明弹窗
 */
public final class PermissionRationaleDialog implements IPermissionInterceptor, HandlerProvider {
    /**
     * 弹窗
     */
    private PopupWindow popupWindow;
    /**
     * Holds the text of the dialog most recently built. It is set by showRationaleDialog and
     * launchPermissionRequest and set back to null when a request finishes.
     */
    private String message=null;
    /**
     * 弹窗销毁
     */
    private void dismissPopup(){
        // Returns quietly when there is no popup or it is already hidden, so
        // finishPermissionRequest can call this whatever state the popup is in.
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
     * @param context     权限说明框对话框上下文
     * @param permissions 待申请的权限
     */
    public void showRationaleDialog(final Context context, List<String> permissions) {

        // Puts the descriptions of all the requested permissions between a fixed prefix and a
        // fixed suffix, so the text is rebuilt on every call.
        message="\u6211\u4eec\u9700\u8981\u76f8\u5173\u6743\u9650\uff0c\u624d\u80fd\u5b9e\u73b0\u529f\u80fd\uff0c\u70b9\u51fb\u524d\u5f80\uff0c\u5c06\u8f6c\u5230\u5e94\u7528\u7684\u8bbe\u7f6e\u754c\u9762\uff0c\u8bf7\u5f00\u542f\u5e94\u7528\u7684"+PermissionDescriptions.describePermissions(context, permissions)+"\u3002";

        // Only the positive button has a listener. The negative button just closes the dialog, and
        // no callback learns of that choice.
        new AlertDialog.Builder(context)
                .setTitle("\u9700\u8981\u6743\u9650")
                .setMessage(message)
                .setPositiveButton("\u524d\u5f80", new DialogInterface.OnClickListener() {


                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's settings screen. Nothing here checks or reports whether
                        // the user changed anything there.
                        AppUtils.openAppSettings(context);
                    }
                        })
                .setNegativeButton("\u53d6\u6d88", null)
                .show();
    }

    /**
     * Closes the explanation dialog and then hands a copy of the list to PermissionFragment.
     * Passing this as the interceptor routes the grant, deny and finish events back to the
     * overrides below.
     */
    private void onPositiveClicked(Activity activity, List<String> permissions,
                                            final OnPermissionCallback callback, DialogInterface dialog, int which) {
        dialog.dismiss();

        PermissionFragment.launch(activity, new ArrayList<>(permissions), this, callback);
    }



    @Override
    public void grantedPermissionRequest(Activity activity, List<String> allPermissions, List<String> resultPermissions, boolean flag, OnPermissionCallback callback) {
        // Adds nothing to the library's default handling of granted results.
        IPermissionInterceptor.super.grantedPermissionRequest(activity, allPermissions, resultPermissions, flag, callback);

    }

    @Override
    public void deniedPermissionRequest(Activity activity, List<String> allPermissions, List<String> resultPermissions, boolean flag, OnPermissionCallback callback) {
        IPermissionInterceptor.super.deniedPermissionRequest(activity, allPermissions, resultPermissions, flag, callback);
    }

    @Override
    public void finishPermissionRequest(Activity activity, List<String> permissions, boolean flag, OnPermissionCallback callback) {
        // Resets the shared message so a finished request does not leave its text behind.
        message = null;
        dismissPopup();
    }

    /**
     * Before asking, each permission's stored flag is checked: 0 means not asked yet, 1 means
     * asked before. The first flagged permission that is still not granted opens the settings
     * dialog and returns without reaching the callback, so permissions after it stay unmarked.
     */
    @Override
    public void launchPermissionRequest(Activity activity, List<String> allPermissions, final OnPermissionCallback callback) {
                for(String item:allPermissions){
                    // Reads with the application context, and 0 is the default for a permission
                    // never stored. The int cast relies on the stored value being the int 1 that
                    // the put below writes.
                    int type=(int) PreferenceUtils.get(MyApplication.getInstance(), item, 0);
                    if(type == 1 && !XXPermissions.isGranted(activity, item)){  // 该权限此前已申请过，改为引导到设置界面
                        showRationaleDialog(activity,allPermissions);
                        return;
                    }
                    // Marks the permission before the system request runs. For example, with [A,
                    // B], if A is flagged 1 and still denied, the settings dialog describes both A
                    // and B, and B is left unmarked.
                    PreferenceUtils.put(MyApplication.getInstance(),item,1);
                }
        // 获取权限申请被拒绝的权限组
        final List<String> deniedPermissions = XXPermissions.getDenied(activity, allPermissions);
        // Built for this request each time: a message left over from an earlier call (the settings
        // dialog's, or one whose request never finished) would describe other permissions.
        message =PermissionDescriptions.describePermissionRequest(activity, deniedPermissions);
        // Because the dialog is not cancelable, back presses and outside taps cannot close it. The
        // user has to choose between launching the request and reporting a denial.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_permission_description)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.common_permission_granted, (dialog, which) -> onPositiveClicked(activity, allPermissions, callback, dialog, which))
                .setNegativeButton(R.string.common_permission_denied, (dialog, which) -> {
                    dialog.dismiss();

                    // The callback may be null. In that case declining only closes the dialog.
                    if (callback == null) {
                        return;
                    }

                    // Reports only the permissions that were not granted, as computed before the
                    // dialog was shown, with false as the second argument.
                    callback.onDenied(deniedPermissions, false);
                })
                .show();
    }

    @Override
    public boolean postAtTime(Runnable r, long uptimeMillis) {
        // Keys the post on this instance, so clearCallbacks can later remove everything posted
        // through it.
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
