/*
 * Connects SeleteMusicActivity to a view tree. The constructor looks up each required id and fills
 * the activity's fields: the root layout, the two tab texts and the pager. It attaches debouncing
 * click listeners to five views, and each one forwards to onViewClicked, which tells them apart by
 * view id. It keeps the views that carry listeners so that unbind can detach them and null every
 * field. unbind may run only once, and a second call throws IllegalStateException.
 */
package com.welnoria.jmggly.ui.bgmusic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class SeleteMusicActivity_ViewBinding implements Unbinder {
  private SeleteMusicActivity target;

  private View viewOnlineTv;

  private View viewNativeTv;

  private View viewBackIv;

  private View viewRightIv;

  private View viewNoMusic;

  public SeleteMusicActivity_ViewBinding(final SeleteMusicActivity target, View source) {
    this.target = target;

    View view;
    // Fails with the given description if the id is absent or the view has another type. A layout
    // without any of these ids therefore breaks binding.
    target.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.m_online_tv, "field 'mOnlineTv' and method 'onViewClicked'");
    target.mOnlineTv = Utils.castView(view, R.id.m_online_tv, "field 'mOnlineTv'", TextView.class);
    viewOnlineTv = view;
    // The debouncing listener drops a second click that arrives before the first one has been
    // handled, so a fast double tap cannot, for example, open the dialog twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_native_tv, "field 'mNativeTv' and method 'onViewClicked'");
    target.mNativeTv = Utils.castView(view, R.id.m_native_tv, "field 'mNativeTv'", TextView.class);
    viewNativeTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
    // The back, right and no-music views get only a click handler and have no activity field.
    view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
    viewBackIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.m_right_iv, "method 'onViewClicked'");
    viewRightIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_music, "method 'onViewClicked'");
    viewNoMusic = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Keeps a local reference so the fields can still be cleared after this.target is set to null,
    // which marks the binding as used up.
    SeleteMusicActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootLl = null;
    target.mOnlineTv = null;
    target.mNativeTv = null;
    target.mViewPager = null;

    // Removing each listener stops the views from keeping a reference to the activity.
    viewOnlineTv.setOnClickListener(null);
    viewOnlineTv = null;
    viewNativeTv.setOnClickListener(null);
    viewNativeTv = null;
    viewBackIv.setOnClickListener(null);
    viewBackIv = null;
    viewRightIv.setOnClickListener(null);
    viewRightIv = null;
    viewNoMusic.setOnClickListener(null);
    viewNoMusic = null;
  }
}
