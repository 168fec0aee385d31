/*
 * Drives the all-files storage permission (MANAGE_EXTERNAL_STORAGE) through XXPermissions, using
 * the stored boolean preference "refuse_sdcard" as state shared between calls. On the first unmet
 * request, requestStorageIfNeeded shows an explanatory confirm dialog whose consent triggers the
 * system request. Once the flag is set, it instead shows a dialog leading to
 * goToPermissionSettings, which re-requests and opens the app's details screen after a permanent
 * denial. Each grant path calls MyApplication.onStoragePermissionGranted, and all outcomes arrive
 * asynchronously through dialog and permission callbacks.
 */
package com.welnoria.jmggly.permission;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.userdata.listener.ActionCallback;
import com.welnoria.jmggly.dialog.ConfirmDialog;

import java.util.List;

import common.util.common.PreferenceUtils;

public class StoragePermissionHelper {


    /**
     * 未授予存储权限时，先显示说明或引导到设置界面
     *
     * @param context
     * @return 存储权限尚未授予时返回 true
     */
    public static boolean requestStorageIfNeeded(Context context) {
        // The check uses the application instance, not the passed context, which is needed only to
        // host dialogs. A grant found here resets the flag, so a later revocation starts again
        // from the explanatory dialog.
        if (isPermissionGranted(MyApplication.getInstance(), Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            PreferenceUtils.put(MyApplication.getInstance(), "refuse_sdcard", false);
            return false;
        }
        boolean refused = (boolean) PreferenceUtils.get(MyApplication.getInstance(), "refuse_sdcard", false);
        if (!refused) {
            showStorageRationale(context,
                    new ActionCallback() {
                        @Override
                        public void run() {
                            requestPermission(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                                    "refuse_sdcard", new ActionCallback() {
                                        @Override
                                        public void run() {
                                            MyApplication.getInstance().onStoragePermissionGranted();
                                        }
                                    });
                        }
                    });
        } else
            showSettingsDialog(context, "读取手机存储权限");
        // True means only that the permission was missing when this was called. The dialog or
        // request outcome arrives later through callbacks, so callers cannot read the user's
        // answer from this value.
        return true;
    }

    /**
     * 显示权限申请对话框
     *
     * @param context
     * @param callback
     */

    public static void showStorageRationale(Context context, ActionCallback callback) {
        String tips = "读写权限用于读取、保存用户信息等数据，请同意授予权限!";
        showTipDialog(context, tips, callback);
    }


    public static void showTipDialog(Context context, String tips, ActionCallback callback) {
        // The flag is set before the dialog is shown, so the explanation appears at most once
        // until the permission is granted. Dismissing it, refusing, or agreeing and then being
        // denied all leave the flag true, and the next requestStorageIfNeeded call goes to the
        // settings dialog instead.
        PreferenceUtils.put(MyApplication.getInstance(), "refuse_sdcard", true);
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.setTitle("使用提示");
        confirmDialog.setMessage(tips);
        confirmDialog.setNegativeButton("不同意", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtils.put(MyApplication.getInstance(), "refuse_sdcard", true);
            }
        });
        confirmDialog.setPositiveButton("同意", 0, 0, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.run();
            }
        });
        confirmDialog.show();
    }


    /**
     * 通用的申请权限
     *
     * @param context
     * @param permission
     * @param key
     * @param callback
     */
    public static void requestPermission(Context context, String permission, String key, ActionCallback callback) {
        // onGranted runs the callback and ignores its boolean. onDenied records true under the
        // given key whatever the kind of denial, so the caller chooses which preference tracks the
        // refusal.
        XXPermissions.with(context)
                .permission(permission)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> list, boolean b) {
                        callback.run();
                    }

                    @Override
                    public void onDenied(List<String> list, boolean deepPermission) {
                        PreferenceUtils.put(MyApplication.getInstance(), key, true);
                    }
                });
    }


    //判断权限是否已有
    public static boolean isPermissionGranted(Context context, String permission) {
        if (XXPermissions.isGranted(context, permission)) {
            return true;
        }
        return false;
    }

    //使用应用上下文判断权限是否已有
    public static boolean isAppPermissionGranted(String permission) {
        if (XXPermissions.isGranted(MyApplication.getInstance(), permission)) {
            return true;
        }
        return false;
    }

    /**
     * The name is both shown in the message and forwarded to goToPermissionSettings, where it
     * selects the branch. Any text containing "存储", such as the "读取手机存储权限" passed from
     * requestStorageIfNeeded, triggers a fresh request instead of opening settings directly, so
     * changing this wording changes the behavior.
     */
    public static void showSettingsDialog(Context context, String name) {
        new AlertDialog.Builder(context)
                .setTitle("需要权限")
                .setMessage("我们需要相关权限，才能实现功能，点击前往，将转到应用的设置界面，请开启应用的" + name + "。")
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        StoragePermissionHelper.goToPermissionSettings(context, name);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }


    ///跳权限页面
    public static void goToPermissionSettings(Context context, String name) {
        //存储权限时重新申请 MANAGE_EXTERNAL_STORAGE，被永久拒绝才跳到设置界面
        if (name.contains("存储"))
            XXPermissions.with(context)
                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onDenied(List<String> list, boolean deepPermission) {
                            PreferenceUtils.put(MyApplication.getInstance(), "refuse_sdcard", true);
                            // Without a permanent denial, nothing happens beyond setting the flag,
                            // so the user can be asked again on the next tap of the settings
                            // dialog.
                            if (deepPermission) {
                                Intent localIntent = new Intent();
                                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is
                                // not an Activity, such as the application instance.
                                localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // FROYO is API 8 and GINGERBREAD is API 9, so the two branches
                                // cover every SDK level. API 9 and later use the
                                // application-details settings action with a package: URI built
                                // from this app's package name.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                                } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                    localIntent.setAction("android.intent.action.VIEW");
                                    localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                    localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
                                }
                                context.startActivity(localIntent);
                            }
                        }

                        @Override
                        public void onGranted(List<String> list, boolean b) {
                            PreferenceUtils.put(MyApplication.getInstance(), "refuse_sdcard", false);
                            MyApplication.getInstance().onStoragePermissionGranted();

                        }

                    });
        else {
            // Non-storage names skip the request and go straight to the app's details screen,
            // using the same intent as the permanent-denial case.
            Intent localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                localIntent.setAction("android.intent.action.VIEW");
                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                localIntent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
            }
            context.startActivity(localIntent);
        }


    }

}
