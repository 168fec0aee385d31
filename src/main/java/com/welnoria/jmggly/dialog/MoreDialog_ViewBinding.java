/*
 * Connects the four clickable rows of the action sheet to MoreDialog.onViewClicked and later
 * disconnects them. The constructor keeps each looked-up view so that unbind can clear the same
 * listeners. Unbind may run only once, and afterwards the binding holds no references to the
 * dialog or its views.
 */
package com.welnoria.jmggly.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class MoreDialog_ViewBinding implements Unbinder {
  private MoreDialog target;

  private View noteView;
  private View editView;
  private View deleteView;
  private View cancelView;

  public MoreDialog_ViewBinding(final MoreDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source; the string names the bound method
    // for that error message.
    view = Utils.findRequiredView(source, R.id.m_note_ll, "method 'onViewClicked'");
    noteView = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // cannot call onViewClicked twice before the dismissal takes effect.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_edit_ll, "method 'onViewClicked'");
    editView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_delete_ll, "method 'onViewClicked'");
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_cancle_tv, "method 'onViewClicked'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails here instead of touching view fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    noteView.setOnClickListener(null);
    noteView = null;
    editView.setOnClickListener(null);
    editView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
