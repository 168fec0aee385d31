package com.welnoria.jmggly.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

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
import com.welnoria.jmggly.bl.bizinterface.model.CouponInfos;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.dialog.ConfirmDialog3;
import com.welnoria.jmggly.dialog.ShowVipXieyiDialog;
import com.welnoria.jmggly.pay.wxpay.AlipayHelper;
import com.welnoria.jmggly.pay.wxpay.WxPayManager;
import com.welnoria.jmggly.ui.adapter.PowerAdapter;
import com.welnoria.jmggly.ui.adapter.VipAdapter;
import com.welnoria.jmggly.ui.usercenter.HelpActivity;
import com.welnoria.jmggly.userdata.listener.ActionCallback;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.widget.GradientView;
import com.welnoria.widget.GridViewForScrollView;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * The VIP page of the membership centre, the counterpart of VipFragment2 (SVIP): plans, perks,
 * coupon, payment method and agreement. WeChat orders it as product type "1", Alipay as vip type
 * "2" (as ChargeActivity's coupon offer does).
 */
public class VipFragment extends Fragment {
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
    VipAdapter vipAdapter;
    PowerAdapter powerAdapter;
    List<ChargeInfo> vips;
    String price;
    String productId;
    String originalPrice;
    private int payType = 1;
    private int bizType = 1;
    CouponInfos coupon;
    boolean couponUsed = false;
    boolean payStarted = false;
    boolean agreed = false;

    public static VipFragment newInstance(List<ChargeInfo> vips) {
        VipFragment vipFragment = new VipFragment();
        Bundle argument = new Bundle();
        argument.putSerializable("vips", (Serializable) vips);
        vipFragment.setArguments(argument);
        return vipFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vipView = inflater.inflate(R.layout.fragment_vip, null);
        unbinder = ButterKnife.bind(this, vipView);
        RxBus.get().register(this);
        if (getArguments() != null) {
            vips = (List<ChargeInfo>) getArguments().getSerializable("vips");
        }
        mXieyiTv.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));
        bindVipData();
        return vipView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
        unbinder.unbind();
    }

    private void bindVipData() {
        powerAdapter = new PowerAdapter(getActivity());
        powerAdapter.setNames(new String[]{
                RemoteConfig.getInstance(getActivity()).getVipMaxTextSize() + "字/次", "去除广告", "会员标识"});
        powerAdapter.setIcons(new int[]{R.mipmap.icon_svip_limit, R.mipmap.icon_vip, R.mipmap.icon_svip_tag});
        mPowerGv.setAdapter(powerAdapter);

        String tipText = "1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、用户开通会员之前，本品提供免费试听服务，会员开通后不支持退款，请试听满意后再开通会员。\n" +
                "3、开通特权则默认您已同意《用户协议》、《隐私协议》及《会员服务协议》。\n" +
                "4、特权时长中,1个月=30天。\n" +
                "如有其他疑问，请前往意见反馈";
        SpannableStringBuilder builder = new SpannableStringBuilder(tipText);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 59, 65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 71, 76, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(link("用户服务条款", "http://www.voiceapp.example/newapp/default/#/?app=叫卖广告录音&c=示例网络科技有限公司&type=ly&abb=示例网络"), 103, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0099FF")), 103, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(link(getString(R.string.app_name) + "隐私政策", "http://www.voiceapp.example/newapp/default/#/pages/privacy/xz/privacy?app=叫卖广告录音&c=示例网络科技有限公司&type=ly&abb=示例网络"), 110, 116, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0099FF")), 110, 116, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(link("会员服务协议", MEMBER_URL), 117, 125, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0099FF")), 117, 125, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTipTv.setMovementMethod(LinkMovementMethod.getInstance());
        mTipTv.setText(builder);

        if (vips != null && vips.size() > 0) {
            price = vips.get(0).getPromotionPrice();
            productId = vips.get(0).getProductId();
            originalPrice = price;
            mVipGv.setNumColumns(vips.size() > 3 ? 2 : 3);
        }
        vipAdapter = new VipAdapter(getActivity());
        vipAdapter.setCharges(vips);
        mVipGv.setAdapter(vipAdapter);
        mVipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (vipAdapter.selectedPosition != position) {
                    price = vips.get(position).getPromotionPrice();
                    productId = vips.get(position).getProductId();
                    originalPrice = price;
                    couponUsed = new File(StoragePaths.getCouponPath()).exists() && coupon != null;
                    if (Float.parseFloat(price) > 90 && couponUsed) {
                        price = "" + (Float.parseFloat(price) - Float.parseFloat(coupon.price));
                    }
                    mPayTv.setText("确认协议并支付￥" + AppUtils.formatDecimal("#.##", price));
                    vipAdapter.selectedPosition = position;
                    vipAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private static final String MEMBER_URL = "http://www.voiceapp.example/newapp/default/#/pages/agreement/agreement?app=叫卖广告录音&c=示例网络科技有限公司&type=ly&abb=示例网络";

    private ClickableSpan link(final String title, final String url) {
        return new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                HelpActivity.startWithTitle(getActivity(), title, url);
            }
        };
    }

    private void startPay() {
        // The coupon only applies to plans priced at 90 or more
        if (Float.parseFloat(price) < 90) {
            couponUsed = false;
        }
        if (couponUsed && Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000 <= 0) {
            price = originalPrice;
        }
        payStarted = true;
        AppUtils.showPayTipDialog(requireActivity(), payType, new DialogClickListener() {
            @Override
            public void onClick(int res) {
                if (res == 1) {
                    if (payType == 1) {
                        WxPayManager.getInstance(getActivity())
                                .payOrder(productId, "1", Double.parseDouble(price), Double.parseDouble(originalPrice), bizType, getActivity());
                    } else {
                        AlipayHelper.getInstance(getActivity())
                                .subscribeVip(productId, "2", Double.parseDouble(price), Double.parseDouble(originalPrice), bizType, getActivity());
                    }
                }
            }
        });
    }

    @OnClick({R.id.m_pay_tv, R.id.m_agree_iv, R.id.membership_agreement_tv, R.id.m_alipay_ll, R.id.m_wxpay_ll})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.m_wxpay_ll:
                payType = 1;
                mChooseWxIv.setImageResource(R.mipmap.icon_choice_red);
                mChooseAliIv.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.m_alipay_ll:
                payType = 2;
                mChooseWxIv.setImageResource(R.mipmap.icon_unchoose);
                mChooseAliIv.setImageResource(R.mipmap.icon_choice_red);
                break;
            case R.id.membership_agreement_tv:
                HelpActivity.startWithTitle(requireActivity(), "会员协议", MEMBER_URL);
                break;
            case R.id.m_agree_iv:
                agreed = !agreed;
                mAgreeIv.setImageResource(agreed ? R.mipmap.icon_choice_red : R.mipmap.icon_unchoose);
                break;
            case R.id.m_pay_tv:
                if (UserInfo.getInstance(getActivity()).isLogin()) {
                    if (agreed) {
                        startPay();
                    } else {
                        ShowVipXieyiDialog dialog = new ShowVipXieyiDialog(getActivity());
                        dialog.setListener(new ActionCallback() {
                            @Override
                            public void onAction() {
                                mAgreeIv.setImageResource(R.mipmap.icon_choice_red);
                                agreed = true;
                                startPay();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    final ConfirmDialog3 confirmDialog = new ConfirmDialog3(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    confirmDialog.setListener(new ConfirmDialog3.ConfirmListener() {
                        @Override
                        public void onCancel() {
                            confirmDialog.dismiss();
                        }

                        @Override
                        public void onConfirm() {
                            AppUtils.goToLogin(getActivity());
                        }
                    });
                    confirmDialog.show();
                }
                break;
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {@Tag(value = "refresh")})
    public void onRefresh(RefreshEvent refreshEvent) {
        String type = refreshEvent.type;
        if (type.equals("pay_vip_success")) {
            File couponFile = new File(StoragePaths.getCouponPath());
            if (payStarted && couponUsed && couponFile.exists()) {
                couponFile.delete();
                RxBus.get().post("refresh", new RefreshEvent<Object>("coupon_use"));
            }
        }
        if (type.equals("coupon_get")) {
            if (RemoteConfig.getInstance(getActivity()).isCouponDisabled()) {
                mGetCouponLl.setVisibility(View.GONE);
                return;
            }
            coupon = refreshEvent.getCoupon();
            mCouponPriceTv.setText("" + AppUtils.formatDecimal("#.##", coupon.price));
            mCouponNameTv.setText(coupon.desc);
            if (new File(StoragePaths.getCouponPath()).exists() && vips != null && vips.size() > 0) {
                mGetCouponLl.setVisibility(View.VISIBLE);
                mCouponStatusTv.setBgColor(ContextCompat.getColor(getActivity(), R.color.gray));
                mCouponStatusTv.setText("已领取");
                price = "" + (Float.parseFloat(vips.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price));
                originalPrice = vips.get(0).getPromotionPrice();
                couponUsed = true;
                mPayTv.setText("确认协议并支付￥" + AppUtils.formatDecimal("#.##", price));
                long endTime = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
                if (endTime < 0) {
                    mGetCouponLl.setVisibility(View.GONE);
                } else {
                    mCouponTimeTv.start(endTime * 1000);
                }
            }
        }
        if (type.equals("coupon_use")) {
            mGetCouponLl.setVisibility(View.GONE);
        }
    }
}
