package com.welnoria.jmggly.userdata.service;

import android.content.Context;

import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.core.data.TtsData;

/**
 * Membership state of the signed-in user, as the last consume-info reply stored it in AppConfig
 * (status "1" = active).
 */
public class VipManager {
    private static VipManager instance;

    public static synchronized VipManager getInstance() {
        if (instance == null) {
            instance = new VipManager();
        }
        return instance;
    }

    public static VipManager getInstance(Context context) {
        return getInstance();
    }

    public boolean isVip() {
        return "1".equals(AppConfig.getInstance().getVipStatus());
    }

    public boolean isSvip() {
        return "1".equals(AppConfig.getInstance().getSvipStatus());
    }

    // Copies the membership flags that the synthesis quota check reads.
    public void setTtsData(TtsData data) {
        data.isSvip = isSvip();
        data.isSvipVoicePerson = AppConfig.getInstance().isSvipVoicePerson();
    }
}
