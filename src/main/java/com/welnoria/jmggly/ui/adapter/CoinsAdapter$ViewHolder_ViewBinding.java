/*
 * Binds the views with ids m_coin_tv, m_price_tv and layout into the fields of a
 * CoinsAdapter.ViewHolder. unbind clears those fields once; a second call throws.
 */
package com.welnoria.jmggly.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class CoinsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CoinsAdapter.ViewHolder target;

  public CoinsAdapter$ViewHolder_ViewBinding(CoinsAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mCoinTv = Utils.findRequiredViewAsType(source, R.id.m_coin_tv, "field 'mCoinTv'", TextView.class);
    target.mPriceTv = Utils.findRequiredViewAsType(source, R.id.m_price_tv, "field 'mPriceTv'", TextView.class);
    // The view with id layout must be a LinearLayout; any other view type makes the lookup throw,
    // naming the field.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CoinsAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After target is nulled, a repeated unbind fails the check above instead of clearing the
    // fields twice.
    this.target = null;

    // Nulling the fields lets the row views be garbage-collected even if the holder outlives them.
    target.mCoinTv = null;
    target.mPriceTv = null;
    target.layout = null;
  }
}
