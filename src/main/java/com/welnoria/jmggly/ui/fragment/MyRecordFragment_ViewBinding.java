/*
 * Finds the record screen's views inside the given root view and stores them in MyRecordFragment's
 * fields, using Butter Knife's Unbinder. It also routes list row clicks to OnItemClick and
 * debounced clicks on the work text view to onViewClicked. The constructor does all binding at
 * once on the inflated view. unbind then clears the fields and both listeners, and a second call
 * to unbind throws IllegalStateException.
 */
package com.welnoria.jmggly.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class MyRecordFragment_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind runs; null means the bindings are already cleared.
   */
  private MyRecordFragment target;

  /**
   * Kept so unbind can detach the item click listener after target.mRecordLv has been nulled.
   */
  private View recordListView;

  private View workTextView;

  public MyRecordFragment_ViewBinding(final MyRecordFragment target, View source) {
    this.target = target;

    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.m_back_iv, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRightTv = Utils.findRequiredViewAsType(source, R.id.m_right_tv, "field 'mRightTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    View view;
    // Butter Knife fails with this description when the id is absent, so the text names both the
    // field and the handler that depend on it.
    view = Utils.findRequiredView(source, R.id.m_record_lv, "field 'mRecordLv' and method 'OnItemClick'");
    target.mRecordLv = Utils.castView(view, R.id.m_record_lv, "field 'mRecordLv'", ListView.class);
    recordListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // Only the row position reaches the fragment; the parent, row view and row id are dropped.
        target.OnItemClick(position);
      }
    });
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_work_tv, "method 'onViewClicked'");
    workTextView = view;
    // The debouncing listener collapses rapid repeat taps, so onViewClicked gets one call instead
    // of several.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    MyRecordFragment target = this.target;
    // The check comes before nulling anything, so a double unbind fails instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mTitleTv = null;
    target.mRightTv = null;
    target.mRootLl = null;
    target.mRecordLv = null;
    target.mEmptyLl = null;

    ((AdapterView<?>) recordListView).setOnItemClickListener(null);
    recordListView = null;

    workTextView.setOnClickListener(null);
    workTextView = null;
  }
}
