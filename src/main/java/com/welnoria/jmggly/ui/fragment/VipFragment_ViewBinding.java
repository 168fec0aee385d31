/*
 * Binds thirteen views from the root view `source` into fields of the VipFragment it is given, and
 * attaches debounced click listeners to five views that all forward to the fragment's
 * onViewClicked. The grids, coupon views and tip text are only stored, not made clickable. unbind
 * must run once to null the fields and detach the listeners; calling it again throws
 * IllegalStateException.
 */
package com.welnoria.jmggly.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.welnoria.jmggly.R;
import com.welnoria.widget.GradientView;
import com.welnoria.widget.GridViewForScrollView;

public class VipFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null means the bindings were already cleared.
   */
  private VipFragment target;

  private View payView;

  private View agreeView;

  private View xieyiView;

  private View alipayView;

  private View wxpayView;

  /**
   * An id missing from source makes the lookup throw IllegalStateException naming the quoted
   * field, and a view of the wrong class makes castView throw, so layout changes surface when the
   * fragment binds.
   */
  public VipFragment_ViewBinding(final VipFragment target, View source) {
    this.target = target;

    View view;
    target.mPowerGv = Utils.findRequiredViewAsType(source, R.id.m_power_gv, "field 'mPowerGv'", GridViewForScrollView.class);
    target.mVipGv = Utils.findRequiredViewAsType(source, R.id.m_vip_gv, "field 'mVipGv'", GridViewForScrollView.class);
    target.mChooseAliIv = Utils.findRequiredViewAsType(source, R.id.m_choose_ali_iv, "field 'mChooseAliIv'", ImageView.class);
    target.mChooseWxIv = Utils.findRequiredViewAsType(source, R.id.m_choose_wx_iv, "field 'mChooseWxIv'", ImageView.class);
    // mPayTv is both stored in the fragment and a click source; the same View goes into payView so
    // unbind can detach it directly.
    view = Utils.findRequiredView(source, R.id.m_pay_tv, "field 'mPayTv' and method 'onViewClicked'");
    target.mPayTv = Utils.castView(view, R.id.m_pay_tv, "field 'mPayTv'", GradientView.class);
    payView = view;
    // Debounced: extra clicks are dropped until the main thread has handled the previous one, and
    // the captured target keeps the fragment reachable from the view until unbind.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The coupon views receive fields only; no listener is attached to them here.
    target.mGetCouponLl = Utils.findRequiredViewAsType(source, R.id.m_get_coupon_ll, "field 'mGetCouponLl'", LinearLayout.class);
    target.mCouponPriceTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_price_tv, "field 'mCouponPriceTv'", TextView.class);
    target.mCouponNameTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_name_tv, "field 'mCouponNameTv'", TextView.class);
    target.mCouponTimeTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_time_tv, "field 'mCouponTimeTv'", CountdownView.class);
    target.mCouponStatusTv = Utils.findRequiredViewAsType(source, R.id.m_coupon_status_tv, "field 'mCouponStatusTv'", GradientView.class);
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_agree_iv, "field 'mAgreeIv' and method 'onViewClicked'");
    target.mAgreeIv = Utils.castView(view, R.id.m_agree_iv, "field 'mAgreeIv'", ImageView.class);
    agreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.membership_agreement_tv, "field 'mXieyiTv' and method 'onViewClicked'");
    target.mXieyiTv = Utils.castView(view, R.id.membership_agreement_tv, "field 'mXieyiTv'", TextView.class);
    xieyiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The alipay and wxpay rows have no fragment field; onViewClicked can recognise them only by
    // the clicked view's id.
    view = Utils.findRequiredView(source, R.id.m_alipay_ll, "method 'onViewClicked'");
    alipayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_wxpay_ll, "method 'onViewClicked'");
    wxpayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is set to null.
    VipFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clearing these fields releases the discarded views while the fragment survives.
    target.mPowerGv = null;
    target.mVipGv = null;
    target.mChooseAliIv = null;
    target.mChooseWxIv = null;
    target.mPayTv = null;
    target.mGetCouponLl = null;
    target.mCouponPriceTv = null;
    target.mCouponNameTv = null;
    target.mCouponTimeTv = null;
    target.mCouponStatusTv = null;
    target.mTipTv = null;
    target.mAgreeIv = null;
    target.mXieyiTv = null;

    // Each listener is removed before its reference is dropped, breaking the path from the view
    // back to the fragment.
    payView.setOnClickListener(null);
    payView = null;
    agreeView.setOnClickListener(null);
    agreeView = null;
    xieyiView.setOnClickListener(null);
    xieyiView = null;
    alipayView.setOnClickListener(null);
    alipayView = null;
    wxpayView.setOnClickListener(null);
    wxpayView = null;
  }
}
