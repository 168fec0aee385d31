/*
 * Binds the views of one list row to a MyRecordAdapter.ViewHolder and clears them again. The
 * constructor looks up eight views in the row by id and stores each, cast to its declared type, in
 * the holder's matching field. unbind nulls those same fields and can succeed only once per
 * binding object.
 */
package com.welnoria.jmggly.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class MyRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being filled; unbind sets this to null, which marks the binding as cleared.
   */
  private MyRecordAdapter.ViewHolder target;

  public MyRecordAdapter$ViewHolder_ViewBinding(MyRecordAdapter.ViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error when the id is missing from source or the view
    // has another type; the quoted text names the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mHeadIv = Utils.findRequiredViewAsType(source, R.id.m_head_iv, "field 'mHeadIv'", ImageView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    target.mMusicIv = Utils.findRequiredViewAsType(source, R.id.m_music_iv, "field 'mMusicIv'", ImageView.class);
    target.mMusicTv = Utils.findRequiredViewAsType(source, R.id.m_music_tv, "field 'mMusicTv'", TextView.class);
    target.mMoreLl = Utils.findRequiredViewAsType(source, R.id.m_more_ll, "field 'mMoreLl'", LinearLayout.class);
    target.mExportLl = Utils.findRequiredViewAsType(source, R.id.m_export_ll, "field 'mExportLl'", LinearLayout.class);
    target.mTimeTv = Utils.findRequiredViewAsType(source, R.id.m_time_tv, "field 'mTimeTv'", TextView.class);
  }

  @Override
  public void unbind() {
    MyRecordAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding is cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated call is caught by the check above.
    this.target = null;

    target.mTitleTv = null;
    target.mHeadIv = null;
    target.mAnchorTv = null;
    target.mMusicIv = null;
    target.mMusicTv = null;
    target.mMoreLl = null;
    target.mExportLl = null;
    target.mTimeTv = null;
  }
}
