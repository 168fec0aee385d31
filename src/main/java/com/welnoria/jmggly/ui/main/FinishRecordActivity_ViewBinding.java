/*
 * Connects a FinishRecordActivity's fields to views found in the given source view and wires two
 * click handlers, then detaches everything in unbind. Tapping a row of the left list passes the
 * row position to onLabelItemClick, and tapping the back image calls onViewClicked. The
 * listener-bearing views are kept in fields so unbind can remove their listeners. unbind works
 * once; calling it again throws.
 */
package com.welnoria.jmggly.ui.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class FinishRecordActivity_ViewBinding implements Unbinder {
  private FinishRecordActivity target;

  /**
   * Kept only so unbind can clear the item-click listener set in the constructor.
   */
  private View leftListView;

  private View backView;

  public FinishRecordActivity_ViewBinding(final FinishRecordActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // One lookup serves both the field cast below and the listener, which is why the description
    // names both.
    view = Utils.findRequiredView(source, R.id.m_left_lv, "field 'mLeftLv' and method 'onLabelItemClick'");
    target.mLeftLv = Utils.castView(view, R.id.m_left_lv, "field 'mLeftLv'", ListView.class);
    leftListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
        target.onLabelItemClick(position);
      }
    });
    target.mRightLv = Utils.findRequiredViewAsType(source, R.id.m_right_lv, "field 'mRightLv'", ListView.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView = view;
    // Butter Knife's debouncing listener drops a click that arrives while a previous click is
    // still being dispatched.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FinishRecordActivity target = this.target;
    // A null target marks an already-unbound binding, so a second unbind fails instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.mLeftLv = null;
    target.mRightLv = null;

    ((AdapterView<?>) leftListView).setOnItemClickListener(null);
    leftListView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
