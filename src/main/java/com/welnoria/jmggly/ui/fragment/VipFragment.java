/*
 * Shows the VIP purchase page by reusing SvipFragment's logic: it inflates its own layout, binds
 * views with ButterKnife, copies each bound view into the matching inherited field, sets the perk
 * names, icons and order types, and then calls bindSvipData. The plan list travels as the
 * serializable "vips" argument that newInstance stores and onCreateView reads back. Clicks on five
 * views and "refresh" bus events are received here and passed unchanged to the inherited handlers.
 */
package com.welnoria.jmggly.ui.fragment;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;
import cn.iwgang.countdownview.CountdownView;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.widget.GradientView;
import com.welnoria.widget.GridViewForScrollView;

import java.io.Serializable;
import java.util.List;

/**
 * The VIP page of the membership centre: SvipFragment on its own layout, bound by its
 * binding, with the VIP perks. WeChat orders it as product type "1", Alipay as vip type "2" (as
 * ChargeActivity's coupon offer does).
 */
public class VipFragment extends SvipFragment {
    @BindView(R.id.m_power_gv)
    GridViewForScrollView mPowerGv;
    @BindView(R.id.m_vip_gv)
    GridViewForScrollView mVipGv;
    @BindView(R.id.m_choose_ali_iv)
    ImageView mChooseAliIv;
    @BindView(R.id.m_choose_wx_iv)
    ImageView mChooseWxIv;
    @BindView(R.id.m_pay_tv)
    GradientView mPayTv;
    @BindView(R.id.m_get_coupon_ll)
    LinearLayout mGetCouponLl;
    @BindView(R.id.m_coupon_price_tv)
    TextView mCouponPriceTv;
    @BindView(R.id.m_coupon_name_tv)
    TextView mCouponNameTv;
    @BindView(R.id.m_coupon_time_tv)
    CountdownView mCouponTimeTv;
    @BindView(R.id.m_coupon_status_tv)
    GradientView mCouponStatusTv;
    @BindView(R.id.m_tip_tv)
    TextView mTipTv;
    @BindView(R.id.m_agree_iv)
    ImageView mAgreeIv;
    @BindView(R.id.membership_agreement_tv)
    TextView mXieyiTv;

    Unbinder unbinder;

    public static VipFragment newInstance(List<ChargeInfo> vips) {
        VipFragment vipFragment = new VipFragment();
        Bundle argument = new Bundle();
        // The cast needs the runtime list to implement Serializable, or it throws
        // ClassCastException; a null list passes through and is stored as null.
        argument.putSerializable("vips", (Serializable) vips);
        vipFragment.setArguments(argument);
        return vipFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout_* attributes on the layout's root are not resolved
        // against the container.
        View vipView = inflater.inflate(R.layout.fragment_vip, null);
        unbinder = ButterKnife.bind(this, vipView);
        // Registering here is what lets onRefresh below receive "refresh" events.
        RxBus.get().register(this);
        if (getArguments() != null) {
            // Without arguments, svips keeps whatever value SvipFragment gives it.
            svips = (List<ChargeInfo>) getArguments().getSerializable("vips");
        }
        // SvipFragment's members work on the views the binding found
        powerGv = mPowerGv;
        vipGv = mVipGv;
        aliChooseIv = mChooseAliIv;
        wxChooseIv = mChooseWxIv;
        payTv = mPayTv;
        couponLayout = mGetCouponLl;
        couponPriceTv = mCouponPriceTv;
        couponNameTv = mCouponNameTv;
        couponTimeTv = mCouponTimeTv;
        couponStatusTv = mCouponStatusTv;
        tipTv = mTipTv;
        agreeIv = mAgreeIv;
        agreementTv = mXieyiTv;
        // Names and icons are matched by index, so both arrays must stay the same length and in
        // the same order; the first label is built from the remote maximum text size.
        powerNames = new String[]{
                RemoteConfig.getInstance(getActivity()).getVipMaxTextSize() + "字/次", "去除广告", "会员标识"};
        powerIcons = new int[]{R.mipmap.icon_svip_limit, R.mipmap.icon_vip, R.mipmap.icon_svip_tag};
        productType = "1";
        vipType = "2";
        mXieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));
        // Called only after every inherited field, array and type above has been set.
        bindSvipData();
        return vipView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the views bound in onCreateView once the fragment's view is gone.
        unbinder.unbind();
    }

    /**
     * The five ids all go to the inherited onClick, which tells them apart by id.
     */
    @OnClick({R.id.m_pay_tv, R.id.m_agree_iv, R.id.membership_agreement_tv, R.id.m_alipay_ll, R.id.m_wxpay_ll})
    public void onViewClicked(View view) {
        onClick(view);
    }

    // RxBus finds only the methods the registered class declares itself
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag(value = "refresh")})
    @Override
    public void onRefresh(RefreshEvent refreshEvent) {
        // Delegates unchanged; the override is here only so the annotation above sits on this
        // class.
        super.onRefresh(refreshEvent);
    }
}
