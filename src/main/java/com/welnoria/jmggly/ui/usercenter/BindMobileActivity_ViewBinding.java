/*
 * Connects BindMobileActivity to its layout. The constructor finds each required view by id, fills
 * the annotated fields and attaches debouncing click listeners that forward every tap to
 * target.onClick. unbind undoes this once, nulling the fields and detaching the listeners. The
 * four clickable views are kept in fields so that unbind can reach them.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class BindMobileActivity_ViewBinding implements Unbinder {
  private BindMobileActivity target;

  private View viewCode;
  private View viewSkip;
  private View viewBack;
  private View viewConfirm;

  /**
   * Each required lookup throws if the id is missing or has the wrong type, and the description
   * string names the field or method in that error. The code and skip views are both fields and
   * click targets, so each is found once and then cast.
   */
  public BindMobileActivity_ViewBinding(final BindMobileActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mPhoneEt = Utils.findRequiredViewAsType(source, R.id.phone_et, "field 'mPhoneEt'", EditText.class);
    target.mCodeEt = Utils.findRequiredViewAsType(source, R.id.code_et, "field 'mCodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.code, "field 'mCodeTv' and method 'onClick'");
    target.mCodeTv = Utils.castView(view, R.id.code, "field 'mCodeTv'", TextView.class);
    viewCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_skip_tv, "field 'mSkipTv' and method 'onClick'");
    target.mSkipTv = Utils.castView(view, R.id.m_skip_tv, "field 'mSkipTv'", TextView.class);
    viewSkip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Back and confirm have only a click handler and no field, so they are found without a cast.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.confirm, "method 'onClick'");
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BindMobileActivity target = this.target;
    // A second unbind call throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.mPhoneEt = null;
    target.mCodeEt = null;
    target.mCodeTv = null;
    target.mSkipTv = null;

    // Removing the listeners stops the views from holding the activity after unbinding.
    viewCode.setOnClickListener(null);
    viewCode = null;
    viewSkip.setOnClickListener(null);
    viewSkip = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
