/*
 * Binds HomeFragment's views after inflation. The constructor looks up the sample list and seven
 * clickable views by id, and gives each clickable view a debouncing listener that forwards the
 * click to onViewClicked. Each clickable view is kept in a field so that unbind can detach its
 * listener and clear the reference. unbind can be called only once; a second call throws.
 */
package com.welnoria.jmggly.ui.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.ListViewForScrollView;

public class HomeFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the bindings as already released.
   */
  private HomeFragment target;

  /**
   * This and the six view fields below are held only so unbind can remove their listeners.
   */
  private View bannerView;

  private View txtView;

  private View recordView;

  private View finishRecordView;

  private View streetView;

  private View foodView;

  private View marketView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    // Throws an exception naming the field if the layout lacks this id or the view has another
    // type.
    target.mSamplesLv = Utils.findRequiredViewAsType(source, R.id.m_samples_lv, "field 'mSamplesLv'", ListViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.m_banner_iv, "method 'onViewClicked'");
    bannerView = view;
    // The debouncing listener drops further clicks until the main thread has handled the current
    // one, so a quick double tap does not start an activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_txt_ll, "method 'onViewClicked'");
    txtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_record_ll, "method 'onViewClicked'");
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_finish_record_ll, "method 'onViewClicked'");
    finishRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_street_ll, "method 'onViewClicked'");
    streetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_food_ll, "method 'onViewClicked'");
    foodView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_market_ll, "method 'onViewClicked'");
    marketView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second call throws instead of touching view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSamplesLv = null;

    // Each listener is removed, which drops its reference to the fragment, before the view field
    // is cleared.
    bannerView.setOnClickListener(null);
    bannerView = null;
    txtView.setOnClickListener(null);
    txtView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    finishRecordView.setOnClickListener(null);
    finishRecordView = null;
    streetView.setOnClickListener(null);
    streetView = null;
    foodView.setOnClickListener(null);
    foodView = null;
    marketView.setOnClickListener(null);
    marketView = null;
  }
}
