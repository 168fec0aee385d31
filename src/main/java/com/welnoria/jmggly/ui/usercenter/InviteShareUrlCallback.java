/*
 * Passes a share link from a ConfirmListener success reply on to
 * InviteToEarnCashActivity.onShareUrlReady. Both failure overloads only defer to the interface's
 * default methods.
 */
package com.welnoria.jmggly.ui.usercenter;

import com.welnoria.jmggly.common.net.ConfirmListener;

public final class InviteShareUrlCallback implements ConfirmListener {
  public final InviteToEarnCashActivity activity;

  public InviteShareUrlCallback(InviteToEarnCashActivity activity) {
    super();
    this.activity = activity;
  }

  // Failures fall back to the listener's default handling
  @Override
  public void onFailed(String code) {
    ConfirmListener.super.onFailed(code);
  }

  @Override
  public void onFailed(String code, String message) {
    ConfirmListener.super.onFailed(code, message);
  }

  @Override
  public final void onSuccess(String url) {
    activity.onShareUrlReady(url);
  }
}
