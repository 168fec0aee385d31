/*
 * Connects RecordActivity's fields to views found in an inflated hierarchy and sends clicks on
 * five views to its onViewClicked, then undoes both in unbind. Ten views are assigned to target
 * fields, and four of the clicked views are also fields; the back button is kept only to hold a
 * listener. Every clicked view is stored privately so unbind can clear its listener after nulling
 * each target field.
 */
package com.welnoria.jmggly.ui.main;

import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.WaveView;

/**
 * Binds RecordActivity's views; back, discard, save, record and play all click through to
 * onViewClicked.
 */
public class RecordActivity_ViewBinding implements Unbinder {
  private RecordActivity target;

  private View recordBtnView;

  private View yesView;

  private View botLayoutView;

  private View noView;

  private View backView;

  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
    // A view that is both a field and a click source is found once with findRequiredView and then
    // cast with castView, so a wrong type fails with the field's name.
    view = Utils.findRequiredView(source, R.id.record_btn, "field 'recordBtn' and method 'onViewClicked'");
    target.recordBtn = Utils.castView(view, R.id.record_btn, "field 'recordBtn'", ImageView.class);
    recordBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yes, "field 'yesImg' and method 'onViewClicked'");
    target.yesImg = Utils.castView(view, R.id.yes, "field 'yesImg'", ImageView.class);
    yesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bot_layout, "field 'playLayout' and method 'onViewClicked'");
    target.playLayout = Utils.castView(view, R.id.bot_layout, "field 'playLayout'", LinearLayout.class);
    botLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a plain field; it gets no listener of its own here.
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.tv_bot_title, "field 'mPlayBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.no, "field 'noImg' and method 'onViewClicked'");
    target.noImg = Utils.castView(view, R.id.no, "field 'noImg'", ImageView.class);
    noView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.record_chronometer, "field 'chronometer'", Chronometer.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mTipLl = Utils.findRequiredViewAsType(source, R.id.tips_layout_ll, "field 'mTipLl'", LinearLayout.class);
    // Back has no target field, only the click route, so backView is its only reference.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    RecordActivity target = this.target;
    // A second call throws here, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.waveView = null;
    target.recordBtn = null;
    target.yesImg = null;
    target.playLayout = null;
    target.mPlayBtn = null;
    target.noImg = null;
    target.chronometer = null;
    target.mTitleTv = null;
    target.mTipLl = null;

    // Each listener is removed so the views stop holding the anonymous classes that captured
    // target.
    recordBtnView.setOnClickListener(null);
    recordBtnView = null;
    yesView.setOnClickListener(null);
    yesView = null;
    botLayoutView.setOnClickListener(null);
    botLayoutView = null;
    noView.setOnClickListener(null);
    noView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
