/*
 * Picks a route by medium: WeChat and Moments go through the WeChat SDK as a web-page message, and
 * QQ through a send intent locked to its package. Any other medium, null included, goes through
 * the system chooser. The singleton keeps only the application context, for the SDK; the ctx of
 * each call shows toasts, reads strings and starts activities.
 */
package com.welnoria.jmggly.core.share;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.common.util.ToastHelper;
import com.welnoria.jmggly.userdata.storage.AudioItem;

/**
 * Shares a sample's or work's page (AudioItem.shareUrl) to WeChat, WeChat Moments, QQ, or, with a
 * null medium, to any app through the system chooser. A target app that is absent is told to the
 * user.
 */
public class ShareHelper {
    private static ShareHelper instance;
    private final Context context;

    private ShareHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ShareHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ShareHelper(context);
        }
        return instance;
    }

    public void share(Context ctx, AudioItem item, SHARE_MEDIA media) {
        // A null title falls back to the app's name, on every route.
        String title = item.title != null ? item.title : ctx.getString(R.string.app_name);
        if (media == SHARE_MEDIA.WEIXIN || media == SHARE_MEDIA.WEIXIN_CIRCLE) {
            shareToWeChat(ctx, item, title, media == SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (media == SHARE_MEDIA.QQ) {
            Intent intent = textIntent(title, item.shareUrl);
            // setPackage limits the intent to QQ; resolveActivity returns null when no QQ activity
            // can take it.
            intent.setPackage("com.tencent.mobileqq");
            if (intent.resolveActivity(ctx.getPackageManager()) == null) {
                ToastHelper.showToast(ctx, "您还没有安装QQ");
                return;
            }
            ctx.startActivity(intent);
        } else {
            ctx.startActivity(Intent.createChooser(textIntent(title, item.shareUrl), "分享到:"));
        }
    }

    private void shareToWeChat(Context ctx, AudioItem item, String title, boolean moments) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = item.shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp makes each transaction distinct: "webpage" followed by the current
        // milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // Moments posts to the timeline; otherwise the page goes to a chat the user picks.
        req.scene = moments ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // sendReq is false when WeChat is not installed (or refuses the request).
        if (!api.sendReq(req)) {
            ToastHelper.showToast(ctx, "您还没有安装微信");
        }
    }

    private static Intent textIntent(String title, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // The text carries the title, a space and the URL, so targets that show only EXTRA_TEXT
        // still get the title.
        intent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
        return intent;
    }
}
