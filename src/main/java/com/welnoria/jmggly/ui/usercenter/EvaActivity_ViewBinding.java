/*
 * Looks up required views in a source view, stores them in EvaActivity's fields, and sends clicks
 * on the back and evaluate views to the activity's onViewClicked. unbind reverses all of it, so
 * the activity is held only between construction and a single unbind call.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;
import com.welnoria.jmggly.R;

public class EvaActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared in unbind; null here means unbind has already run.
     */
    private EvaActivity target;

    /**
     * Kept only so unbind can detach its click listener.
     */
    private View mBackIv;
    private View mEvaTv;

    public EvaActivity_ViewBinding(final EvaActivity activity, View source) {
        this.target = activity;

        // Each lookup throws if the id is missing or the view has another type, so a layout
        // mismatch fails here rather than later.
        activity.mRootLl = Utils.findRequiredViewAsType(source, R.id.m_root_ll, "field 'mRootLl'", LinearLayout.class);
        activity.mTitleTv = Utils.findRequiredViewAsType(source, R.id.m_title_tv, "field 'mTitleTv'", TextView.class);
        activity.mEvaStar = Utils.findRequiredViewAsType(source, R.id.m_eva_star, "field 'mEvaStar'", SimpleRatingBar.class);
        activity.mInputEt = Utils.findRequiredViewAsType(source, R.id.m_input_et, "field 'mInputEt'", EditText.class);
        activity.mLimitTv = Utils.findRequiredViewAsType(source, R.id.m_limit_tv, "field 'mLimitTv'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.m_back_iv, "method 'onViewClicked'");
        mBackIv = view;
        // Both listeners call the same method, so onViewClicked must tell the two views apart by
        // the view it receives.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                activity.onViewClicked(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.m_eva_tv, "method 'onViewClicked'");
        mEvaTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                activity.onViewClicked(clicked);
            }
        });
    }

    @Override
    public void unbind() {
        EvaActivity activity = this.target;
        // A second unbind call throws instead of doing nothing.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        activity.mRootLl = null;
        activity.mTitleTv = null;
        activity.mEvaStar = null;
        activity.mInputEt = null;
        activity.mLimitTv = null;

        // Clearing the listeners stops these views from keeping a reference to the activity.
        mBackIv.setOnClickListener(null);
        mBackIv = null;
        mEvaTv.setOnClickListener(null);
        mEvaTv = null;
    }
}
