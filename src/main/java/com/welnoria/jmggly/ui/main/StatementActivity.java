/*
 * Shows the privacy and permission statement and reports the user's choice as an RxBus event on
 * the "refresh" tag, with payload "agree_xieyi" or "refuse_xieyi", then finishes. The back key
 * counts as refusal. Two clickable spans mark the policy names in the agreement line and in the
 * permission text. Each span opens HelpActivity with a title and a web address. The span fields
 * are created before onCreate runs, so onCreate can attach them.
 */
package com.welnoria.jmggly.ui.main;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.hwangjr.rxbus.RxBus;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.rxbus.RefreshEvent;
import com.welnoria.jmggly.ui.usercenter.HelpActivity;

/**
 * 权限说明
 */
public class StatementActivity extends Activity implements View.OnClickListener {
    /**
     * These are bound in onCreate and are null before it runs.
     */
    TextView nameTv, xieyiTv, cancelTv, sureTv,contentTv;

    @Override
    public void onBackPressed() {
        // Back sends the same refusal event as the cancel button, so leaving this way still
        // reports a decision.
        RxBus.get()
                .post("refresh", new RefreshEvent<String>("refuse_xieyi"));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statement);
        nameTv = findViewById(R.id.m_name_tv);
        xieyiTv = findViewById(R.id.m_xieyi_tv);
        cancelTv = findViewById(R.id.m_cancle_tv);
        sureTv = findViewById(R.id.m_sure_tv);
        contentTv = findViewById(R.id.m_content_tv);


        nameTv.setText("感谢您使用" + getString(R.string.app_name));
        String agreementText = "您可通过阅读完整的《隐私政策》及《用户协议》了解详情。";
        SpannableStringBuilder style = new SpannableStringBuilder(agreementText);
        // Each range gets its own colour span because setting one span object twice on a Spannable
        // moves it instead of adding a second range.
        ForegroundColorSpan privacySpanColor = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // Offsets 9–15 cover 《隐私政策》 and 16–22 cover 《用户协议》, brackets included, so any edit to the text
        // must move them. The ClickableSpans are field initializers, so they are non-null here.
        style.setSpan(privacySpan, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(privacySpanColor, 9, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan userAgreementSpanColor = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        style.setSpan(userAgreementSpan, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(userAgreementSpanColor, 16, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not pass taps to ClickableSpans, and the
        // links would be coloured but dead.
        xieyiTv.setMovementMethod(LinkMovementMethod.getInstance());
        xieyiTv.setText(style);

        // The leading spaces only indent each item. The tail "隐私政策详情。" anchors the span offsets
        // below.
        String permissionText = "     1.存储-用于缓存发音人、作品、示例等数据，获取本地音频相关信息用于添加作品背景音乐。\n" +
                "    2.设备信息-用于获取IP地址、Wi-Fi、MAC地址、国际移动设备识别码(IMEI)、国际移动用户识别码(IMSI)、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID/SN号/ICCID、SIM 卡IMSI信息、硬件序列号信息）、设备序列号（MEID）、SIM卡信息等设备识别符以判断用户身份、用于帮助app统计线上崩溃和机型信息。\n" +
                "    3.我们将在静默状态下或在后台运行时收集您的设备Mac地址、唯一设备识别码（IMEI/android ID/IDFA/OPENUDID/GUID/SN号/ICCID、SIM 卡IMSI信息、硬件序列号信息）以保障您的账号与使用安全， 在未获得您同意前，我们不会在后台收集您的设备信息。\n" +
                "    4.相机-用于作品导出到电脑/U盘，及拍照朗读等功能。\n" +
                "    5.获取手机软件安装列表-使用第三方登录或进行作品分享，支付时，需识别是否安装相应软件，以调起该软件进行登录授权、分享、支付。\n" +
                "    6.其它权限请查看隐私政策详情。";
        // Offsets count back from the end. "隐私政策详情。" is 7 chars, so length-7 to length-3 spans
        // 隐私政策. permissionText must keep that exact ending.
        SpannableStringBuilder permissionStyle = new SpannableStringBuilder(permissionText);
        ForegroundColorSpan permissionPrivacySpanColor = new ForegroundColorSpan(Color.parseColor("#FF3661"));
        // 末尾的“隐私政策”四个字可点击
        permissionStyle.setSpan(privacySpan, permissionText.length() - 7, permissionText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        permissionStyle.setSpan(permissionPrivacySpanColor, permissionText.length() - 7, permissionText.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentTv.setMovementMethod(LinkMovementMethod.getInstance());
        contentTv.setText(permissionStyle);

        // Both buttons share onClick, which tells them apart by view id.
        sureTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through with no event and the screen stays open.
        switch (v.getId()) {
            case R.id.m_cancle_tv:
                // The event is posted before finish() so the choice is sent even though this
                // screen is closing.
                RxBus.get()
                        .post("refresh", new RefreshEvent<String>("refuse_xieyi"));
                finish();
                break;
            case R.id.m_sure_tv:
                RxBus.get()
                        .post("refresh", new RefreshEvent<String>("agree_xieyi"));
                finish();
                break;
        }
    }

    /**
     * The title is the app name followed by the privacy label, so it follows the app_name
     * resource.
     */
    ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(StatementActivity.this,
                    getString(R.string.app_name) + "隐私政策",
                    "http://www.app.example/newapp/default/#/pages/privacy/xz/privacy?app=叫卖广告录音&c=示例企业&type=ly&abb=示例"
            );
        }
    };
    /**
     * Unlike the privacy link, this title is fixed text and does not use the app name.
     */
    ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            HelpActivity.startWithTitle(StatementActivity.this,
                    "用户服务条款",
                    "http://www.app.example/newapp/default/#/?app=叫卖广告录音&c=示例企业&type=ly&abb=示例"
            );
        }
    };
}
