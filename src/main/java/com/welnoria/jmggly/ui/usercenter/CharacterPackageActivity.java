/*
 * Shows a two-column grid of character packages, lets the user pick one and a payment channel, and
 * starts payment through the WeChat or Alipay helper. initView binds the views and wires the
 * clicks, then loadChargeList fills chargeList in the background and preselects the first product.
 * Item clicks replace selectedCharge and update the total label. pay reads selectedCharge and
 * payType, sends users who are not logged in to the login screen, and registers a listener whose
 * success path records an analytics event through reportPaymentFinished.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.ui.adapter.CharacterPackageAdapter;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.common.trial.ChargeProductLoader;
import com.welnoria.jmggly.pay.wxpay.AlipayHelper;
import com.welnoria.jmggly.pay.wxpay.PayStatusListener;
import com.welnoria.jmggly.pay.wxpay.WxPayManager;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.umeng.analytics.MobclickAgent;

import common.util.common.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharacterPackageActivity extends BaseActivity {

    private TextView titleTv;
    private RecyclerView recyclerView;
    private TextView priceTv;
    private TextView payTv;
    private ImageView wxChooseIv;//微信支付
    private ImageView aliChooseIv;//支付宝支付
    private CharacterPackageAdapter adapter;
    /**
     * Cleared and refilled by loadChargeList. The same instance is handed to the adapter in
     * initView, and onItemClick indexes into it by adapter position.
     */
    private List<ChargeInfo> chargeList = new ArrayList<>();
    /**
     * Null until products load or an item is tapped. pay refuses to start while it is null, and
     * reportPaymentFinished reads it after payment.
     */
    private ChargeInfo selectedCharge;
    /**
     * Defaults to Alipay. In pay only the value 1 routes to WeChat, and any other value goes to
     * Alipay.
     */
    private int payType = 2;//1:微信支付 2:阿里支付

    //选择微信支付
    private void selectWechatPay(View view) {
        payType = 1;
        wxChooseIv.setImageResource(R.mipmap.icon_choice_red);
        aliChooseIv.setImageResource(R.mipmap.icon_unchoose);
    }

    //选择阿里支付
    private void selectAliPay(View view) {
        payType = 2;
        wxChooseIv.setImageResource(R.mipmap.icon_unchoose);
        aliChooseIv.setImageResource(R.mipmap.icon_choice_red);
    }

    private void onItemClick(RecyclerView view, View itemView, int position) {
        // position comes from the adapter, so it must lie within chargeList; for a product whose
        // promotionPrice is "9.9" the label reads 总计：￥9.9.
        selectedCharge = chargeList.get(position);
        priceTv.setText(String.format("总计：￥%s", selectedCharge.promotionPrice));
        adapter.setSelectedPosition(position);
    }

    private void pay() {
        // Guards against paying before the product list has loaded or when it came back empty.
        if (selectedCharge == null) {
            toast("请选择购买套餐");
            return;
        }
        // When the user is not logged in, no order is started and the login screen opens instead.
        boolean isLogin = UserInfo.getInstance(MyApplication.getInstance()).isLogin();
        if (isLogin) {
            if (payType == 1) {
                // Both prices are stored as strings and parsed here, so a non-numeric
                // promotionPrice or price throws NumberFormatException before any order starts;
                // the promotion price is passed ahead of the list price.
                WxPayManager.getInstance(this).payRecharge(selectedCharge.productId, Double.parseDouble(selectedCharge.promotionPrice), Double.parseDouble(selectedCharge.price), 5, this);
                // Success records the analytics event; failure only shows a toast.
                WxPayManager.getInstance(this).setCallback(new PayStatusListener() {
                    @Override
                    public void onSuccess(String orderId) {
                        reportPaymentFinished();
                    }

                    @Override
                    public void onFailed(String msg) {
                        toast("支付失败");
                    }
                });
            } else {
                // Same arguments and callbacks as the WeChat branch, sent to the Alipay helper
                // instead.
                AlipayHelper.getInstance(this).payOrder(selectedCharge.productId,Double.parseDouble(selectedCharge.promotionPrice), Double.parseDouble(selectedCharge.price),5,this);

                AlipayHelper.getInstance(this).setCallback(new PayStatusListener() {
                    @Override
                    public void onSuccess(String orderId) {
                        reportPaymentFinished();
                    }

                    @Override
                    public void onFailed(String msg) {
                        toast("支付失败");
                    }
                });
            }
        } else {
            AppUtils.goToLogin(this);
        }
    }

    private void reportPaymentFinished() {
        Map<String, String> props = new HashMap<>();
        // make sure the user store is initialised before its static user id is read
        UserInfo.getInstance(MyApplication.getInstance());
        // The orderid key carries the selected product's id, and amount carries its list price
        // rather than the promotion price.
        props.put("userid", UserInfo.userId);
        props.put("orderid", selectedCharge.productId);
        props.put("amount", selectedCharge.price);
        props.put("item", "字符包");
        MobclickAgent.onEvent(this, "__finish_payment", props);
    }

    private void loadChargeList() {
        // On failure chargeList stays as it was and only a toast is shown.
        new ChargeProductLoader(this).loadChargeProducts(new ChargeProductLoader.Callback() {

            @Override
            public void onFailed(String message) {
                toast("获取套餐失败");
            }

            @Override
            public void onChargeProducts(List<ChargeInfo> chargeInfos) {
                // Skips the whole update when the price label was never assigned, leaving the list
                // untouched.
                if (null == priceTv) {
                    return;
                }
                // Replacing the contents rather than appending keeps repeated loads from
                // duplicating products.
                chargeList.clear();
                chargeList.addAll(chargeInfos);
                adapter.notifyDataChanged();
                // An empty result leaves selectedCharge as it was, so on a first load pay keeps
                // asking for a choice.
                if (chargeList.isEmpty()) {
                    return;
                }
                // Defaults to the first product so the user can pay without tapping an item.
                selectedCharge = chargeList.get(0);
                priceTv.setText(String.format("总计：￥%s", selectedCharge.promotionPrice));
            }
        });
    }

    private void onPayClick(View view) {
        pay();
    }

    private void onBackClick(View view) {
        finish();
    }

    @Override
    public void initView() {

        applyTitleBar(findViewById(R.id.m_root_ll));

        titleTv = findViewById(R.id.m_title_tv);
        recyclerView = findViewById(R.id.recycler_view);
        priceTv = findViewById(R.id.m_price_tv);
        payTv = findViewById(R.id.m_pay_tv);
        wxChooseIv = findViewById(R.id.m_choose_wx_iv);
        aliChooseIv = findViewById(R.id.m_choose_ali_iv);
        titleTv.setText(R.string.character_package);

        findViewById(R.id.m_back_iv).setOnClickListener(view -> onBackClick(view));

        payTv.setOnClickListener(view -> onPayClick(view));

        findViewById(R.id.m_wxpay_ll).setOnClickListener(view -> selectWechatPay(view));

        findViewById(R.id.m_alipay_ll).setOnClickListener(view -> selectAliPay(view));

        adapter = new CharacterPackageAdapter(this);
        // Items appear only after loadChargeList refills this list and notifies the adapter.
        adapter.setData(chargeList);
        adapter.setOnItemClickListener((view, itemView, position) -> onItemClick(view, itemView, position));
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(adapter);

        // Written every time this screen opens, before the products load.
        PreferenceUtils.put(this, "showBuyResourcePacks", true);
        // Called last so that the adapter and priceTv are assigned before the callback can use
        // them.
        loadChargeList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_character_package;
    }
}
