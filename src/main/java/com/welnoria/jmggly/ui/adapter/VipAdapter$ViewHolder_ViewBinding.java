/*
 * Connects a VipAdapter.ViewHolder to one inflated row. It finds the duration, price, discount,
 * background layout and tag views by id and assigns them to the holder's fields. unbind nulls the
 * same five fields and drops the holder. The holder's ButterKnife.bind call reaches this
 * constructor, so every field is set before getView reads it.
 */
package com.welnoria.jmggly.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.GradientView;

public class VipAdapter$ViewHolder_ViewBinding implements Unbinder {
  private VipAdapter.ViewHolder target;

  public VipAdapter$ViewHolder_ViewBinding(VipAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from the row or the view has a different type.
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
    target.mDiscountTv = Utils.findRequiredViewAsType(source, R.id.m_discount_tv, "field 'mDiscountTv'", GradientView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.mTagTv = Utils.findRequiredViewAsType(source, R.id.m_tag_tv, "field 'mTagTv'", GradientView.class);
  }

  @Override
  public void unbind() {
    VipAdapter.ViewHolder target = this.target;
    // A second unbind call fails here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTimeTv = null;
    target.mPriceTv = null;
    target.mDiscountTv = null;
    target.layout = null;
    target.mTagTv = null;
  }
}
