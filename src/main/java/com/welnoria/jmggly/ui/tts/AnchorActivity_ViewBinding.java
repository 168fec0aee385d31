/*
 * Binds AnchorActivity's annotated fields to views found under a root view, and routes back-button
 * clicks to onViewClicked through a debouncing listener. unbind reverses this, and it can run only
 * once per binding.
 */
package com.welnoria.jmggly.ui.tts;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class AnchorActivity_ViewBinding implements Unbinder {
  private AnchorActivity target;

  private View backView;

  public AnchorActivity_ViewBinding(AnchorActivity target, View source) {
    this.target = target;

    // Each findRequired call throws when the id is absent or the view is of another class, so a
    // layout change surfaces at bind time.
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
    target.partLine = Utils.findRequiredView(source, R.id.part_line, "field 'partLine'");
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    target.mLabelRv = Utils.findRequiredViewAsType(source, R.id.m_label_rv, "field 'mLabelRv'", RecyclerView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", ListView.class);
    // The back view is kept in a field so unbind can detach its listener.
    backView = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AnchorActivity target = this.target;
    // target is nulled right after this check, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleTv = null;
    target.partLine = null;
    target.mRootLl = null;
    target.mLabelRv = null;
    target.mListView = null;

    // Removing the listener drops the anonymous listener's hold on the activity.
    backView.setOnClickListener(null);
    backView = null;
  }
}
