/*
 * Binds the four view fields of ExampleTxtFragment from an inflated view and clears them again.
 * The constructor looks up each id, and unbind sets the fields back to null.
 */
package com.welnoria.jmggly.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class ExampleTxtFragment_ViewBinding implements Unbinder {
  private ExampleTxtFragment target;

  public ExampleTxtFragment_ViewBinding(ExampleTxtFragment target, View source) {
    this.target = target;

    // Each lookup fails, naming the quoted field, if the id is missing or the view has another
    // type.
    target.checkProgressBar = Utils.findRequiredViewAsType(source, R.id.checkProgressBar, "field 'checkProgressBar'", ProgressBar.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", LinearLayout.class);
    target.failTip = Utils.findRequiredViewAsType(source, R.id.fail_tip, "field 'failTip'", TextView.class);
    target.mMusicLv = Utils.findRequiredViewAsType(source, R.id.m_music_lv, "field 'mMusicLv'", ListView.class);
  }

  @Override
  public void unbind() {
    ExampleTxtFragment target = this.target;
    // A second unbind call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields marks this binding as used up.
    this.target = null;

    target.checkProgressBar = null;
    target.loadingLayout = null;
    target.failTip = null;
    target.mMusicLv = null;
  }
}
