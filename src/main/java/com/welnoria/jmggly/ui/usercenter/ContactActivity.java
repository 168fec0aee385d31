/*
 * Shows a static contact screen with a title bar and a back button that closes it. The annotations
 * fill in its fields and click handler, so initView relies on mRootLl and mTitleTv already being
 * bound.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.ui.main.BaseActivity;

public class ContactActivity extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;

    @OnClick(R.id.m_back_iv)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
        }
    }

    @Override
    protected void initView() {
        applyTitleBar(mRootLl);
        mTitleTv.setText("联系我们");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contact;
    }
}
