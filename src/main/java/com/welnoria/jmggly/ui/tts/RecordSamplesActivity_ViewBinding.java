/*
 * Connects RecordSamplesActivity's view fields to its layout and routes the back button to its
 * click handler, all inside the constructor; unbind later reverses this. Each lookup throws if its
 * id is absent or has the wrong type, so the layout must already be in place when the constructor
 * runs.
 */
package com.welnoria.jmggly.ui.tts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.flyco.tablayout.SlidingTabLayout;
import com.welnoria.jmggly.R;

public class RecordSamplesActivity_ViewBinding implements Unbinder {
  private RecordSamplesActivity target;

  /**
   * Kept only so unbind can detach the back button's listener, since no activity field holds this
   * view.
   */
  private View viewBack;

  public RecordSamplesActivity_ViewBinding(final RecordSamplesActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.partLine = Utils.findRequiredView(source, R.id.part_line, "field 'partLine'");
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTabLayout'", SlidingTabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    viewBack = view;
    // Butter Knife's debouncing listener drops rapid repeat taps, so onViewClicked runs once per
    // burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RecordSamplesActivity target = this.target;
    // A second unbind fails here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.partLine = null;
    target.mRootLl = null;
    target.mTabLayout = null;
    target.mViewPager = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
