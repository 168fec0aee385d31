/*
 * Connects HomeActivity's fields to views in an inflated hierarchy and sends clicks on three rows
 * to its onViewClicked; unbind undoes both. The constructor assigns seven target fields and keeps
 * each clicked row in a private field so that unbind can detach its listener. unbind works once:
 * the cleared target makes a second call throw.
 */
package com.welnoria.jmggly.ui.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

/**
 * Binds HomeActivity's tab bar and pager; the three tab rows all click through to onViewClicked.
 */
public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Kept only so unbind can remove the listener, since HomeActivity has no field for this row.
   */
  private View homeLlView;

  private View workLlView;

  private View mineLlView;

  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // type; the quoted text names the field in that error.
    target.mHomeTv = Utils.findRequiredViewAsType(source, R.id.m_home_tv, "field 'mHomeTv'", TextView.class);
    target.mHomeIv = Utils.findRequiredViewAsType(source, R.id.m_home_iv, "field 'mHomeIv'", ImageView.class);
    target.mWorkTv = Utils.findRequiredViewAsType(source, R.id.m_work_tv, "field 'mWorkTv'", TextView.class);
    target.mWorkIv = Utils.findRequiredViewAsType(source, R.id.m_work_iv, "field 'mWorkIv'", ImageView.class);
    target.mMineTv = Utils.findRequiredViewAsType(source, R.id.m_mine_tv, "field 'mMineTv'", TextView.class);
    target.mMineIv = Utils.findRequiredViewAsType(source, R.id.m_mine_iv, "field 'mMineIv'", ImageView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.m_viewPager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.m_home_ll, "method 'onViewClicked'");
    homeLlView = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap does
    // not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_work_ll, "method 'onViewClicked'");
    workLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_mine_ll, "method 'onViewClicked'");
    mineLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeActivity target = this.target;
    // A second unbind finds target already null and fails here instead of touching views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that the guard above holds even if a later step throws.
    this.target = null;

    target.mHomeTv = null;
    target.mHomeIv = null;
    target.mWorkTv = null;
    target.mWorkIv = null;
    target.mMineTv = null;
    target.mMineIv = null;
    target.mViewPager = null;

    // Removing the listener releases the anonymous class that captured target, so the views no
    // longer hold the activity.
    homeLlView.setOnClickListener(null);
    homeLlView = null;
    workLlView.setOnClickListener(null);
    workLlView = null;
    mineLlView.setOnClickListener(null);
    mineLlView = null;
  }
}
