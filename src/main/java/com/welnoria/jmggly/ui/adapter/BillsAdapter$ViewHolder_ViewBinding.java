/*
 * Fills the three TextViews of a BillsAdapter.ViewHolder from a row view, and later clears them.
 * The constructor looks up each view by id. unbind nulls the fields once, and a second call
 * throws.
 */
package com.welnoria.jmggly.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class BillsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private BillsAdapter.ViewHolder target;

  public BillsAdapter$ViewHolder_ViewBinding(BillsAdapter.ViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view is not a TextView; the message names the
    // field.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.mTipsTv = Utils.findRequiredViewAsType(source, R.id.m_tips_tv, "field 'mTipsTv'", TextView.class);
  }

  @Override
  public void unbind() {
    BillsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind fails the null check above.
    this.target = null;

    target.mTitleTv = null;
    target.mTimeTv = null;
    target.mTipsTv = null;
  }
}
