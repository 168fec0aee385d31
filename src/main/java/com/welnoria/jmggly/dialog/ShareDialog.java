/*
 * Presents share targets as a full-width sheet at the bottom of the screen. Each target button
 * closes the sheet and passes the current item and a SHARE_MEDIA value to the application-wide
 * ShareHelper; the more button passes null. setItem must be called before a tap, because share
 * sends whatever item is held at that moment.
 */
package com.welnoria.jmggly.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.core.share.ShareHelper;
import com.welnoria.jmggly.userdata.storage.AudioItem;

/**
 * Bottom sheet that shares an item's page to WeChat, WeChat Moments, QQ or other apps (the system
 * chooser) through ShareHelper.
 */
public class ShareDialog extends Dialog {
    private final Context context;
    private final TextView titleTv;
    /**
     * Set through setItem and null until then; it is passed as-is to ShareHelper.
     */
    private AudioItem item;

    public ShareDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        setContentView(R.layout.dialog_share);
        titleTv = findViewById(R.id.dialog_title_tv);
        titleTv.setText("分享作品");
        findViewById(R.id.share_wechat_tv).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.share_circle_tv).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN_CIRCLE));
        findViewById(R.id.share_qq_tv).setOnClickListener(v -> share(SHARE_MEDIA.QQ));
        // null is the media value used for the more button.
        findViewById(R.id.share_more_tv).setOnClickListener(v -> share(null));
        findViewById(R.id.dialog_cancel_tv).setOnClickListener(v -> dismiss());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, gravity and animation are set in onCreate, which runs on the first show, once
        // the window exists.
        Window window = getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomAnimStyle);
    }

    public void setItem(AudioItem item) {
        this.item = item;
    }

    /** A home sample is shared as a sample, anything else as the user's work. */
    public void setFromSample(boolean fromSample) {
        titleTv.setText(fromSample ? "分享样音" : "分享作品");
    }

    private void share(SHARE_MEDIA media) {
        // The sheet closes first, before the share call runs.
        dismiss();
        // The helper is obtained with the application object, while share gets the context that
        // was passed to this dialog's constructor.
        ShareHelper.getInstance(MyApplication.getInstance()).share(context, item, media);
    }
}
