/*
 * Connects BillsActivity to its layout. The constructor looks up each required view by id, assigns
 * it to the activity's fields, and installs listeners that forward list item clicks to OnItemClick
 * and back-button clicks to onViewClicked. unbind undoes this once, clearing the fields and
 * listeners; a second call throws IllegalStateException.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class BillsActivity_ViewBinding implements Unbinder {
  private BillsActivity target;

  /**
   * The list and back views are kept so unbind can remove the listeners set on them.
   */
  private View billsLvView;

  private View backIvView;

  public BillsActivity_ViewBinding(final BillsActivity target, View source) {
    this.target = target;

    View view;
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // One lookup serves both the mBillsLv field and the item click listener; only position is
    // passed on.
    view = Utils.findRequiredView(source, R.id.m_bills_lv, "field 'mBillsLv' and method 'OnItemClick'");
    target.mBillsLv = Utils.castView(view, R.id.m_bills_lv, "field 'mBillsLv'", ListView.class);
    billsLvView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        target.OnItemClick(position);
      }
    });
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
    target.mLoadingLl = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoadingLl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIvView = view;
    // DebouncingOnClickListener ignores a click that comes too soon after one it has just handled,
    // so a fast double tap calls finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    BillsActivity target = this.target;
    // target doubles as the bound flag: clearing it first makes a repeated unbind fail at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.mRootLl = null;
    target.mBillsLv = null;
    target.mEmptyLl = null;
    target.mLoadingLl = null;

    ((AdapterView<?>) billsLvView).setOnItemClickListener(null);
    billsLvView = null;
    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
