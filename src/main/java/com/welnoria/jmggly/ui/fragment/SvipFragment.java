/*
 * Shows the SVIP plans passed in as a serialized List<ChargeInfo>, lets the user pick a plan and a
 * payment channel, and starts a WeChat or Alipay order through startPay. price, originalPrice and
 * productId start from the first plan and change on each grid tap. They are reduced by the
 * coupon's price when the coupon file exists and a "coupon_get" event has supplied the coupon.
 * Other "refresh" events hide the coupon once used and delete its file after a paid order that
 * used it. Paying requires login and the agreement box, and RxBus registration lasts from
 * onCreateView to onDestroyView.
 */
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
import com.welnoria.jmggly.dialog.TwoButtonDialog;
import com.welnoria.jmggly.dialog.ShowVipXieyiDialog;
import com.welnoria.jmggly.userdata.listener.ActionCallback;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.pay.wxpay.AlipayHelper;
import com.welnoria.jmggly.pay.wxpay.WxPayManager;
import com.welnoria.jmggly.ui.adapter.PowerAdapter;
import com.welnoria.jmggly.ui.adapter.VipAdapter;
import com.welnoria.jmggly.ui.usercenter.HelpActivity;
import com.welnoria.widget.GradientView;
import com.welnoria.widget.GridViewForScrollView;

import com.welnoria.jmggly.bl.common.ScreenUtils;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * Created through newInstance, which puts the plan list under "svips"; the fragment itself handles
 * clicks on pay, agreement and channel views.
 */
public class SvipFragment extends Fragment implements View.OnClickListener {
    TextView payTv;
    GridViewForScrollView vipGv;
    LinearLayout wxpayLayout;
    LinearLayout alipayLayout;
    LinearLayout couponLayout;
    /**
     * Path of the coupon marker file; a coupon counts only while this file exists.
     */
    String couponFilePath;
    ImageView agreeIv;
    TextView agreementTv;
    ImageView wxChooseIv;
    ImageView aliChooseIv;
    TextView tipTv;
    TextView couponPriceTv;
    CountdownView couponTimeTv;
    TextView couponNameTv;
    GradientView couponStatusTv;
    /**
     * Its selectedPosition marks the highlighted plan and is updated by the grid listener.
     */
    VipAdapter vipAdapter;
    GridViewForScrollView powerGv;
    PowerAdapter powerAdapter;
    /**
     * Plans as received; null when the fragment has no arguments.
     */
    List<ChargeInfo> svips;
    /**
     * Amount to charge after any coupon, as a decimal string parsed at pay time; originalPrice
     * holds the plan's promotion price before the coupon.
     */
    String price;
    String productId;
    String quantity;
    String originalPrice;
    private int selectedIndex;
    /**
     * 1 is WeChat, 2 is Alipay; WeChat by default.
     */
    private int payType = 1;
    private int bizType = 1;
    // What the orders are placed as: WeChat's product type and Alipay's vip type (VipFragment sets its own)
    String productType = "2";
    String vipType = "3";
    /**
     * Set only by a "coupon_get" event; couponUsed means price already includes its discount.
     */
    CouponInfos coupon;
    boolean couponUsed = false;
    /**
     * Set when an order begins, so a later "pay_vip_success" knows this page paid.
     */
    boolean payStarted = false;
    boolean agreed = false;

    /**
     * Rechecks the discount just before ordering, then opens the pay tip dialog; the order is
     * placed only when it returns 1.
     */
    private void startPay() {
        // The coupon only applies to plans priced at 90 or more
        if (Float.parseFloat(price) < 90) {
            couponUsed = false;
        }
        // end_time is in seconds: with end_time 1000 and now 1001 s the difference is -1, so the
        // undiscounted originalPrice is charged.
        if (couponUsed
                && Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000 <= 0) {
            price = originalPrice;
        }
        // Set before the dialog, so the success event can consume the coupon.
        payStarted = true;
        AppUtils.showPayTipDialog(requireActivity(), payType, new DialogClickListener() {
            @Override
            public void onClick(int res) {
                if (res == 1) {
                    // Both orders receive productId, price and originalPrice as doubles, bizType
                    // and this page's own type string.
                    if (payType == 1) {
                        WxPayManager.getInstance(getActivity())
                                .payOrder(productId, productType, Double.parseDouble(price), Double.parseDouble(originalPrice), bizType, getActivity());
                    } else {
                        AlipayHelper.getInstance(getActivity())
                                .subscribeVip(productId, vipType, Double.parseDouble(price), Double.parseDouble(originalPrice), bizType, getActivity());
                    }
                }
            }
        });
    }

    /**
     * Labels and icons pair by index, so both arrays must stay the same length, five each.
     */
    String[] powerNames = {
            "金牌主播", "免费导出",
            "1万字/次", "循环播放",
            "尊贵标识"
    };
    int[] powerIcons = {
            R.mipmap.icon_svip_anchor, R.mipmap.icon_svip_export,
            R.mipmap.icon_svip_limit, R.mipmap.icon_svip_loop,
            R.mipmap.icon_svip_tag};

    private void initViews(View view) {
        // The list arrives from newInstance under "svips"; with no arguments svips stays null.
        if (getArguments() != null) {
            svips = (List<ChargeInfo>) getArguments().getSerializable("svips");
        }
        vipGv = view.findViewById(R.id.m_vip_gv);
        payTv = view.findViewById(R.id.m_pay_tv);
        wxpayLayout = view.findViewById(R.id.wxpay);
        alipayLayout = view.findViewById(R.id.alipay);
        wxChooseIv = view.findViewById(R.id.m_choose_wx_iv);
        aliChooseIv = view.findViewById(R.id.m_choose_ali_iv);
        couponLayout = view.findViewById(R.id.m_get_coupon_ll);
        couponPriceTv = view.findViewById(R.id.m_coupon_price_tv);
        couponTimeTv = view.findViewById(R.id.m_coupon_time_tv);
        couponNameTv = view.findViewById(R.id.m_coupon_name_tv);
        couponStatusTv = view.findViewById(R.id.m_coupon_status_tv);
        agreeIv = view.findViewById(R.id.m_agree_iv);
        agreementTv = view.findViewById(R.id.membership_agreement_tv);
        powerGv = view.findViewById(R.id.m_power_gv);
        tipTv = view.findViewById(R.id.m_tip_tv);
        payTv.setOnClickListener(this);
        agreeIv.setOnClickListener(this);
        wxpayLayout.setOnClickListener(this);
        alipayLayout.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        // The agreement name is rendered in blue; tapping the text opens the agreement page
        // through onClick.
        agreementTv.setText(Html.fromHtml("开通前请阅读<font color='#5490FF'>《会员协议》</font>"));
        bindSvipData();
    }

    public static SvipFragment newInstance(List<ChargeInfo> svips) {
        SvipFragment vipFragment = new SvipFragment();
        Bundle argument = new Bundle();
        argument.putSerializable("svips", (Serializable) svips);
        vipFragment.setArguments(argument);
        return vipFragment;
    }

    void bindSvipData() {
        powerAdapter = new PowerAdapter(getActivity());
        powerAdapter.setNames(powerNames);
        powerAdapter.setIcons(powerIcons);
        powerGv.setAdapter(powerAdapter);

        String tipText = new String("1、若开通特权后10分钟内标识仍然没有点亮，请退出账号后重新登录进行尝试,或联系客服。\n" +
                "2、用户开通会员之前，本品提供免费试听服务，会员开通后不支持退款，请试听满意后再开通会员。\n" +
                "3、开通特权则默认您已同意《用户协议》、《隐私协议》及《会员服务协议》。\n" +
                "4、特权时长中,1个月=30天。\n" +
                "如有其他疑问，请前往意见反馈");
        // Spans use fixed character offsets into tipText, so any edit of the text means
        // recomputing every range.
        SpannableStringBuilder builder = new SpannableStringBuilder(tipText);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 59, 65, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3661")), 71, 76, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        // Each link range gets a ClickableSpan and its own colour span; setting one span object
        // twice would move it, not add it.
        builder.setSpan(userTermsSpan, 103, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blueSpan, 103, 109, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blue2Span = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(privacySpan, 110, 116, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blue2Span, 110, 116, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan blue3Span = new ForegroundColorSpan(Color.parseColor("#0099FF"));
        builder.setSpan(memberSpan, 117, 125, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(blue3Span, 117, 125, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod makes the ClickableSpans respond to taps.
        tipTv.setMovementMethod(LinkMovementMethod.getInstance());
        tipTv.setText(builder);

        // With plans present, the first plan is the default choice.
        couponFilePath = StoragePaths.getCouponPath();
        if (svips != null && svips.size() > 0) {
            price = svips.get(0).getPromotionPrice();
            svips.get(0).getQuantity();
            productId = svips.get(0).getProductId();
            originalPrice = price;
            // More than three plans are laid out in two wide columns; otherwise three columns with
            // narrower margins.
            if (svips.size() > 3) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(ScreenUtils.dpToPx(50), ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(50), ScreenUtils.dpToPx(25));
                vipGv.setLayoutParams(params);
                vipGv.setHorizontalSpacing(ScreenUtils.dpToPx(30));
                vipGv.setVerticalSpacing(ScreenUtils.dpToPx(25));
                vipGv.setNumColumns(2);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(18), ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(25));
                vipGv.setLayoutParams(params);
                vipGv.setHorizontalSpacing(ScreenUtils.dpToPx(15));
                vipGv.setVerticalSpacing(ScreenUtils.dpToPx(0));
                vipGv.setNumColumns(3);
            }
        }

        if (svips != null && svips.size() > 0) {
            // couponUsed is still false on a fresh view, since the coupon arrives by event. When
            // set, the first plan's promotion price minus the coupon price is charged: 98 minus 10
            // gives "88.0", shown as ￥88.
            if (couponUsed) {
                float newPrice = Float.parseFloat(svips.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price);
                price = "" + newPrice;
                originalPrice = svips.get(0).getPromotionPrice();
                payTv.setText("确认协议并支付￥" + AppUtils.formatDecimal("#.##", price));
            } else {
                price = svips.get(0).getPromotionPrice();
                productId = svips.get(0).getProductId();
                originalPrice = price;
            }
            svips.get(0).getQuantity();
            if (svips.size() > 3) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(ScreenUtils.dpToPx(50), ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(50), ScreenUtils.dpToPx(25));
                vipGv.setLayoutParams(params);
                vipGv.setHorizontalSpacing(ScreenUtils.dpToPx(30));
                vipGv.setVerticalSpacing(ScreenUtils.dpToPx(25));
                vipGv.setNumColumns(2);
            } else {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(18), ScreenUtils.dpToPx(20), ScreenUtils.dpToPx(25));
                vipGv.setLayoutParams(params);
                vipGv.setHorizontalSpacing(ScreenUtils.dpToPx(15));
                vipGv.setVerticalSpacing(ScreenUtils.dpToPx(0));
                vipGv.setNumColumns(3);
            }
        }

        // The adapter gets the same list the tap listener reads prices from.
        vipAdapter = new VipAdapter(getActivity());
        vipAdapter.setCharges(svips);
        vipGv.setAdapter(vipAdapter);
        vipGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the plan already highlighted does nothing.
                if (vipAdapter.selectedPosition != position) {
                    selectedIndex = position;
                    price = svips.get(position).getPromotionPrice();
                    productId = svips.get(position).getProductId();
                    originalPrice = price;
                    quantity = svips.get(position).getQuantity();
                    File couponFile = new File(couponFilePath);
                    // On a tap the coupon applies only while its file exists and a coupon object
                    // has been received.
                    if (couponFile.exists() && coupon != null) {
                        couponUsed = true;
                    } else {
                        couponUsed = false;
                    }
                    // Plan 98 with coupon 10 charges 88; a plan priced at 90 or less is charged
                    // its own price here.
                    if (Float.parseFloat(price) > 90 && couponUsed) {
                        float newPrice = Float.parseFloat(svips.get(position).getPromotionPrice()) - Float.parseFloat(coupon.price);
                        price = "" + newPrice;
                        couponUsed = true;
                    }
                    payTv.setText("确认协议并支付￥" + AppUtils.formatDecimal("#.##", price));
                    // The highlight moves after the prices are updated, and notify redraws the
                    // grid.
                    vipAdapter.selectedPosition = position;
                    vipAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Link targets for the tip text; each opens HelpActivity with a title and a fixed page
     * address.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), getActivity().getString(R.string.app_name) + "隐私政策", "http://www.voiceapp.example/newapp/default/#/pages/privacy/xz/privacy?app=叫卖广告录音&c=示例网络科技有限公司&type=ly&abb=示例网络");
        }
    };
    ClickableSpan userTermsSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), "用户服务条款", "http://www.voiceapp.example/newapp/default/#/?app=叫卖广告录音&c=示例网络科技有限公司&type=ly&abb=示例网络");
        }
    };
    ClickableSpan memberSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(getActivity(), "会员服务协议", "http://www.voiceapp.example/newapp/default/#/pages/agreement/agreement?app=叫卖广告录音&c=示例网络科技有限公司&type=ly&abb=示例网络");
        }
    };

    @Override
    public void onClick(View view) {
        // Each channel's two ids behave the same: set payType and swap the two tick icons.
        switch (view.getId()) {
            case R.id.wxpay:
            case R.id.m_wxpay_ll:
                payType = 1;
                wxChooseIv.setImageResource(R.mipmap.icon_choice_red);
                aliChooseIv.setImageResource(R.mipmap.icon_unchoose);
                break;
            case R.id.alipay:
            case R.id.m_alipay_ll:
                payType = 2;
                wxChooseIv.setImageResource(R.mipmap.icon_unchoose);
                aliChooseIv.setImageResource(R.mipmap.icon_choice_red);
                break;
            case R.id.membership_agreement_tv:
                HelpActivity.startWithTitle(requireActivity(), "会员协议", "http://www.voiceapp.example/newapp/default/#/pages/agreement/agreement?app=叫卖广告录音&c=示例网络科技有限公司&type=ly&abb=示例网络");
                break;
            case R.id.m_agree_iv:
                // Toggles the box; agreed is read when paying.
                if (agreed) {
                    agreeIv.setImageResource(R.mipmap.icon_unchoose);
                    agreed = false;
                } else {
                    agreeIv.setImageResource(R.mipmap.icon_choice_red);
                    agreed = true;
                }
                break;
            case R.id.m_pay_tv:
                // Not logged in shows a login prompt. Logged in without agreement shows the
                // agreement dialog, whose confirm ticks the box and pays at once. Otherwise
                // payment starts directly.
                if (UserInfo.getInstance(getActivity()).isLogin()) {
                    if (agreed) {
                        startPay();
                    } else {
                        ShowVipXieyiDialog dialog = new ShowVipXieyiDialog(getActivity());
                        dialog.setListener(new ActionCallback() {
                            @Override
                            public void onAction() {
                                agreeIv.setImageResource(R.mipmap.icon_choice_red);
                                agreed = true;
                                startPay();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    final TwoButtonDialog confirmDialog = new TwoButtonDialog(getActivity(), "温馨提示", "您尚未登录，请先登录!", "登录", "取消");
                    confirmDialog.setListener(new TwoButtonDialog.ConfirmListener() {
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

    @Subscribe(thread = EventThread.MAIN_THREAD, tags = {
            @Tag(value = "refresh")
    })
    public void onRefresh(RefreshEvent refreshEvent) {
        String type = refreshEvent.type;
        // After a successful payment, the coupon file is deleted only if this page started the
        // payment with the coupon applied. "coupon_use" is then posted, which this page also
        // handles by hiding the coupon.
        if (type.equals("pay_vip_success")) {
            couponFilePath = StoragePaths.getCouponPath();
            File couponFile = new File(couponFilePath);
            if (payStarted && couponUsed && couponFile.exists()) {
                couponFile.delete();
                RxBus.get().post("refresh", new RefreshEvent<Object>("coupon_use"));
            }
        }
        if (type.equals("coupon_get")) {
            // The remote switch hides the coupon card entirely.
            if (RemoteConfig.getInstance(getActivity()).isCouponDisabled()) {
                couponLayout.setVisibility(View.GONE);
                return;
            }
            File couponFile = new File(StoragePaths.getCouponPath());
            // Price and description fill the card from the event, but the card and the discount
            // appear only when the coupon file exists and there are plans.
            coupon = refreshEvent.getCoupon();
            couponPriceTv.setText("" + AppUtils.formatDecimal("#.##", coupon.price));
            couponNameTv.setText(coupon.desc);
            if (couponFile.exists()) {
                if (svips.size() > 0) {
                    couponLayout.setVisibility(View.VISIBLE);
                    couponStatusTv.setBgColor(ContextCompat.getColor(getActivity(), R.color.gray));
                    couponStatusTv.setText("已领取");
                    // The discount goes on the first plan: 198 minus 30 gives "168.0", shown as
                    // ￥168.
                    float newPrice = Float.parseFloat(svips.get(0).getPromotionPrice()) - Float.parseFloat(coupon.price);
                    price = "" + newPrice;
                    originalPrice = svips.get(0).getPromotionPrice();
                    couponUsed = true;
                    payTv.setText("确认协议并支付￥" + AppUtils.formatDecimal("#.##", price));
                    // Remaining seconds are end_time minus now/1000. A negative value hides the
                    // card again; otherwise the countdown runs for that many seconds in
                    // milliseconds, so 3600 s left gives a one-hour countdown.
                    long endTime = Long.parseLong(coupon.end_time) - System.currentTimeMillis() / 1000;
                    if (endTime < 0) {
                        couponLayout.setVisibility(View.GONE);
                    } else {
                        couponTimeTv.start(endTime * 1000);
                    }
                }
            }
        }
        if (type.equals("coupon_use")) {
            couponLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vipView = inflater.inflate(R.layout.fragment_svip, null);
        // Registered before initViews and unregistered in onDestroyView, so events arrive only
        // while the view exists.
        RxBus.get().register(this);
        initViews(vipView);
        return vipView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxBus.get().unregister(this);
    }
}
