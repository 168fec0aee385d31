/*
 * Attaches a MultiVoiceAdapter row holder to the row's input text, avatar image, name text and the
 * play and delete buttons, each looked up by id in the row and failing if absent; unbind nulls all
 * five fields.
 */
package com.welnoria.jmggly.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;
import com.welnoria.widget.GradientView;

public class MultiVoiceAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MultiVoiceAdapter.ViewHolder target;

  public MultiVoiceAdapter$ViewHolder_ViewBinding(MultiVoiceAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mInputTv = Utils.findRequiredViewAsType(source, R.id.m_input_tv, "field 'mInputTv'", TextView.class);
    target.mAnchorIv = Utils.findRequiredViewAsType(source, R.id.m_anchor_iv, "field 'mAnchorIv'", ImageView.class);
    target.mAnchorTv = Utils.findRequiredViewAsType(source, R.id.m_anchor_tv, "field 'mAnchorTv'", TextView.class);
    // Play and delete are both typed as GradientView, so the row layout must use that widget for
    // both ids or the typed lookup fails.
    target.mPlayTv = Utils.findRequiredViewAsType(source, R.id.m_play_tv, "field 'mPlayTv'", GradientView.class);
    target.mDelTv = Utils.findRequiredViewAsType(source, R.id.m_del_tv, "field 'mDelTv'", GradientView.class);
  }

  @Override
  public void unbind() {
    MultiVoiceAdapter.ViewHolder target = this.target;
    // Single-use: after the first unbind, target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mInputTv = null;
    target.mAnchorIv = null;
    target.mAnchorTv = null;
    target.mPlayTv = null;
    target.mDelTv = null;
  }
}
