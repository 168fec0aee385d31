package com.welnoria.jmggly.ui.usercenter;

import com.welnoria.jmggly.userdata.trial.InviteRepository;
import com.welnoria.jmggly.common.net.ConfirmListener;

/**
 * Keeps the repository alongside the activity so the invitation code it answers is turned into the
 * share link by the same repository.
 */
public final class InviteUserCallback implements ConfirmListener {
  public final InviteToEarnCashActivity activity;

  public final InviteRepository repository;

  public InviteUserCallback(InviteToEarnCashActivity activity, InviteRepository repository) {
    super();
    this.activity = activity;
    this.repository = repository;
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
   * The reply string is the invitation code, passed on with this callback's repository.
   */
  @Override
  public final void onSuccess(String code) {
    activity.requestShareUrl(repository, code);
  }
}
