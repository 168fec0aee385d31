// Stand-in for XXPermissions' PermissionFragment (com.hjq.permissions; not served by any registry):
// a headless fragment that asks Android for the missing permissions (the all-files access screen for
// MANAGE_EXTERNAL_STORAGE on Android 11+) and reports the outcome through the interceptor.
package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 1025;

    private ArrayList<String> permissions;
    private IPermissionInterceptor interceptor;
    private OnPermissionCallback callback;
    private boolean requested;

    public static void launch(Activity activity, ArrayList<String> permissions,
                              IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.interceptor = interceptor;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (permissions == null) {
            // re-created by the system without its request: nothing to ask
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            return;
        }
        if (requested) {
            return;
        }
        requested = true;
        // Only all-files access opens a settings screen here, and only on Android 11 and later;
        // every other permission goes to requestPermissions. XXPermissions itself also sends
        // special permissions, such as drawing over other apps, writing system settings or
        // installing packages, to their own settings screens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && permissions.contains(XXPermissions.MANAGE_EXTERNAL_STORAGE)
                && !XXPermissions.isGranted(getActivity(), XXPermissions.MANAGE_EXTERNAL_STORAGE)) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.parse("package:" + getActivity().getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
            return;
        }
        requestRuntimePermissions();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            requestRuntimePermissions();
        }
    }

    private void requestRuntimePermissions() {
        List<String> runtime = new ArrayList<>();
        for (String permission : runtimePermissions()) {
            if (!XXPermissions.isGranted(getActivity(), permission)) {
                runtime.add(permission);
            }
        }
        if (runtime.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finishRequest();
            return;
        }
        requestPermissions(runtime.toArray(new String[0]), REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
        if (requestCode == REQUEST_CODE) {
            finishRequest();
        }
    }

    /** The permissions Android asks for at run time: all-files access is a settings screen from 11 on. */
    private List<String> runtimePermissions() {
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            if (!XXPermissions.MANAGE_EXTERNAL_STORAGE.equals(permission)) {
                runtime.add(permission);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                runtime.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                runtime.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
        return runtime;
    }

    private void finishRequest() {
        Activity activity = getActivity();
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        List<String> denied = XXPermissions.getDenied(activity, permissions);
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (denied.isEmpty()) {
            interceptor.grantedPermissionRequest(activity, permissions, granted, true, callback);
        } else {
            boolean never = false;
            for (String permission : runtimePermissions()) {
                if (!XXPermissions.isGranted(activity, permission)
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !activity.shouldShowRequestPermissionRationale(permission)) {
                    never = true;
                }
            }
            interceptor.deniedPermissionRequest(activity, permissions, denied, never, callback);
            if (!granted.isEmpty()) {
                interceptor.grantedPermissionRequest(activity, permissions, granted, false, callback);
            }
        }
        interceptor.finishPermissionRequest(activity, permissions, false, callback);
    }
}
