/*
 * Finds each of the row's views in the source view by id and stores it in the matching ViewHolder
 * field, then on unbind clears the same fields so the holder no longer references the views.
 */
package com.welnoria.jmggly.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.GradientView;

public class ExampleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ExampleAdapter.ViewHolder target;

  /**
   * Each lookup throws IllegalStateException, quoting the field description, when the id is absent
   * from source or the view found is not of the requested class, so the layout must contain all
   * nine ids with these types.
   */
  public ExampleAdapter$ViewHolder_ViewBinding(ExampleAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.m_content_tv, "field 'mContentTv'", TextView.class);
    // The badge field is looked up as a GradientView, not a plain TextView.
    target.mTipTv = Utils.findRequiredViewAsType(source, R.id.m_tip_tv, "field 'mTipTv'", GradientView.class);
    target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
    target.mShareLl = Utils.findRequiredViewAsType(source, R.id.m_share_ll, "field 'mShareLl'", LinearLayout.class);
    target.mShareIv = Utils.findRequiredViewAsType(source, R.id.m_share_iv, "field 'mShareIv'", ImageView.class);
    target.mArrowIv = Utils.findRequiredViewAsType(source, R.id.m_arrow_iv, "field 'mArrowIv'", ImageView.class);
    target.mPlayLl = Utils.findRequiredViewAsType(source, R.id.m_play_ll, "field 'mPlayLl'", LinearLayout.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExampleAdapter.ViewHolder target = this.target;
    // Unbinding works only once: target is cleared before the fields, so a second call reaches
    // this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTv = null;
    target.mContentTv = null;
    target.mTipTv = null;
    target.mPlayIv = null;
    target.mShareLl = null;
    target.mShareIv = null;
    target.mArrowIv = null;
    target.mPlayLl = null;
    target.mRootLl = null;
  }
}
