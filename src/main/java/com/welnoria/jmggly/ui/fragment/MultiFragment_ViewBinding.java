/*
 * Wires the views of a MultiFragment layout into the fragment's fields and routes clicks on seven
 * of them to its single onViewClicked method, then undoes all of it in unbind. The constructor
 * looks up ten views by id and assigns them to fields. For each of the seven clickable views it
 * installs a debouncing listener that forwards the clicked view. Those seven views are also
 * remembered here, so unbind can remove their listeners after clearing the fragment's fields, and
 * unbind can run only once per binding.
 */
package com.welnoria.jmggly.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.DelayTimeView;

public class MultiFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled first in unbind, which is how a second unbind call is
   * detected.
   */
  private MultiFragment target;

  /**
   * This and the following View fields hold the clickable views only so unbind can detach their
   * listeners; five of them (play, insert, anchor, speed and compose) are never given to the
   * fragment at all.
   */
  private View musicLlView;

  private View playBtnView;

  private View playView;

  private View insertTvView;

  private View addAnchorLlView;

  private View speedLlView;

  private View composeTvView;

  public MultiFragment_ViewBinding(final MultiFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails with an exception if the id is absent from source, and the quoted
    // description names the field or method in that error.
    target.mMultiLv = Utils.findRequiredViewAsType(source, R.id.m_multi_lv, "field 'mMultiLv'", ListView.class);
    // Views that are both a field and a click target are found once as a plain View and then cast,
    // so the same object gets both the listener and the field.
    view = Utils.findRequiredView(source, R.id.m_music_ll, "field 'mMusicLl' and method 'onViewClicked'");
    target.mMusicLl = Utils.castView(view, R.id.m_music_ll, "field 'mMusicLl'", LinearLayout.class);
    musicLlView = view;
    // Every listener forwards to the same onViewClicked with the clicked view, so that view is
    // what tells the seven sources apart; the debouncing base class filters rapid repeat clicks
    // before doClick runs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.mMusicNameTv = Utils.findRequiredViewAsType(source, R.id.m_music_name_tv, "field 'mMusicNameTv'", TextView.class);
    target.mSpeedTv = Utils.findRequiredViewAsType(source, R.id.m_speed_tv, "field 'mSpeedTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn' and method 'onViewClicked'");
    target.mPlayBtn = Utils.castView(view, R.id.play_btn, "field 'mPlayBtn'", TextView.class);
    playBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    target.delayView = Utils.findRequiredViewAsType(source, R.id.delay, "field 'delayView'", DelayTimeView.class);
    target.mDelayPanel = Utils.findRequiredViewAsType(source, R.id.delay_panel, "field 'mDelayPanel'", LinearLayout.class);
    target.mTTSPanel = Utils.findRequiredViewAsType(source, R.id.tts_panel, "field 'mTTSPanel'", LinearLayout.class);
    target.mProgressTv = Utils.findRequiredViewAsType(source, R.id.m_progress_tv, "field 'mProgressTv'", TextView.class);
    target.mRootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    // This and the next four views are click targets only: they are kept in this binding's fields
    // but never assigned to the fragment.
    view = Utils.findRequiredView(source, R.id.play, "method 'onViewClicked'");
    playView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_insert_tv, "method 'onViewClicked'");
    insertTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_add_anchor_ll, "method 'onViewClicked'");
    addAnchorLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_speed_ll, "method 'onViewClicked'");
    speedLlView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_compose_tv, "method 'onViewClicked'");
    composeTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    MultiFragment target = this.target;
    // A second unbind is rejected here because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the fragment drop its view references once its view hierarchy is
    // gone.
    target.mMultiLv = null;
    target.mMusicLl = null;
    target.mMusicNameTv = null;
    target.mSpeedTv = null;
    target.mPlayBtn = null;
    target.delayView = null;
    target.mDelayPanel = null;
    target.mTTSPanel = null;
    target.mProgressTv = null;
    target.mRootView = null;

    // Each listener holds the fragment through its anonymous class, so removing it breaks the link
    // from the views back to target.
    musicLlView.setOnClickListener(null);
    musicLlView = null;
    playBtnView.setOnClickListener(null);
    playBtnView = null;
    playView.setOnClickListener(null);
    playView = null;
    insertTvView.setOnClickListener(null);
    insertTvView = null;
    addAnchorLlView.setOnClickListener(null);
    addAnchorLlView = null;
    speedLlView.setOnClickListener(null);
    speedLlView = null;
    composeTvView.setOnClickListener(null);
    composeTvView = null;
  }
}
