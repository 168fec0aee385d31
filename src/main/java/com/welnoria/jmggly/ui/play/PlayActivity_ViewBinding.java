/*
 * Binds the views of a play screen layout into PlayActivity fields and sends clicks on five of
 * them to its onViewClicked method, then undoes both on unbind. The constructor looks up each view
 * in source by id, casts it to the field's type, and installs a debouncing click listener where a
 * click is wanted. The five clicked views are also kept here, so unbind can detach their
 * listeners. Construction comes first, and unbind may run once, since it clears target.
 */
package com.welnoria.jmggly.ui.play;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.RoundImageView;

import me.wcy.lrcview.LrcView;

public class PlayActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind, which makes it the marker for "already unbound".
   */
  private PlayActivity target;

  /**
   * Holds the raw view so unbind can remove its listener; back, play order and download have no
   * activity field, so their holder fields are the only references kept.
   */
  private View mEditBtnView;

  private View mBtnPlayView;

  private View mBackIvView;

  private View mPlayOrderView;

  private View mDownloadView;

  /**
   * Every lookup here is required: if source lacks one of the ids, or the view has the wrong type,
   * the library throws an exception naming the field, so the layout must contain all listed views.
   */
  public PlayActivity_ViewBinding(PlayActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // Fetched as a plain View first because the same object serves the typed field, the holder
    // field and the listener.
    view = Utils.findRequiredView(source, R.id.m_edit_btn, "field 'mEditBtn' and method 'onViewClicked'");
    target.mEditBtn = Utils.castView(view, R.id.m_edit_btn, "field 'mEditBtn'", Button.class);
    mEditBtnView = view;
    // ButterKnife's debouncing listener drops a click that comes while an earlier click is still
    // being debounced, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five listeners call the same method, so onViewClicked has to tell the views apart by
        // the view passed in, for example by its id.
        target.onViewClicked(p0);
      }
    });
    target.mAnchorIcon = Utils.findRequiredViewAsType(source, R.id.anchor_icon, "field 'mAnchorIcon'", RoundImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.anchor_name, "field 'mAnchorNameTv'", TextView.class);
    target.mPlayBar = Utils.findRequiredViewAsType(source, R.id.dur_bar, "field 'mPlayBar'", SeekBar.class);
    target.mCurDurTv = Utils.findRequiredViewAsType(source, R.id.played_dur, "field 'mCurDurTv'", TextView.class);
    target.mTotalDurTv = Utils.findRequiredViewAsType(source, R.id.total_dur, "field 'mTotalDurTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mBtnPlay' and method 'onViewClicked'");
    target.mBtnPlay = Utils.castView(view, R.id.play_btn, "field 'mBtnPlay'", ImageView.class);
    mBtnPlayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPlayModelIv = Utils.findRequiredViewAsType(source, R.id.m_play_model_iv, "field 'mPlayModelIv'", ImageView.class);
    target.mPlayModelTv = Utils.findRequiredViewAsType(source, R.id.m_play_model_tv, "field 'mPlayModelTv'", TextView.class);
    target.mExportIv = Utils.findRequiredViewAsType(source, R.id.m_export_iv, "field 'mExportIv'", ImageView.class);
    target.mExportTv = Utils.findRequiredViewAsType(source, R.id.m_export_tv, "field 'mExportTv'", TextView.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'mLrcView'", LrcView.class);
    // Bound for clicks only; the activity gets no field for this view.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    mBackIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.play_order, "method 'onViewClicked'");
    mPlayOrderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "method 'onViewClicked'");
    mDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Taken into a local before the field is cleared, so the nulling below still reaches the
    // activity.
    PlayActivity target = this.target;
    // A second unbind finds target null and throws instead of touching fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRightTv = null;
    target.mRootLl = null;
    target.mEditBtn = null;
    target.mAnchorIcon = null;
    target.mAnchorNameTv = null;
    target.mPlayBar = null;
    target.mCurDurTv = null;
    target.mTotalDurTv = null;
    target.mBtnPlay = null;
    target.mPlayModelIv = null;
    target.mPlayModelTv = null;
    target.mExportIv = null;
    target.mExportTv = null;
    target.container = null;
    target.mLrcView = null;

    // The anonymous listeners capture the activity, so removing them stops these views from
    // holding a reference to it.
    mEditBtnView.setOnClickListener(null);
    mEditBtnView = null;
    mBtnPlayView.setOnClickListener(null);
    mBtnPlayView = null;
    mBackIvView.setOnClickListener(null);
    mBackIvView = null;
    mPlayOrderView.setOnClickListener(null);
    mPlayOrderView = null;
    mDownloadView.setOnClickListener(null);
    mDownloadView = null;
  }
}
