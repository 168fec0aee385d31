/*
 * Fills the three view fields of ChargeFragment from the inflated layout by id, and clears them
 * again on unbind. Unbind can run only once per binding.
 */
package com.welnoria.jmggly.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.NavigationTabStrip;

public class ChargeFragment_ViewBinding implements Unbinder {
  private ChargeFragment target;

  public ChargeFragment_ViewBinding(ChargeFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or has another type; the quoted field name is used in that error
    // message.
    target.mVipRv = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mVipRv'", RecyclerView.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.nts_top, "field 'tab'", NavigationTabStrip.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    ChargeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes a second unbind call throw instead of clearing twice.
    this.target = null;

    target.mVipRv = null;
    target.tab = null;
    target.mViewPager = null;
  }
}
