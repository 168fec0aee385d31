package com.welnoria.jmggly.ui.usercenter;

import com.welnoria.jmggly.userdata.trial.InviteRepository;
import com.welnoria.jmggly.common.net.ConfirmListener;

/**
 * Keeps the invited user alongside the activity so the success reply is shown against that user.
 */
public final class InviteUserCallback implements ConfirmListener {
  public final InviteToEarnCashActivity activity;

  public final InviteRepository user;

  public InviteUserCallback(InviteToEarnCashActivity activity, InviteRepository user) {
    super();
    this.activity = activity;
    this.user = user;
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

  /**
   * The reply string is passed on as the cash value paired with this callback's user.
   */
  @Override
  public final void onSuccess(String cash) {
    activity.showMessage(user, cash);
  }
}
