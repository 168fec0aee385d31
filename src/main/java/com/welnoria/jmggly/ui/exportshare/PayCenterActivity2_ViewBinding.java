/*
 * Connects the views of a payment screen's layout to a PayCenterActivity2 and routes their clicks
 * to its onClick method. The constructor looks up each view by id, stores eleven of them in the
 * activity's fields and gives seven of them a click listener. unbind reverses this once: it clears
 * the activity's fields, detaches every listener and drops the held views, so it must follow
 * construction and may run only one time.
 */
package com.welnoria.jmggly.ui.exportshare;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class PayCenterActivity2_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the bindings as already
   * cleared.
   */
  private PayCenterActivity2 target;

  /**
   * Each clickable view is kept here only so unbind can remove its listener later.
   */
  private View rightTvView;

  private View backIvView;

  private View buyVipLlView;

  private View buyCoinLlView;

  private View wechatLlView;

  private View alipayLlView;

  private View payTvView;

  /**
   * Every lookup is required, so the layout must contain all these ids; the quoted description is
   * what an error names when a view is missing or has the wrong type.
   */
  public PayCenterActivity2_ViewBinding(PayCenterActivity2 target, View view) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(view, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTitleTv = Utils.findRequiredViewAsType(view, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    // This view is fetched once as a plain View so the same instance can be cast into the
    // activity's field and also receive the listener.
    rightTvView = Utils.findRequiredView(view, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(rightTvView, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    // The debouncing listener suppresses clicks that follow one another too quickly, so a rapid
    // double tap reaches onClick once.
    rightTvView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven listeners call the same onClick, so the activity has to tell the views apart
        // from v.
        target.onClick(v);
      }
    });
    target.mChoiceVipIv = Utils.findRequiredViewAsType(view, R.id.m_choice_vip_iv, "field 'mChoiceVipIv'", ImageView.class);
    target.mChoiceCoinIv = Utils.findRequiredViewAsType(view, R.id.m_choice_coin_iv, "field 'mChoiceCoinIv'", ImageView.class);
    target.mChoiceWxIv = Utils.findRequiredViewAsType(view, R.id.m_choice_wx_iv, "field 'mChoiceWxIv'", ImageView.class);
    target.mChoiceAliIv = Utils.findRequiredViewAsType(view, R.id.m_choice_ali_iv, "field 'mChoiceAliIv'", ImageView.class);
    target.mAccountTv = Utils.findRequiredViewAsType(view, R.id.m_account_tv, "field 'mAccountTv'", TextView.class);
    target.mTipTv = Utils.findRequiredViewAsType(view, R.id.m_tip_tv, "field 'mTipTv'", TextView.class);
    wechatLlView = Utils.findRequiredView(view, R.id.m_wechat_ll, "field 'mWechatLl' and method 'onClick'");
    target.mWechatLl = Utils.castView(wechatLlView, R.id.m_wechat_ll, "field 'mWechatLl'", LinearLayout.class);
    wechatLlView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    alipayLlView = Utils.findRequiredView(view, R.id.m_alipay_ll, "field 'mAlipayLl' and method 'onClick'");
    target.mAlipayLl = Utils.castView(alipayLlView, R.id.m_alipay_ll, "field 'mAlipayLl'", LinearLayout.class);
    alipayLlView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The back, buy and pay views get only a click listener and no field on the activity.
    backIvView = Utils.findRequiredView(view, R.id.m_back_iv, "method 'onClick'");
    backIvView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    buyVipLlView = Utils.findRequiredView(view, R.id.m_buy_vip_ll, "method 'onClick'");
    buyVipLlView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    buyCoinLlView = Utils.findRequiredView(view, R.id.m_buy_coin_ll, "method 'onClick'");
    buyCoinLlView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    payTvView = Utils.findRequiredView(view, R.id.m_pay_tv, "method 'onClick'");
    payTvView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PayCenterActivity2 target = this.target;
    // A second call to unbind throws here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields stops the activity from holding onto views after unbinding.
    target.mRootLl = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mChoiceVipIv = null;
    target.mChoiceCoinIv = null;
    target.mChoiceWxIv = null;
    target.mChoiceAliIv = null;
    target.mAccountTv = null;
    target.mTipTv = null;
    target.mWechatLl = null;
    target.mAlipayLl = null;

    // Each listener captures the activity, so removing it breaks the path from the view back to
    // the activity.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    wechatLlView.setOnClickListener(null);
    wechatLlView = null;
    alipayLlView.setOnClickListener(null);
    alipayLlView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    buyVipLlView.setOnClickListener(null);
    buyVipLlView = null;
    buyCoinLlView.setOnClickListener(null);
    buyCoinLlView = null;
    payTvView.setOnClickListener(null);
    payTvView = null;
  }
}
