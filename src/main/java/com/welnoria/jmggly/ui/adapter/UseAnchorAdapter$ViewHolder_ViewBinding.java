/*
 * Connects a UseAnchorAdapter.ViewHolder to one inflated row. The constructor finds the layout,
 * avatar and name views by id in the source view and stores them in the holder's fields. unbind
 * later sets those fields back to null. The holder's ButterKnife.bind call reaches this
 * constructor.
 */
package com.welnoria.jmggly.ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.RoundImageView;

public class UseAnchorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UseAnchorAdapter.ViewHolder target;

  public UseAnchorAdapter$ViewHolder_ViewBinding(UseAnchorAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row, or if the view has another type; the
    // message names the field.
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", RoundImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UseAnchorAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
    target.mAnchorIv = null;
    target.mNameTv = null;
  }
}
