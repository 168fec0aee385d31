/*
 * Looks up the eight views of one row by id in source, assigns them to the matching ViewHolder
 * fields, and on unbind sets those fields back to null.
 */
package com.welnoria.jmggly.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class FinishAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FinishAdapter.ViewHolder target;

  /**
   * A missing id, or a view of another class, makes the lookup throw IllegalStateException with
   * the quoted field description, so the row layout must provide every one of these ids.
   */
  public FinishAdapter$ViewHolder_ViewBinding(FinishAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    // mTipIv is bound as a TextView, matching the field's declared type.
    target.mTipIv = Utils.findRequiredViewAsType(source, R.id.m_tip_iv, "field 'mTipIv'", TextView.class);
    target.mTipLl = Utils.findRequiredViewAsType(source, R.id.m_tip_ll, "field 'mTipLl'", LinearLayout.class);
    target.mExportIv = Utils.findRequiredViewAsType(source, R.id.m_export_iv, "field 'mExportIv'", ImageView.class);
    target.adLayout = Utils.findRequiredViewAsType(source, R.id.ad_content, "field 'adLayout'", FrameLayout.class);
    target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FinishAdapter.ViewHolder target = this.target;
    // target is nulled before the fields are cleared, so only the first unbind succeeds and any
    // later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPlayIv = null;
    target.mNameTv = null;
    target.mSizeTv = null;
    target.mTipIv = null;
    target.mTipLl = null;
    target.mExportIv = null;
    target.adLayout = null;
    target.root = null;
  }
}
