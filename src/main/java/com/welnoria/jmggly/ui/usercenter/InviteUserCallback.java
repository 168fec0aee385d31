package com.welnoria.jmggly.ui.usercenter;

import com.welnoria.jmggly.common.trial.InviteUser;
import com.welnoria.jmggly.common.util.ConfirmListener;
import com.welnoria.jmggly.common.util.ConfirmListenerDefaults;

/**
 * Keeps the invited user alongside the activity so the success reply is shown against that user.
 */
public final class InviteUserCallback implements ConfirmListener {
  public final InviteToEarnCashActivity activity;

  public final InviteUser user;

  public InviteUserCallback(InviteToEarnCashActivity activity, InviteUser user) {
    super();
    this.activity = activity;
    this.user = user;
  }

  // Failures fall back to the listener's default handling
  @Override
  public void onFailed(String code) {
    ConfirmListenerDefaults.onFailed(this, code);
  }

  @Override
  public void onFailed(String code, String message) {
    ConfirmListenerDefaults.onFailed(this, code, message);
  }

  /**
   * The reply string is passed on as the cash value paired with this callback's user.
   */
  @Override
  public final void onSuccess(String cash) {
    activity.showMessage(user, cash);
  }
}
