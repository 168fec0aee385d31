/*
 * Binds the feedback screen's views into FeedBackActivity fields and routes clicks on the three
 * tags, the picture icon, the commit button and the back icon to the activity's single
 * onClick(View), which tells them apart by the clicked view. The constructor needs the layout
 * already in place so every required id can be found. unbind then clears the fields and listeners,
 * and it can only be called once.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.GridViewForScrollView;

public class FeedBackActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind so it can null the activity's fields; a null value afterwards marks the
   * binding as cleared.
   */
  private FeedBackActivity target;

  /**
   * Clickable views are kept here because unbind must remove their listeners, and the back icon
   * has no field on the activity.
   */
  private View backIvView;

  private View picIvView;

  private View firstTagView;

  private View secondTagView;

  private View thirdTagView;

  private View commitTvView;

  public FeedBackActivity_ViewBinding(final FeedBackActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or has another type; the quoted text only
    // names the field in that error.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.first_tag, "field 'firstTag' and method 'onClick'");
    target.firstTag = Utils.castView(view, R.id.first_tag, "field 'firstTag'", TextView.class);
    firstTagView = view;
    // A debounced listener drops a repeat tap that arrives before the previous click has been
    // handled, and it passes on the clicked view so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.second_tag, "field 'secondTag' and method 'onClick'");
    target.secondTag = Utils.castView(view, R.id.second_tag, "field 'secondTag'", TextView.class);
    secondTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_tag, "field 'thirdTag' and method 'onClick'");
    target.thirdTag = Utils.castView(view, R.id.third_tag, "field 'thirdTag'", TextView.class);
    thirdTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // These views have no click handling, so they are bound by type only.
    target.mFeedbackEt = Utils.findRequiredViewAsType(source, R.id.m_feedback_et, "field 'mFeedbackEt'", EditText.class);
    target.mMobileEt = Utils.findRequiredViewAsType(source, R.id.m_mobile_et, "field 'mMobileEt'", EditText.class);
    target.mPicGv = Utils.findRequiredViewAsType(source, R.id.m_pic_gv, "field 'mPicGv'", GridViewForScrollView.class);
    view = Utils.findRequiredView(source, R.id.m_pic_iv, "field 'mPicIv' and method 'onClick'");
    target.mPicIv = Utils.castView(view, R.id.m_pic_iv, "field 'mPicIv'", ImageView.class);
    picIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_commit_tv, "field 'mCommitTv' and method 'onClick'");
    target.mCommitTv = Utils.castView(view, R.id.m_commit_tv, "field 'mCommitTv'", TextView.class);
    commitTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    // Only a click handler is bound here; nothing on the activity stores this view.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onClick'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    FeedBackActivity target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.firstTag = null;
    target.secondTag = null;
    target.thirdTag = null;
    target.mFeedbackEt = null;
    target.mMobileEt = null;
    target.mPicGv = null;
    target.mPicIv = null;
    target.mCommitTv = null;

    // Each listener captures the activity, so the listeners are removed to stop the views from
    // keeping the activity reachable.
    firstTagView.setOnClickListener(null);
    firstTagView = null;
    secondTagView.setOnClickListener(null);
    secondTagView = null;
    thirdTagView.setOnClickListener(null);
    thirdTagView = null;
    picIvView.setOnClickListener(null);
    picIvView = null;
    commitTvView.setOnClickListener(null);
    commitTvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
