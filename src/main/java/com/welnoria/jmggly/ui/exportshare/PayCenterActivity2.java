/*
 * Pay screen that loads the charge plans and lets the user choose VIP or coins and WeChat or
 * Alipay. It then sends the matching plan to WxPayManager or AlipayHelper. The two choices live in
 * buyVip and payType, and showChoices redraws the four marks from them after each tap. initView
 * registers the screen on RxBus and onDestroy unregisters it, so onRefresh can close the screen
 * while it is alive.
 */
package com.welnoria.jmggly.ui.exportshare;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.util.ToastHelper;
import com.welnoria.jmggly.pay.wxpay.AlipayHelper;
import com.welnoria.jmggly.pay.wxpay.WxPayManager;
import com.welnoria.jmggly.service.loader.ChargeListLoader;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.ui.usercenter.BillsActivity;
import com.welnoria.jmggly.userdata.storage.AudioItem;
import com.welnoria.jmggly.userdata.storage.ShareManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import java.util.List;

/**
 * Shown when the coins do not cover an export (extra "data": the work): buy a membership or a coin
 * plan, by WeChat or Alipay. The new balance or membership arrives through the status sync that
 * the payment managers start; the screen closes on a paid result.
 */
public class PayCenterActivity2 extends BaseActivity {
    @BindView(R.id.m_root_ll)
    LinearLayout mRootLl;
    @BindView(R.id.m_title_tv)
    TextView mTitleTv;
    @BindView(R.id.m_right_tv)
    TextView mRightTv;
    @BindView(R.id.m_choice_vip_iv)
    ImageView mChoiceVipIv;
    @BindView(R.id.m_choice_coin_iv)
    ImageView mChoiceCoinIv;
    @BindView(R.id.m_choice_wx_iv)
    ImageView mChoiceWxIv;
    @BindView(R.id.m_choice_ali_iv)
    ImageView mChoiceAliIv;
    @BindView(R.id.m_account_tv)
    TextView mAccountTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_wechat_ll)
    LinearLayout mWechatLl;
    @BindView(R.id.m_alipay_ll)
    LinearLayout mAlipayLl;

    /**
     * This may be null; it is only read for the name in the tip text.
     */
    AudioItem audioItem;
    /** true: a VIP plan, false: a coin plan. */
    boolean buyVip = true;
    /** 1 WeChat, 2 Alipay. */
    int payType = 1;
    /**
     * Both are null until the plan list loads; only the first plan of each type is kept.
     */
    ChargeInfo vipPlan, coinPlan;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_center2;
    }

    @Override
    protected void initView() {
        applyTitleBar(mRootLl);
        // Registration is needed for onRefresh to get events, and onDestroy undoes it.
        RxBus.get().register(this);
        mTitleTv.setText("支付中心");
        mRightTv.setText("账单");
        audioItem = (AudioItem) getIntent().getSerializableExtra("data");
        mAccountTv.setText("当前账号：" + UserInfo.getInstance(this).getAccount()
                + "    金币余额：" + ShareManager.getInstance(this).getCoins());
        // Example: a work named A shows “A” in the tip, and a missing work or name shows "该作品"
        // (this work).
        String work = audioItem == null || audioItem.name == null ? "该作品" : "“" + audioItem.name + "”";
        mTipTv.setText("金币不足，无法导出" + work + "，请购买金币或开通会员。");
        // The marks are drawn before any plan loads, with the defaults VIP and WeChat.
        showChoices();
        new ChargeListLoader(this).loadList(new ChargeListLoader.ResultCallback() {
            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onSuccess(List<ChargeInfo> list) {
                // Example: types "1", "2", "2" make the first plan the coin plan and the second
                // the VIP plan; the third and any other type are skipped.
                for (ChargeInfo info : list) {
                    if ("2".equals(info.getProductType()) && vipPlan == null) {
                        vipPlan = info;
                    } else if ("1".equals(info.getProductType()) && coinPlan == null) {
                        coinPlan = info;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    private void showChoices() {
        // Each pair is set from one value, so exactly one mark in each pair is red.
        mChoiceVipIv.setImageResource(buyVip ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
        mChoiceCoinIv.setImageResource(buyVip ? R.mipmap.icon_unchoose : R.mipmap.icon_choice_red);
        mChoiceWxIv.setImageResource(payType == 1 ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
        // Any payType other than 1 marks Alipay.
        mChoiceAliIv.setImageResource(payType == 1 ? R.mipmap.icon_unchoose : R.mipmap.icon_choice_red);
    }

    @OnClick({R.id.m_back_iv, R.id.m_right_tv, R.id.m_buy_vip_ll, R.id.m_buy_coin_ll, R.id.m_wechat_ll, R.id.m_alipay_ll, R.id.m_pay_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.m_back_iv:
                finish();
                break;
            case R.id.m_right_tv:
                startActivity(new Intent(this, BillsActivity.class));
                break;
            case R.id.m_buy_vip_ll:
            case R.id.m_buy_coin_ll:
                // The two rows share a case, and the clicked id picks the value.
                buyVip = view.getId() == R.id.m_buy_vip_ll;
                showChoices();
                break;
            case R.id.m_wechat_ll:
            case R.id.m_alipay_ll:
                payType = view.getId() == R.id.m_wechat_ll ? 1 : 2;
                showChoices();
                break;
            case R.id.m_pay_tv:
                pay();
                break;
        }
    }

    /** VIP: WeChat product type "1" / Alipay vip type "2", scene 1; coins: the plan's own product type, scene 0 ("payCoin"). */
    private void pay() {
        ChargeInfo plan = buyVip ? vipPlan : coinPlan;
        // This covers both a failed load and a tap before the load finished.
        if (plan == null) {
            ToastHelper.showToast(this, "获取套餐失败，请稍后重试");
            return;
        }
        // Both prices come from the plan as strings and are parsed before being passed on.
        double price = Double.parseDouble(plan.getPromotionPrice());
        double total = Double.parseDouble(plan.getPrice());
        // buyVip picks the plan type first and payType the provider. Example: coins with Alipay
        // reaches the last branch, with the coin plan's own product type and scene 0.
        if (buyVip && payType == 1) {
            WxPayManager.getInstance(this).payOrder(plan.getProductId(), "1", price, total, 1, this);
        } else if (buyVip) {
            AlipayHelper.getInstance(this).subscribeVip(plan.getProductId(), "2", price, total, 1, this);
        } else if (payType == 1) {
            WxPayManager.getInstance(this).payOrder(plan.getProductId(), plan.getProductType(), price, total, 0, this);
        } else {
            AlipayHelper.getInstance(this).subscribeVip(plan.getProductId(), plan.getProductType(), price, total, 0, this);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag("refresh")})
    public void onRefresh(RefreshEvent event) {
        // Other event types on the "refresh" tag, such as "export", leave the screen open.
        if ("pay_vip_success".equals(event.type)) {
            finish();
        }
    }
}
