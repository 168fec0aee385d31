/*
 * Routes clicks on the close icon, the agreement text and the confirm button to
 * ShowVipXieyiDialog.onViewClicked, which tells them apart by view id. Each view is stored in a
 * field so that unbind can detach exactly the listeners set here and drop the references.
 */
package com.welnoria.jmggly.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class ShowVipXieyiDialog_ViewBinding implements Unbinder {
  private ShowVipXieyiDialog target;

  private View cancelIvView;
  private View xieyiView;
  private View sureView;

  public ShowVipXieyiDialog_ViewBinding(final ShowVipXieyiDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the layout lacks this id, so a renamed view fails when the dialog is created
    // rather than on the first click.
    view = Utils.findRequiredView(source, R.id.m_cancle_iv, "method 'onViewClicked'");
    cancelIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_xieyi_tv, "method 'onViewClicked'");
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_sure_tv, "method 'onViewClicked'");
    sureView = view;
    // Debounced, so rapid repeat taps on confirm cannot fire onAction twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing target first marks the binding as spent, so a later unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelIvView.setOnClickListener(null);
    cancelIvView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
