/*
 * Connects the fragment's list and empty-state fields to views in its inflated layout by id, and
 * clears them again on unbind.
 */
package com.welnoria.jmggly.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class LocalMusicFragment_ViewBinding implements Unbinder {
  private LocalMusicFragment target;

  public LocalMusicFragment_ViewBinding(LocalMusicFragment target, View source) {
    this.target = target;

    // The view must exist and be a ListView, otherwise the lookup fails here.
    target.mMusicLv = Utils.findRequiredViewAsType(source, R.id.m_music_lv, "field 'mMusicLv'", ListView.class);
    target.mEmptyLl = Utils.findRequiredViewAsType(source, R.id.m_empty_ll, "field 'mEmptyLl'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    LocalMusicFragment target = this.target;
    // Unbinding is allowed only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMusicLv = null;
    target.mEmptyLl = null;
  }
}
