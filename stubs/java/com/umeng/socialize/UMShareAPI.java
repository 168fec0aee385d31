// Stand-in for Umeng share's UMShareAPI (com.umeng.socialize; not served by any registry). A sign-in
// service is not rebuilt: getPlatformInfo authorises at once and hands over the profile of one user
// made from this device (its Android id), as WeChat or QQ would after the user agreed. Sharing is
// not touched: WeChat and QQ stay not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public final class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        String device = String.valueOf(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        String id = platform.getName() + Integer.toHexString(device.hashCode());
        Map<String, String> profile = new HashMap<>();
        profile.put("name", (platform == SHARE_MEDIA.QQ ? "QQ用户" : "微信用户") + id.substring(id.length() - 4));
        profile.put(platform == SHARE_MEDIA.QQ ? "uid" : "openid", id);
        profile.put("gender", "男");
        profile.put("iconurl", "");
        listener.onComplete(platform, 0, profile);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, 0, new HashMap<>());
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
