/*
 * Adapts the permission library's grant callback to SingleSyncActivity by forwarding the granted
 * permission list and the all-granted flag to its handleResult method.
 */
package com.welnoria.jmggly.ui.tts;

import com.hjq.permissions.OnPermissionCallback;

import java.util.List;

public final class SingleSyncPermissionCallback implements OnPermissionCallback {
   public final SingleSyncActivity activity;

   public SingleSyncPermissionCallback(SingleSyncActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onGranted(List permissions, boolean all) {
      this.activity.handleResult(permissions, all);
   }
}
