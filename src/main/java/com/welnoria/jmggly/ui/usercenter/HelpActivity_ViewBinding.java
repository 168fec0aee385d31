/*
 * Binds HelpActivity's title text, root layout, divider, WebView, progress wheel and loading
 * overlay by id, and wires the back icon to onViewClicked through a debounced listener. unbind may
 * be called only once; it clears those fields and the back listener so the views stop referencing
 * the activity.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.ProgressWheel;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  /**
   * Kept only so unbind can remove its listener, since the activity has no field for the back
   * icon.
   */
  private View backIvView;

  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'titleTextView'", TextView.class);
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    // Bound as a plain View because the activity only changes its visibility.
    target.partLine = Utils.findRequiredView(source, R.id.part_line, "field 'partLine'");
    target.wv = Utils.findRequiredViewAsType(source, R.id.webView1, "field 'wv'", WebView.class);
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progress_wheel, "field 'mProgressWheel'", ProgressWheel.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    backIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    HelpActivity target = this.target;
    // Calling unbind twice fails here rather than clearing released views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTextView = null;
    target.mRootLl = null;
    target.partLine = null;
    target.wv = null;
    target.mProgressWheel = null;
    target.loadingLayout = null;

    backIvView.setOnClickListener(null);
    backIvView = null;
  }
}
