package com.welnoria.jmggly.common.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.welnoria.jmggly.bl.common.FileUtils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The server's remote config (scene "config", fetched by AppConfig.loadConfig). Each value is kept
 * under its own key in the app's preferences file, so the last values stay in use offline; the
 * defaults below apply until the first reply.
 */
public class RemoteConfig {
    private static RemoteConfig instance;
    private final SharedPreferences prefs;

    private RemoteConfig(Context context) {
        prefs = context.getSharedPreferences("iflytts", Context.MODE_PRIVATE);
    }

    public static synchronized RemoteConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RemoteConfig(context.getApplicationContext());
        }
        return instance;
    }

    /** Stores every value of a config reply under its key. */
    public void save(JSONObject config) {
        SharedPreferences.Editor editor = prefs.edit();
        Iterator<String> keys = config.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"status".equals(key) && !"descinfo".equals(key)) {
                editor.putString(key, config.optString(key));
            }
        }
        editor.commit();
    }

    /** Whether a work's file can be used as it is: a readable file at that path. */
    public static boolean isValid(String path) {
        return FileUtils.canReadPath(path);
    }

    private String getString(String key, String def) {
        String value = prefs.getString(key, def);
        return value == null || value.isEmpty() ? def : value;
    }

    private int getInt(String key, int def) {
        try {
            return Integer.parseInt(getString(key, "" + def).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int getMaxTextSize() {
        return getInt("maxTextSize", 300);
    }

    public int getVipMaxTextSize() {
        return getInt("vipMaxTextSize", 3000);
    }

    public int getSvipMaxTextSize() {
        return getInt("svipMaxTextSize", 10000);
    }

    public int getFreeTextLimit() {
        return getInt("freeTextLimit", 300);
    }

    public int getTrialTextLimit() {
        return getInt("trialTextLimit", 30);
    }

    /** The percentage at index 0 and the character threshold at index 1. */
    public String[] getTextBounds() {
        return getString("textBounds", "80|500").split("\\|");
    }

    public int getTextCheckSize() {
        return getInt("textCheckSize", 10);
    }

    public int getTextCheckFlag() {
        return getInt("textCheckFlag", 0);
    }

    /** "|"-separated labels of the content scan that block a text. */
    public String getBlockLabels() {
        return getString("blockLabels", "");
    }

    public boolean isSbcEnabled() {
        return "1".equals(getString("sbcEnabled", "0"));
    }

    /** The VIP and SVIP tips joined by "|". */
    public String getVipTextTip() {
        return getString("vipTip", "开通会员") + "|" + getString("svipTip", "开通超级会员");
    }

    public String getShareHomeSampleUrl() {
        return getString("shareHomeSampleUrl", "");
    }

    /** The two tiers' rates, "r1;r2". */
    public String getCommissionRates() {
        return getString("commissionRates", "0;0");
    }

    public String getMiniProgramStartPath() {
        return getString("miniProgramStartPath", "");
    }

    public int getLocalMusicPrice() {
        return getInt("localMusicPrice", 10);
    }

    public int getChargePrice() {
        return getInt("chargePrice", 10);
    }

    public boolean isCouponDisabled() {
        return "1".equals(getString("couponDisabled", "0"));
    }
}
