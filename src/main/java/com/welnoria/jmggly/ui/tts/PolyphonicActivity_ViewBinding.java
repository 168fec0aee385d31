/*
 * Connects PolyphonicActivity's title and input TextViews and its back and confirm buttons to
 * views found under source. Both buttons go through DebouncingOnClickListener to target.onClick.
 * unbind reverses this once by clearing fields and listeners; a second call throws
 * IllegalStateException because target is already null.
 */
package com.welnoria.jmggly.ui.tts;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class PolyphonicActivity_ViewBinding implements Unbinder {
  private PolyphonicActivity target;

  private View backIvView;

  private View confirmView;

  public PolyphonicActivity_ViewBinding(final PolyphonicActivity target, View source) {
    this.target = target;
    // Each lookup carries the field or method name, so a missing id is reported against it.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mInputTv = Utils.findRequiredViewAsType(source, R.id.m_input_tv, "field 'mInputTv'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_confirm_tv, "method 'onClick'");
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PolyphonicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mInputTv = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
