/*
 * Connects a UsageNoticeDialog to its inflated views. The constructor fills the dialog's two text
 * fields and hooks the OK view to onViewClicked. unbind undoes each of these steps in turn.
 */
package com.welnoria.jmggly.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

/**
 * Binds the title and tip texts and sends taps on the OK view to onViewClicked(). unbind() may run
 * only once.
 */
public class UsageNoticeDialog_ViewBinding implements Unbinder {
  private UsageNoticeDialog target;

  private View sureView;

  public UsageNoticeDialog_ViewBinding(final UsageNoticeDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or is not a TextView; the quoted field name appears in that
    // exception's message.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onViewClicked'");
    sureView = view;
    // The debouncing listener ignores further taps until the first one has been handled, so a
    // quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    UsageNoticeDialog target = this.target;
    // target is cleared before anything else, so a second unbind finds null and throws rather than
    // clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mTipTv = null;

    // Removing the listener drops the view's reference to the dialog through the anonymous class.
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
