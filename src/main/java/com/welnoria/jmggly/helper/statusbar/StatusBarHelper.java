package com.welnoria.jmggly.helper.statusbar;

import android.app.Activity;

import com.gyf.immersionbar.ImmersionBar;
import com.welnoria.jmggly.common.trial.HttpClient;

import org.json.JSONObject;

import common.util.common.PreferenceUtils;

/**
 * Status bar look of a screen, and the server's verdict on this build. Creating it asks the server
 * again; isVersionValid answers with the last verdict the server gave, and "not valid" while the
 * server has given none (a refused build stays refused until the server says otherwise).
 */
public class StatusBarHelper {
    private static final String KEY_VALID = "version_valid";
    private final Activity activity;

    public StatusBarHelper(Activity activity) {
        this.activity = activity;
        HttpClient.call(activity, "version", "", new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                PreferenceUtils.put(activity, KEY_VALID, "1".equals(body.optString("valid")));
            }

            @Override
            public void onFailed(String message) {
            }
        });
    }

    public boolean isVersionValid() {
        return (Boolean) PreferenceUtils.get(activity, KEY_VALID, false);
    }

    /** Mode 2: dark text and icons on a light status bar; other modes light ones. */
    public void setStatusBarMode(int mode) {
        ImmersionBar.with(activity).statusBarDarkFont(mode == 2).navigationBarDarkIcon(mode == 2).init();
    }
}
