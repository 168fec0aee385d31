/*
 * Fills the five view fields of a MusicAdapter row holder from an inflated row, and later clears
 * them. The constructor does each lookup once per row. unbind may run only once, because it
 * empties the target reference before it nulls the fields.
 */
package com.welnoria.jmggly.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welnoria.jmggly.R;

public class MusicAdapter$ViewHolder_ViewBinding implements Unbinder {
    private MusicAdapter.ViewHolder target;

    public MusicAdapter$ViewHolder_ViewBinding(MusicAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup throws an exception naming the field if the id is absent from the row or the
        // view there has a different type.
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.m_name_tv, "field 'mNameTv'", TextView.class);
        target.mSizeTv = Utils.findRequiredViewAsType(source, R.id.m_size_tv, "field 'mSizeTv'", TextView.class);
        target.mPlayIv = Utils.findRequiredViewAsType(source, R.id.m_play_iv, "field 'mPlayIv'", ImageView.class);
        target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.m_status_tv, "field 'mStatusTv'", TextView.class);
        target.root = Utils.findRequiredViewAsType(source, R.id.root, "field 'root'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MusicAdapter.ViewHolder target = this.target;
        // A second unbind call ends here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNameTv = null;
        target.mSizeTv = null;
        target.mPlayIv = null;
        target.mStatusTv = null;
        target.root = null;
    }
}
