/*
 * Binds UnregisterActivity's title, root layout, WebView, progress wheel, loading overlay and
 * confirm button, and routes taps on confirm and the back view to its onViewClicked. A missing id
 * under source makes the lookup fail when binding. The two clickable views are also held
 * privately, so unbind can detach their listeners after clearing the target's fields.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.GradientView;
import com.welnoria.widget.ProgressWheel;

public class UnregisterActivity_ViewBinding implements Unbinder {
  private UnregisterActivity target;

  private View viewConfirm;

  private View viewBackIv;

  public UnregisterActivity_ViewBinding(final UnregisterActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.wv = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'wv'", WebView.class);
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", ProgressWheel.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    // confirm is both a field and a click source, so it is looked up once, cast to GradientView
    // for the field, and then given the listener.
    view = Utils.findRequiredView(source, R.id.confirm, "field 'confirm' and method 'onViewClicked'");
    target.confirm = Utils.castView(view, R.id.confirm, "field 'confirm'", GradientView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The back view is only a click source and gets no field on the target.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    UnregisterActivity target = this.target;
    // The target reference marks whether the binding is live, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.wv = null;
    target.mProgressWheel = null;
    target.loadingLayout = null;
    target.confirm = null;

    // Removing the listeners stops later taps from reaching the released activity.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
  }
}
