package com.welnoria.jmggly.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welnoria.jmggly.bl.bizinterface.model.CouponInfos;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.bl.common.StoragePaths;
import com.welnoria.jmggly.ui.usercenter.ChargeActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's voucher: the coupon claimed on the charge page (the coupon file, see UseCouponDialog)
 * while it is still valid, with a button to the charge page; otherwise a note that there is none.
 */
public class VoucherDialog extends ConfirmDialog {

    public VoucherDialog(Activity activity) {
        super(activity);
        setTitle("我的优惠券");
        CouponInfos coupon = null;
        if (new File(StoragePaths.getCouponPath()).exists()) {
            String json = AppUtils.readFileContent(StoragePaths.getCouponPath(), "jmggly2_coupon");
            if (!TextUtils.isEmpty(json)) {
                coupon = new Gson().fromJson(json, CouponInfos.class);
            }
        }
        long endTime = coupon == null || TextUtils.isEmpty(coupon.end_time) ? 0 : Long.parseLong(coupon.end_time);
        if (endTime > System.currentTimeMillis() / 1000) {
            String end = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(endTime * 1000));
            setMessage(AppUtils.formatDecimal("#.##", coupon.price) + "元 " + coupon.desc);
            setDetail("有效期至" + end);
            setNegativeButton("关闭", null);
            setPositiveButton("去使用", 0, 0, v -> activity.startActivity(new Intent(activity, ChargeActivity.class)));
        } else {
            setMessage("暂无可用的优惠券");
            setPositiveButton("知道了", 0, 0, null);
        }
    }
}
