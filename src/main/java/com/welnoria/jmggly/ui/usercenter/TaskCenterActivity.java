/*
 * Shows the locally stored coin balance and the invitation commission as text and as a progress
 * bar measured against the 200 yuan withdrawal line. initView first fills every field with
 * defaults and a zero commission, then asks InviteInfoLoader for the real figure only when a user
 * is signed in. The loading layer is hidden on each outcome: signed out, success or failure. The
 * back icon closes the screen and the WeChat row opens InviteToEarnCashActivity.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.InviteInfo;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.userdata.storage.ShareManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.userdata.trial.InviteInfoLoader;
import com.welnoria.widget.ProgressWheel;

/**
 * Task centre: the coin balance and the invitation task (invite friends through WeChat): the
 * commission earned so far against the 200 yuan that can be withdrawn. The WeChat row opens the
 * invitation page.
 */
public class TaskCenterActivity extends BaseActivity {
    /** The commission that can be withdrawn (InviteToEarnCashActivity's rule). */
    private static final int WITHDRAW_MIN = 200;

    @BindView(R.id.m_coins_tv)
    TextView mCoinsTv;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.m_max_num_tv)
    TextView mMaxNumTv;
    @BindView(R.id.m_earn_coin_tv)
    TextView mEarnCoinTv;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.part_line)
    View partLine;
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_wechat_rl)
    RelativeLayout mWechatRl;
    @BindView(R.id.progress_wheel)
    ProgressWheel mProgressWheel;
    @BindView(R.id.loading_layout)
    RelativeLayout mLoadingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_task_center;
    }

    @Override
    protected void initView() {
        applyTitleBar(mRootLl);
        mTitleTv.setText("任务中心");
        // The balance is read from the local preference store as it stands and is not refreshed
        // from the server here; the empty string turns the int into text.
        mCoinsTv.setText("" + ShareManager.getInstance(this).getCoins());
        mMaxNumTv.setText("满" + WITHDRAW_MIN + "元可提现");
        // With the maximum equal to the withdrawal line, one unit of progress is one yuan, so a
        // commission of 200 or more fills the bar.
        progressBar.setMax(WITHDRAW_MIN);
        // Gives the text and bar a value before the load finishes, and the final value when the
        // user is signed out or the load fails.
        showCash("0");
        // A signed-out user gets no request, so the loading layer is hidden at once.
        if (!UserInfo.getInstance(this).isLogin()) {
            mLoadingLayout.setVisibility(View.GONE);
            return;
        }
        new InviteInfoLoader(this).load(new InviteInfoLoader.InviteInfoCallback() {
            @Override
            public void onSuccess(String body) {
                mLoadingLayout.setVisibility(View.GONE);
                // The reply body is parsed as JSON into InviteInfo, and its cash field, a string,
                // is shown.
                showCash(new Gson().fromJson(body, InviteInfo.class).cash);
            }

            @Override
            public void onFailed(String message) {
                mLoadingLayout.setVisibility(View.GONE);
            }
        });
    }

    private void showCash(String cash) {
        mEarnCoinTv.setText("可提现佣金：" + cash + "元");
        // The cash string is parsed as a double and truncated toward zero, then capped at the
        // bar's maximum: "57.8" gives 57, "350" gives 200.
        progressBar.setProgress(Math.min(WITHDRAW_MIN, (int) Double.parseDouble(cash)));
    }

    /**
     * One handler serves both views and tells them apart by id.
     */
    @OnClick({R.id.m_wechat_rl, R.id.m_back_iv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_wechat_rl:
                startActivity(new Intent(this, InviteToEarnCashActivity.class));
                break;
        }
    }
}
