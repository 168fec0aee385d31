/*
 * Looks up the views of a SynthesizerActivity layout, stores them in the activity's fields, and
 * sends clicks on four views to its onViewClicked method. The constructor fails if any required id
 * is missing from the source view. It keeps each clicked view so that unbind can later detach its
 * listener. unbind may run once only; it clears the fields and listeners.
 */
package com.welnoria.jmggly.ui.tts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.NoSlideViewPager;

public class SynthesizerActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so a null value here means the bindings were
   * already cleared.
   */
  private SynthesizerActivity target;

  private View ttsTvView;

  private View multiTvView;

  /**
   * The back and tip views are never stored on the activity, so these references are the only way
   * unbind can reach their listeners.
   */
  private View backIvView;

  private View tipIvView;

  public SynthesizerActivity_ViewBinding(final SynthesizerActivity target, View source) {
    this.target = target;

    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.m_tts_tv, "field 'mTtsTv' and method 'onViewClicked'");
    target.mTtsTv = Utils.castView(view, R.id.m_tts_tv, "field 'mTtsTv'", TextView.class);
    ttsTvView = view;
    // Rapid repeated taps are debounced, so a burst of clicks reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_multi_tv, "field 'mMultiTv' and method 'onViewClicked'");
    target.mMultiTv = Utils.castView(view, R.id.m_multi_tv, "field 'mMultiTv'", TextView.class);
    multiTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", NoSlideViewPager.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_tip_iv, "method 'onViewClicked'");
    tipIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    SynthesizerActivity target = this.target;
    // A second unbind fails here, before it would dereference the view references that the first
    // call set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mTtsTv = null;
    target.mMultiTv = null;
    target.mViewPager = null;

    // Each anonymous listener captures target, so it is detached before the reference is dropped;
    // otherwise the view would keep the activity reachable.
    ttsTvView.setOnClickListener(null);
    ttsTvView = null;
    multiTvView.setOnClickListener(null);
    multiTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
    tipIvView.setOnClickListener(null);
    tipIvView = null;
  }
}
