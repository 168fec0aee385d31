package com.welnoria.jmggly.ui.play;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.CircleImageView;

import me.wcy.lrcview.LrcView;

/**
 * Wires MusicPlayerActivity's view fields and sends taps on seven views to its onClick, which gets
 * the tapped view.
 */
public class MusicPlayerActivity_ViewBinding implements Unbinder {
  private MusicPlayerActivity target;

  private View mRightTvView;

  private View mPlayBtnView;

  private View mLoopPlayTvView;

  private View mReEditTvView;

  private View mMp3DownloadTvView;

  private View mMp4DownloadTvView;

  private View mLinkDownloadTvView;

  /**
   * Every lookup here is required. A missing id or a view of the wrong type throws during
   * construction, and the quoted text names the field or method in the error.
   */
  public MusicPlayerActivity_ViewBinding(MusicPlayerActivity target, View source) {
    this.target = target;

    View view;
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_right_tv, "field 'mRightTv' and method 'onClick'");
    target.mRightTv = Utils.castView(view, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    // This is kept apart from target.mRightTv because unbind clears the target's fields before it
    // removes listeners.
    mRightTvView = view;
    // The debouncing listener drops a tap that arrives before the main thread re-enables clicks,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", CircleImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    target.mLrcView = Utils.findRequiredViewAsType(source, R.id.lrc_view, "field 'mLrcView'", LrcView.class);
    view = Utils.findRequiredView(source, R.id.m_play_btn, "field 'mPlayBtn' and method 'onClick'");
    target.mPlayBtn = Utils.castView(view, R.id.m_play_btn, "field 'mPlayBtn'", ImageView.class);
    mPlayBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.seekbar = Utils.findRequiredViewAsType(source, R.id.seekbar, "field 'seekbar'", SeekBar.class);
    target.playedDur = Utils.findRequiredViewAsType(source, R.id.played_dur, "field 'playedDur'", TextView.class);
    target.totalDur = Utils.findRequiredViewAsType(source, R.id.total_dur, "field 'totalDur'", TextView.class);
    view = Utils.findRequiredView(source, R.id.loop_play_tv, "field 'mLoopPlayTv' and method 'onClick'");
    target.mLoopPlayTv = Utils.castView(view, R.id.loop_play_tv, "field 'mLoopPlayTv'", TextView.class);
    mLoopPlayTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This view is bound only for clicks and the activity has no field for it. The saved reference
    // is the only way unbind can reach it.
    view = Utils.findRequiredView(source, R.id.re_edit_tv, "method 'onClick'");
    mReEditTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mp3_download_tv, "method 'onClick'");
    mMp3DownloadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.mp4_download_tv, "method 'onClick'");
    mMp4DownloadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.link_download_tv, "method 'onClick'");
    mLinkDownloadTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call finds the field already null and throws.
    MusicPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mAnchorIv = null;
    target.mAnchorNameTv = null;
    target.mLrcView = null;
    target.mPlayBtn = null;
    target.seekbar = null;
    target.playedDur = null;
    target.totalDur = null;
    target.mLoopPlayTv = null;

    // Each listener holds the activity, so unsetting it stops these views from keeping the
    // activity reachable.
    mRightTvView.setOnClickListener(null);
    mRightTvView = null;
    mPlayBtnView.setOnClickListener(null);
    mPlayBtnView = null;
    mLoopPlayTvView.setOnClickListener(null);
    mLoopPlayTvView = null;
    mReEditTvView.setOnClickListener(null);
    mReEditTvView = null;
    mMp3DownloadTvView.setOnClickListener(null);
    mMp3DownloadTvView = null;
    mMp4DownloadTvView.setOnClickListener(null);
    mMp4DownloadTvView = null;
    mLinkDownloadTvView.setOnClickListener(null);
    mLinkDownloadTvView = null;
  }
}
