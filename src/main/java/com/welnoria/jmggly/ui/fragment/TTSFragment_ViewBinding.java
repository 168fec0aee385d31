/*
 * Binds a TTSFragment's view fields and click handling to the views under a root view, and later
 * releases them. The constructor looks up each view by id under source, checks its type and stores
 * it in the fragment. Eleven of these views also get a debouncing click listener that forwards to
 * target.onViewClicked, and this class keeps its own reference to each of them. unbind reverses
 * all of this and works only once: it nulls the fragment's fields, detaches every listener and
 * drops the kept references, and any later call throws IllegalStateException.
 */
package com.welnoria.jmggly.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.DelayTimeView;

public class TTSFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind, so a null value marks bindings that are already
   * released.
   */
  private TTSFragment target;

  /**
   * Each view* field keeps a clickable view only so unbind can detach its listener; for delete,
   * try, insert, anchor, txt, compose, single and polyphonic it is the only reference, since the
   * fragment has no field for them.
   */
  private View viewMusicLl;

  private View viewSpeedLl;

  private View viewPlayTv;

  private View viewDeleteIv;

  private View viewTryTv;

  private View viewInsertTv;

  private View viewAnchorLl;

  private View viewTxtLl;

  private View viewComposeTv;

  private View viewSingleTv;

  private View viewPolyphonicTv;

  public TTSFragment_ViewBinding(final TTSFragment target, View source) {
    this.target = target;

    View view;
    // A required lookup fails during construction if the id is absent under source or the view has
    // another type; the quoted text names the member in that error.
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mEditText'", EditText.class);
    target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.m_progress_tv, "field 'mProgressTv'", TextView.class);
    target.delayView = Utils.findRequiredViewAsType(source, R.id.pause, "field 'delayView'", DelayTimeView.class);
    target.delayLayout = Utils.findRequiredViewAsType(source, R.id.delay_layout, "field 'delayLayout'", RelativeLayout.class);
    target.mDelayPanel = Utils.findRequiredViewAsType(source, R.id.delay_panel, "field 'mDelayPanel'", LinearLayout.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", ImageView.class);
    target.mTagIv = Utils.findRequiredViewAsType(source, R.id.m_tag_iv, "field 'mTagIv'", ImageView.class);
    target.mAnchorNameTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_name_tv, "field 'mAnchorNameTv'", TextView.class);
    // The view is found first and then cast in a separate step, so the same View object is both
    // stored in the fragment and given the listener below.
    view = Utils.findRequiredView(source, R.id.m_music_ll, "field 'mMusicLl' and method 'onViewClicked'");
    target.mMusicLl = Utils.castView(view, R.id.m_music_ll, "field 'mMusicLl'", LinearLayout.class);
    viewMusicLl = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every listener calls the same handler with the clicked view, so the fragment must tell
        // the buttons apart by v's id.
        target.onViewClicked(v);
      }
    });
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.m_music_name_tv, "field 'mMusicNameTv'", TextView.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.m_speed_tv, "field 'mSpeedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_speed_ll, "field 'mSpeedLl' and method 'onViewClicked'");
    target.mSpeedLl = Utils.castView(view, R.id.m_speed_ll, "field 'mSpeedLl'", LinearLayout.class);
    viewSpeedLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTxtTv = Utils.findRequiredViewAsType(source, R.id.m_txt_tv, "field 'mTxtTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.m_play_tv, "field 'mPlayTv' and method 'onViewClicked'");
    target.mPlayTv = Utils.castView(view, R.id.m_play_tv, "field 'mPlayTv'", TextView.class);
    viewPlayTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTTSPanel = Utils.findRequiredViewAsType(source, R.id.tts_panel, "field 'mTTSPanel'", LinearLayout.class);
    target.mRoot = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRoot'", LinearLayout.class);
    // This view is looked up only to attach a listener and is never assigned to a fragment field.
    view = Utils.findRequiredView(source, R.id.m_delete_iv, "method 'onViewClicked'");
    viewDeleteIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_try_tv, "method 'onViewClicked'");
    viewTryTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_insert_tv, "method 'onViewClicked'");
    viewInsertTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_anchor_ll, "method 'onViewClicked'");
    viewAnchorLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_txt_ll, "method 'onViewClicked'");
    viewTxtLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_compose_tv, "method 'onViewClicked'");
    viewComposeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.single_tv, "method 'onViewClicked'");
    viewSingleTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.polyphonic_tv, "method 'onViewClicked'");
    viewPolyphonicTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // A local copy is taken so the field can be cleared right after the check while the fragment
    // is still reachable for the nulling below.
    TTSFragment target = this.target;
    // Guards against a second unbind, since the listener fields below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so a repeated call fails at the check above.
    this.target = null;

    // Nulling all 17 fields stops the fragment from holding views after unbind.
    target.mEditText = null;
    target.mSizeTv = null;
    target.mProgressTv = null;
    target.delayView = null;
    target.delayLayout = null;
    target.mDelayPanel = null;
    target.mAnchorIv = null;
    target.mTagIv = null;
    target.mAnchorNameTv = null;
    target.mMusicLl = null;
    target.mMusicNameTv = null;
    target.mSpeedTv = null;
    target.mSpeedLl = null;
    target.mTxtTv = null;
    target.mPlayTv = null;
    target.mTTSPanel = null;
    target.mRoot = null;

    // Each listener captures target, so removing it stops the view from keeping the fragment
    // reachable and from forwarding clicks to it after unbind.
    viewMusicLl.setOnClickListener(null);
    viewMusicLl = null;
    viewSpeedLl.setOnClickListener(null);
    viewSpeedLl = null;
    viewPlayTv.setOnClickListener(null);
    viewPlayTv = null;
    viewDeleteIv.setOnClickListener(null);
    viewDeleteIv = null;
    viewTryTv.setOnClickListener(null);
    viewTryTv = null;
    viewInsertTv.setOnClickListener(null);
    viewInsertTv = null;
    viewAnchorLl.setOnClickListener(null);
    viewAnchorLl = null;
    viewTxtLl.setOnClickListener(null);
    viewTxtLl = null;
    viewComposeTv.setOnClickListener(null);
    viewComposeTv = null;
    viewSingleTv.setOnClickListener(null);
    viewSingleTv = null;
    viewPolyphonicTv.setOnClickListener(null);
    viewPolyphonicTv = null;
  }
}
