/*
 * Binds SpeedActivity's scale view field and wires the OK button to onViewClicked through a
 * debouncing listener; unbind clears both and may run only once.
 */
package com.welnoria.jmggly.ui.tts;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.ScaleView;

public class SpeedActivity_ViewBinding implements Unbinder {
  private SpeedActivity target;

  /**
   * Held only so unbind can remove the OK button's listener, since the activity has no field for
   * it.
   */
  private View viewOk;

  public SpeedActivity_ViewBinding(final SpeedActivity target, View source) {
    this.target = target;

    View view;
    target.mScaleView = Utils.findRequiredViewAsType(source, R.id.speed, "field 'mScaleView'", ScaleView.class);
    view = Utils.findRequiredView(source, R.id.ok, "method 'onViewClicked'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    SpeedActivity target = this.target;
    // A repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScaleView = null;

    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
