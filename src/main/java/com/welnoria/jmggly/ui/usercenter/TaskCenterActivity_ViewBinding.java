/*
 * Binds views from the task-center layout into TaskCenterActivity's fields and connects two
 * clickable views to its onViewClicked. unbind undoes the binding. The constructor looks up each
 * view by id under source, and a missing required id makes the lookup fail at bind time. The two
 * clickable views are also kept in private fields, so unbind can detach their listeners after the
 * target's fields are cleared.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.ProgressWheel;

public class TaskCenterActivity_ViewBinding implements Unbinder {
  private TaskCenterActivity target;

  private View viewWechatRl;

  private View viewBackIv;

  public TaskCenterActivity_ViewBinding(final TaskCenterActivity target, View source) {
    this.target = target;

    View view;
    target.mCoinsTv = Utils.findRequiredViewAsType(source, R.id.m_coins_tv, "field 'mCoinsTv'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.mMaxNumTv = Utils.findRequiredViewAsType(source, R.id.m_max_num_tv, "field 'mMaxNumTv'", TextView.class);
    target.mEarnCoinTv = Utils.findRequiredViewAsType(source, R.id.m_earn_coin_tv, "field 'mEarnCoinTv'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.partLine = Utils.findRequiredView(source, R.id.part_line, "field 'partLine'");
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // The description string names both the field and the method, so a missing-view error says
    // which binding needed it. The same view is then cast for the field and given the listener.
    view = Utils.findRequiredView(source, R.id.m_wechat_rl, "field 'mWechatRl' and method 'onViewClicked'");
    target.mWechatRl = Utils.castView(view, R.id.m_wechat_rl, "field 'mWechatRl'", RelativeLayout.class);
    viewWechatRl = view;
    // The debouncing listener drops rapid repeat taps. Both clickable views call the same
    // onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", ProgressWheel.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLayout'", RelativeLayout.class);
    // The back view gets no field on the target. It is kept only in viewBackIv so unbind can
    // remove its listener.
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
    TaskCenterActivity target = this.target;
    // The target reference doubles as the bound flag, so a second unbind throws instead of running
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoinsTv = null;
    target.progressBar = null;
    target.mMaxNumTv = null;
    target.mEarnCoinTv = null;
    target.mTitleTv = null;
    target.partLine = null;
    target.mRootLl = null;
    target.mWechatRl = null;
    target.mProgressWheel = null;
    target.mLoadingLayout = null;

    // Listeners are removed so the views no longer hold callbacks that reach the released target.
    viewWechatRl.setOnClickListener(null);
    viewWechatRl = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
  }
}
