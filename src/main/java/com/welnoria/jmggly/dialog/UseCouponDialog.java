/*
 * Builds a coupon offer dialog whose views exist from the constructor on, so callers can set the
 * category, coupon and plan before showing it. Each of the three setters calls updatePlan, which
 * writes the plan line only once both coupon and chargeInfo are present, so the setters may come
 * in any order. Tapping a payment label only records and highlights the choice. The OK button
 * dismisses the dialog, saves the coupon to disk and passes the recorded payment type to the
 * listener.
 */
package com.welnoria.jmggly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.bizinterface.model.CouponInfos;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.DesCipher;
import com.welnoria.jmggly.bl.common.FileUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.userdata.listener.DialogClickListener;

/**
 * Offers the coupon on the first plan of the category (0 VIP, 1 SVIP) when the user leaves the
 * charge page. Claiming stores the coupon in the coupon file (read back by ChargeActivity,
 * SvipFragment and VoucherDialog) and reports the chosen payment: onClick(1) WeChat, onClick(2)
 * Alipay.
 */
public class UseCouponDialog extends Dialog {
    private static final int PAY_WECHAT = 1;
    private static final int PAY_ALIPAY = 2;

    private final TextView priceTv;
    private final TextView descTv;
    private final TextView planTv;
    private final TextView wechatTv;
    private final TextView alipayTv;
    private int couponCategory;
    private CouponInfos coupon;
    private ChargeInfo chargeInfo;
    private DialogClickListener listener;
    /**
     * Starts as WeChat; the constructor also calls selectPayType so the highlight matches this
     * default.
     */
    private int payType = PAY_WECHAT;

    public UseCouponDialog(Context context) {
        super(context, R.style.DialogStyle);
        // The layout is set here rather than in onCreate so that findViewById already works when
        // the setters run before show().
        setContentView(R.layout.dialog_use_coupon);
        priceTv = findViewById(R.id.coupon_price_tv);
        descTv = findViewById(R.id.coupon_desc_tv);
        planTv = findViewById(R.id.coupon_plan_tv);
        wechatTv = findViewById(R.id.pay_wechat_tv);
        alipayTv = findViewById(R.id.pay_alipay_tv);
        wechatTv.setOnClickListener(v -> selectPayType(PAY_WECHAT));
        alipayTv.setOnClickListener(v -> selectPayType(PAY_ALIPAY));
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(v -> dismiss());
        findViewById(R.id.dialog_ok_tv).setOnClickListener(v -> claim());
        // Paints the initial highlight; without this call both labels would keep their layout
        // look.
        selectPayType(PAY_WECHAT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is four fifths of the screen width, e.g. 1080 px wide gives 864 px, and its
        // height fits the content.
        getWindow().setLayout(getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Category 0 labels the plan as VIP and any other value as SVIP.
     */
    public void setCouponCategory(int couponCategory) {
        this.couponCategory = couponCategory;
        updatePlan();
    }

    public void setCoupon(CouponInfos coupon) {
        this.coupon = coupon;
        // coupon must be non-null here, since its price and desc are read at once.
        priceTv.setText(AppUtils.formatDecimal("#.##", coupon.price) + "元");
        descTv.setText(coupon.desc);
        updatePlan();
    }

    public void setChargeInfo(ChargeInfo chargeInfo) {
        this.chargeInfo = chargeInfo;
        updatePlan();
    }

    public void setOnConfirmListener(DialogClickListener listener) {
        this.listener = listener;
    }

    /** For example a 98 yuan SVIP plan with a 10 yuan coupon reads "超级会员 98元，用券后88元". */
    private void updatePlan() {
        if (coupon == null || chargeInfo == null) {
            return;
        }
        // Both prices arrive as strings and are parsed as floats. The difference is turned back
        // into a string and formatted with "#.##", so 88.0 shows as "88".
        float newPrice = Float.parseFloat(chargeInfo.getPromotionPrice()) - Float.parseFloat(coupon.price);
        planTv.setText((couponCategory == 0 ? "会员" : "超级会员") + " "
                + AppUtils.formatDecimal("#.##", chargeInfo.getPromotionPrice()) + "元，用券后"
                + AppUtils.formatDecimal("#.##", newPrice + "") + "元");
    }

    private void selectPayType(int type) {
        payType = type;
        // Both labels are repainted on every call, so exactly one of them shows the theme
        // background and white text.
        wechatTv.setBackgroundResource(type == PAY_WECHAT ? R.drawable.rect_theme_5 : R.drawable.rect_gray_5);
        wechatTv.setTextColor(ContextCompat.getColor(getContext(), type == PAY_WECHAT ? R.color.white : R.color.title_txt));
        alipayTv.setBackgroundResource(type == PAY_ALIPAY ? R.drawable.rect_theme_5 : R.drawable.rect_gray_5);
        alipayTv.setTextColor(ContextCompat.getColor(getContext(), type == PAY_ALIPAY ? R.color.white : R.color.title_txt));
    }

    private void claim() {
        // The dialog closes first; the coupon is then saved and the choice reported, in that
        // order.
        dismiss();
        if (coupon != null) {
            // The coupon is stored as JSON encrypted by DesCipher with the same key string that
            // the readers pass when they load it.
            FileUtils.writeFile(StoragePaths.getCouponPath(), DesCipher.encrypt(new Gson().toJson(coupon), "jmggly2_coupon"), false);
        }
        if (listener != null) {
            // The listener receives PAY_WECHAT (1) or PAY_ALIPAY (2), whichever was last selected.
            listener.onClick(payType);
        }
    }
}
