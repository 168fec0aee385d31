/*
 * Attaches a LeftAdapter row holder to its label text view and its plain indicator line view,
 * failing if either id is missing from the row; unbind nulls both fields, and a second unbind
 * throws because target is already null.
 */
package com.welnoria.jmggly.ui.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class LeftAdapter$ViewHolder_ViewBinding implements Unbinder {
  private LeftAdapter.ViewHolder target;

  public LeftAdapter$ViewHolder_ViewBinding(LeftAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mLableTv = Utils.findRequiredViewAsType(source, R.id.m_lable_tv, "field 'mLableTv'", TextView.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
  }

  @Override
  public void unbind() {
    LeftAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLableTv = null;
    target.line = null;
  }
}
