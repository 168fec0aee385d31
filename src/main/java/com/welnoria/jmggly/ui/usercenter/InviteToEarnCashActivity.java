/*
 * Shows the user's invite-to-earn summary and the ways to share an invitation. initView binds the
 * views, wires the click handlers, sets up the two-tab pager and renders commission rates from
 * remote config into the rate labels and the help text. It then calls loadInviteInfo, whose
 * callback parses the JSON into InviteInfo, fills the counters and keeps the withdrawable amount
 * in cash for the withdraw dialog. The share button opens a bottom dialog with three routes: a
 * WeChat mini-program message built from sharePath, a poster screen, or a promotion link. That
 * link is cached in preferences as "time;url" and reused for 24 hours before it is requested again
 * through InviteRepository.
 */
package com.welnoria.jmggly.ui.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.InviteInfo;
import com.welnoria.jmggly.bl.common.AppUtils;
import com.welnoria.jmggly.dialog.BuyResourceDialog;
import com.welnoria.jmggly.bl.common.ClipboardHelper;
import com.welnoria.jmggly.ui.fragment.InviteToEarnCashFragment;
import com.welnoria.jmggly.ui.main.BaseActivity;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.userdata.storage.UserInfo;
import com.welnoria.jmggly.userdata.trial.InviteInfoLoader;
import com.welnoria.jmggly.userdata.trial.InviteRepository;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import com.google.gson.Gson;

import common.util.common.PreferenceUtils;
import lib.core.util.LogUtils.Logger;

public class InviteToEarnCashActivity extends BaseActivity {

    private SlidingTabLayout slidingTabLayout;
    private ViewPager viewPager;
    private InvitePagerAdapter pagerAdapter;
    /**
     * Two titles, one per pager page; the adapter's getCount must return the same count for the
     * tabs and the pages to line up.
     */
    private final String[] tabTitles = new String[]{"赚钱攻略", "打款晒单"};

    /**
     * The withdrawable amount as a decimal string. It starts at "0", so the withdraw dialog shows
     * the no-commission message until loadInviteInfo succeeds and replaces it.
     */
    private String cash = "0";
    private TextView numberOfInviteesTv;
    private TextView cumulativeIncomeTv;
    private TextView extractedTv;
    private TextView canBeWithdrawnTv;
    private TextView tierOneCommissionRateTv;
    private TextView tierTwoCommissionRateTv;
    private TextView kindTipsTv;
    /**
     * Written by showShareDialog just before the share dialog opens and read by shareMiniProgram,
     * which is only reachable from that dialog.
     */
    private String sharePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_to_earn_cash;
    }

    @Override
    public void initView() {
        View backIv = findViewById(R.id.back);
        View titleRl = findViewById(R.id.title_rl);

        applyTitleBar(titleRl, true);

        slidingTabLayout = (SlidingTabLayout) findViewById(R.id.stl_);
        viewPager = (ViewPager) findViewById(R.id.vp);
        numberOfInviteesTv = (TextView) findViewById(R.id.number_of_invitees_tv);
        cumulativeIncomeTv = (TextView) findViewById(R.id.cumulative_income_tv);
        extractedTv = (TextView) findViewById(R.id.extracted_tv);
        canBeWithdrawnTv = (TextView) findViewById(R.id.can_be_withdrawn_tv);
        tierOneCommissionRateTv = (TextView) findViewById(R.id.tier_one_commission_rate_tv);
        tierTwoCommissionRateTv = (TextView) findViewById(R.id.tier_two_commission_rate_tv);
        kindTipsTv = (TextView) findViewById(R.id.kind_tips_tv);
        View withdrawnTv = findViewById(R.id.withdrawn_tv);
        View shareTv = findViewById(R.id.share_tv);
        View myInvitationTv = findViewById(R.id.my_invitation_tv);

        backIv.setOnClickListener(this::onBackClick);
        withdrawnTv.setOnClickListener(this::onWithdrawClick);
        shareTv.setOnClickListener(this::onShareClick);
        myInvitationTv.setOnClickListener(this::openInvitedList);

        pagerAdapter = new InvitePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The titles array is handed over together with the pager, so its two entries label pages
        // 0 and 1 in order.
        slidingTabLayout.setViewPager(viewPager, tabTitles);

        // The remote string holds the tier-one and tier-two rates separated by ";", in that order.
        // A value without a ";" makes commissionRates[1] throw.
        String[] commissionRates = RemoteConfig.getInstance(this).getCommissionRates().split(";");


        // The tier-two rate is formatted first because it is reused inside the help text below. A
        // stored fraction such as "0.3" is multiplied by 100 at scale 0, giving "30" for the
        // commission_rate format string.
        String secondLevelRate = String.format(getString(R.string.commission_rate), AppUtils.multiplyDecimal(commissionRates[1], "100", 0));
        setRateText(tierOneCommissionRateTv, String.format(getString(R.string.commission_rate), AppUtils.multiplyDecimal(commissionRates[0], "100", 0)));
        setRateText(tierTwoCommissionRateTv, secondLevelRate);
        String kindTipsString = "1、如何提现?\n可在“用户中心->智能客服”联系客服提现。\n\n" +
                "2、为什么我邀请的人充值后，我没有佣金？\n(1)被邀请人需要是没有使用过本产品的新用户。\n(2)被邀请人已经被其他用户邀请过了，不是你邀请的新用户。\n(3)需要通过本页面进行转发或生成专属海报推广才有效\n\n" +
                "3.怎样才能赚更多的佣金？\n尽早邀请新用户锁定下级（即我的下下级），后续下下级用户所有消费都有" + secondLevelRate + "的佣金。\n";
        SpannableStringBuilder kindTipsBuilder = new SpannableStringBuilder(kindTipsString);
        // The spans use fixed character offsets into kindTipsString. Bold ranges 0-7, 28-51 and
        // 132-147 alternate with grey ranges 7-28, 51-132 and 147-end, so together they cover the
        // whole text. Editing any wording before offset 147 means recomputing these offsets.
        kindTipsBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kindTipsBuilder.setSpan(new StyleSpan(Typeface.BOLD), 28, 51, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kindTipsBuilder.setSpan(new StyleSpan(Typeface.BOLD), 132, 147, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kindTipsBuilder.setSpan(new ForegroundColorSpan(getColor(R.color.second_txt)), 7, 28, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kindTipsBuilder.setSpan(new ForegroundColorSpan(getColor(R.color.second_txt)), 51, 132, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The grey span ends at length() rather than at a fixed offset. The variable-width
        // secondLevelRate sits in this last segment, so its width cannot push the other offsets
        // out of place.
        kindTipsBuilder.setSpan(new ForegroundColorSpan(getColor(R.color.second_txt)), 147, kindTipsString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        kindTipsTv.setMovementMethod(LinkMovementMethod.getInstance());
        kindTipsTv.setText(kindTipsBuilder);

        loadInviteInfo();
    }

    // 显示文本中将文字放大
    private void setRateText(TextView textView, String str) {
        // Only the last character of str is enlarged to 24dp. The method relies on str being
        // non-empty, because an empty string would give a span start of -1.
        SpannableStringBuilder builder = new SpannableStringBuilder(str);

        //给最后一个字加上绝对字体大小
        builder.setSpan(new AbsoluteSizeSpan(24, true), str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(builder);
    }

    private void loadInviteInfo() {
        new InviteInfoLoader(this).load(new InviteInfoLoader.InviteInfoCallback() {

            @Override
            public void onSuccess(String body) {
                // An empty body leaves every counter and cash unchanged, so the screen keeps its
                // layout defaults.
                if (!AppUtils.isEmpty(body)) {
                    Gson gson = new Gson();
                    InviteInfo inviteInfo = gson.fromJson(body, InviteInfo.class);

                    setHighlightedText(inviteInfo.inviteNum + "人", numberOfInviteesTv);
                    setHighlightedText(inviteInfo.totalCash + "元", cumulativeIncomeTv);
                    // The already-withdrawn figure is derived rather than sent. It is totalCash
                    // minus cash at scale 0, so for example totalCash "120" and cash "20" give
                    // "100元".
                    setHighlightedText(AppUtils.subtractDecimal(inviteInfo.totalCash, inviteInfo.cash, 0) + "元", extractedTv);

                    // Keeping cash in a field lets showWithdrawInfoDialog choose its message
                    // without another request.
                    cash = inviteInfo.cash;
                    canBeWithdrawnTv.setText(String.format(getString(R.string.can_be_withdrawn), cash));

                    // The invite count is also saved under "number_of_invitees" so that other code
                    // reading preferences can use it without reloading.
                    PreferenceUtils.put(InviteToEarnCashActivity.this, "number_of_invitees", inviteInfo.inviteNum);
                }
            }

            @Override
            public void onFailed(String message) {

            }
        });
    }


    /**
     * Colours and resizes only the last character, which is the unit suffix each caller appends
     * ("人" or "元"). Because that suffix is always present, text is never empty here. For example,
     * "5人" gets both spans on the range 1-2.
     */
    private void setHighlightedText(String text, TextView tv) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        //给最后一个字加上颜色
        builder.setSpan(new ForegroundColorSpan(getColor(R.color.title_txt)), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //给最后一个字加上绝对字体大小
        builder.setSpan(new AbsoluteSizeSpan(18, true), text.length() - 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(builder);
    }

    private void openInvitedList(View view) {
        Intent intent = new Intent(this, InvitedActivity.class);
        startActivity(intent);
    }


    /**
     * Static, so it holds no reference to the activity. Each position is turned into a page by
     * InviteToEarnCashFragment.newInstance.
     */
    private static class InvitePagerAdapter extends FragmentPagerAdapter {

        public InvitePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // The position, 0 or 1, is passed straight through, so the fragment decides which of
            // the two tabs' content it shows.
            return InviteToEarnCashFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    private byte[] getThumbnailBytes() {
        // The cast requires this mipmap to decode to a bitmap drawable. Any other drawable type
        // would throw a ClassCastException here.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable(R.mipmap.ic_weixin_thumb_data);
        Bitmap bitmap = drawable.getBitmap();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG quality 40 keeps the thumbnail small enough for the size limit on mini-program
        // covers.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);//把压缩后的数据存放到baos中
        return baos.toByteArray();
    }

    private void shareToPoster(BuyResourceDialog dialog, View v) {

        // The poster is produced by a separate screen. This method only opens it and then closes
        // the share dialog.
        Intent intent = new Intent(InviteToEarnCashActivity.this, QrCodeActivity2.class);
        startActivity(intent);

        dialog.dismiss();
    }

    private void shareByLine(BuyResourceDialog dialog, View v) {
        // The cached value is "<request time>;<url>", as written by saveShareUrl.
        String value = (String)PreferenceUtils.get(InviteToEarnCashActivity.this, "BizWXGetUrlRequest", "");
        // With no cached link, a new one is fetched. The dialog then appears only after the
        // asynchronous request calls back through onShareUrlReady.
        if(AppUtils.isEmpty(value)) {
            loadShareUrl();
        } else {
            String[] values = value.split(";");
            Gson gson = new Gson();
            Logger.log(gson.toJson(values));
            // 超过24小时再次申请
            String time = AppUtils.subtractDecimal(String.valueOf(System.currentTimeMillis()), values[0], 0);
            if(Long.parseLong(time) >= 24*3600*1000) {
                loadShareUrl();
            } else {
                // Within 24 hours the cached URL after the ";" is reused directly, with no network
                // request.
                showShareLinkDialog(values[1]);
            }
        }
        // The share dialog is dismissed on every branch, whether the link comes from cache or is
        // still loading.
        dialog.dismiss();
    }

    private void shareMiniProgram(BuyResourceDialog dialog, View v) {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl = "https://weixin.qq.com/"; // 兼容低版本的网页链接
        miniProgramObj.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;// 正式版:0，测试版:1，体验版:2
        miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
        Logger.log("miniProgramObj.userName = " + miniProgramObj.userName);
        // sharePath already carries the "?userid=" query built in showShareDialog, so the
        // receiving page can tell who made the invitation.
        miniProgramObj.path = sharePath;            //小程序页面路径；对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = getString(R.string.app_name);                    // 小程序消息title
        msg.description = "";               // 小程序消息desc

        msg.thumbData = getThumbnailBytes();                        // 小程序消息封面图片，小于128k

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        // WXSceneSession sends the message to a chat rather than to Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
        api.sendReq(req);

        dialog.dismiss();
    }


    private void onBackClick(View view) {
        finish();
    }

    private void onWithdrawClick(View view) {
        showWithdrawInfoDialog();
    }

    private void onShareClick(View view) {
        showShareDialog();
    }

    private void loadShareUrl() {
        InviteRepository repository = new InviteRepository(this);
        // The callback receives the repository so it can make a second request with the invite
        // code through requestShareUrl.
        repository.loadInvite(new InviteUserCallback(this, repository));
    }

    /**
     * Second step of fetching the link: it exchanges the invite code for a share URL, and
     * InviteShareUrlCallback reports the result back to this activity.
     */
    public void requestShareUrl(InviteRepository repository, String code) {
        repository.requestInvite(code, new InviteShareUrlCallback(this));
    }

    private void showWithdrawInfoDialog() {
        BuyResourceDialog.Builder builder = new BuyResourceDialog.Builder(this);
        builder.setLayout(R.layout.dialog_tips);
        builder.setGravity(Gravity.CENTER);
        builder.setAnimStyle(R.style.ScaleAnimStyle);
        builder.setClickListener(R.id.ok_tv, (BuyResourceDialog dialog, View view) -> {
            dialog.dismiss();
        });
        // The tips dialog can only be closed through its OK button, not by back or an outside tap.
        builder.setCancelable(false);


        TextView messageTextView = (TextView) builder.findViewById(R.id.content_tv);

        // cash may have a fractional part, such as "12.50".
        double money = new BigDecimal(cash).doubleValue();

        String message = "暂无佣金可提现，快去分享赚佣金吧";
        // 0 gives the "no commission" message, more than 0 and less than 200 gives the minimum-200
        // message, and 200 or more points to customer service. Negative values keep the first message.
        if (money > 0 && money < 200) {
            message = "满200才能提现，继续分享赚佣金吧";
        } else if(money >= 200) {
            message = "可在“用户中心->智能客服”联系客服提现";
        }

        messageTextView.setText(message);

        builder.show();
    }

    private void showShareLinkDialogFromMain(String url) {
        showShareLinkDialog(url);
    }
    private void showShareLinkDialog(String url) {
        Logger.log("url " + " " + url);
        BuyResourceDialog.Builder builder = new BuyResourceDialog.Builder(this);
        builder.setLayout(R.layout.dialog_tips);
        builder.setGravity(Gravity.CENTER);
        builder.setAnimStyle(R.style.ScaleAnimStyle);
        // Pressing OK in the link dialog copies the URL, dismisses the dialog and shows a toast,
        // in that order.
        builder.setClickListener(R.id.ok_tv, (BuyResourceDialog dialog, View view) -> {
            copyLink(url, dialog, view);
        });
        builder.setCancelable(false);


        TextView messageTextView = (TextView) builder.findViewById(R.id.content_tv);
        TextView okTextView = (TextView) builder.findViewById(R.id.ok_tv);

        String message = "成功获取您的专属推广链接（链接有效期时间29天），复制链接分享好友！";
        messageTextView.setText(message);
        // This reuses the generic tips layout and relabels its OK button as "copy".
        okTextView.setText("复制");
        builder.show();
    }

    private void copyLink(String url, BuyResourceDialog dialog, View view) {

        // The activity is passed so the helper can handle any permission step the clipboard copy
        // needs.
        ClipboardHelper.getInstance(this).copyWithPermission(this, url);
        dialog.dismiss();

        toast("复制成功");
    }

    /**
     * Public entry point for the share-URL callback. It saves the URL and shows the link dialog.
     */
    public void onShareUrlReady(String url) {
        saveShareUrl(url);
    }

    /**
     * 保存获取到的推广链接及获取时间，并显示分享链接对话框
     */
    private void saveShareUrl(String url) {
        // Stored as "<millis>;<url>", the format shareByLine splits on ";", with the time first.
        PreferenceUtils.put(InviteToEarnCashActivity.this, "BizWXGetUrlRequest", String.valueOf(System.currentTimeMillis()) + ";" + url);
        // Posted to the UI thread so the dialog can be shown even when this runs on a callback
        // thread.
        runOnUiThread(() -> {
            showShareLinkDialogFromMain(url);
        });
    }



    private void showShareDialog() {
        UserInfo userInfo = UserInfo.getInstance(this);
        // A user who is not logged in is sent to email login, and no share dialog opens on that
        // tap.
        if(!userInfo.isLogin()) {
            Intent intent = new Intent(this, EmailLoginActivity.class);
            startActivity(intent);
            return;
        }

        // Built on every tap from the remote start path and the static UserInfo.userId, so a
        // changed login or config is picked up the next time the dialog opens.
        sharePath = RemoteConfig.getInstance(this).getMiniProgramStartPath() + "?userid="  + UserInfo.userId;
        BuyResourceDialog.Builder builder = new BuyResourceDialog.Builder(this);
        builder.setLayout(R.layout.dialog_share2);
        builder.setGravity(Gravity.BOTTOM);
        builder.setAnimStyle(R.style.BottomAnimStyle);
        builder.setClickListener(R.id.share_weixin, (BuyResourceDialog dialog, View view) -> {
            shareMiniProgram(dialog, view);
        });
        builder.setClickListener(R.id.share_poster, (BuyResourceDialog dialog, View view) -> {

            shareToPoster(dialog, view);
        });
        builder.setClickListener(R.id.share_line, (BuyResourceDialog dialog, View view) -> {
            shareByLine(dialog, view);
        });
        // Unlike the tips dialogs, this bottom sheet can be dismissed without choosing a share
        // target.
        builder.setCancelable(true);
        builder.show();
    }
}
