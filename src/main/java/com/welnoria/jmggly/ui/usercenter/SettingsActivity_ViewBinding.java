/*
 * Looks up each view SettingsActivity needs under the given root, stores it in the activity's
 * fields and wires four clickable views to onViewClicked; unbind undoes both. A lookup throws if
 * the id is absent from the layout, with the quoted description in its message. The binding is
 * single-use: after unbind, target is null and a second unbind throws.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.welnoria.jmggly.R;
import com.welnoria.widget.GradientView;

/**
 * Binds SettingsActivity's views; back, unregister, log out and reset all click through to
 * onViewClicked.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * The four clickable views are kept here only so unbind can detach their listeners.
   */
  private View outLoginView;

  private View unregisterView;

  private View backView;

  private View resetView;

  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // The third argument is the description used in the error when the view is missing or has
    // another type.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.clipboardBtn = Utils.findRequiredViewAsType(source, R.id.m_clipboard_btn, "field 'clipboardBtn'", SwitchButton.class);
    target.mClipTipTv = Utils.findRequiredViewAsType(source, R.id.m_clip_tip_tv, "field 'mClipTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_out_login_tv, "field 'mOutLoginTv' and method 'onViewClicked'");
    target.mOutLoginTv = Utils.castView(view, R.id.m_out_login_tv, "field 'mOutLoginTv'", GradientView.class);
    outLoginView = view;
    // DebouncingOnClickListener drops further clicks until the first has been handled, so rapid
    // taps reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The m_clear_tv text is bound as mResetTv without a listener; reset clicks come from
    // m_reset_ll below.
    target.mResetTv = Utils.findRequiredViewAsType(source, R.id.m_clear_tv, "field 'mResetTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_unregister_ll, "field 'mUnregisterLl' and method 'onViewClicked'");
    target.mUnregisterLl = Utils.castView(view, R.id.m_unregister_ll, "field 'mUnregisterLl'", RelativeLayout.class);
    unregisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    // Back and reset have no field in the activity; only their click listener is bound.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_reset_ll, "method 'onViewClicked'");
    resetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // Clearing target first makes a repeated unbind fail at once instead of nulling the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.clipboardBtn = null;
    target.mClipTipTv = null;
    target.mOutLoginTv = null;
    target.mResetTv = null;
    target.mUnregisterLl = null;
    target.mRootLl = null;
    target.tip = null;

    // The listeners are removed so these views no longer hold the activity through them.
    outLoginView.setOnClickListener(null);
    outLoginView = null;
    unregisterView.setOnClickListener(null);
    unregisterView = null;
    backView.setOnClickListener(null);
    backView = null;
    resetView.setOnClickListener(null);
    resetView = null;
  }
}
