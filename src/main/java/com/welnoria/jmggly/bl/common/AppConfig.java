/*
 * Keeps the app's persisted settings and cached server values in one private SharedPreferences
 * file, reached through a lazily created singleton. Most members are getter/setter pairs over a
 * single key: setters write with a synchronous commit inside a try that discards any exception,
 * and getters start from a hard-coded default, read the key only when it exists and keep the
 * default if the read throws. A few values go through PreferenceUtils instead, and two voice lists
 * are stored as Gson JSON. The voice-person getters also ask AnchorManager whether to swap the
 * built-in default voice for the first available anchor.
 */
package com.welnoria.jmggly.bl.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.welnoria.jmggly.MyApplication;
import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.AnchorDetail;
import com.welnoria.jmggly.bl.tts.Anchor;
import com.welnoria.jmggly.bl.tts.AnchorManager;
import com.welnoria.jmggly.bl.tts.VoicePerson;
import com.welnoria.jmggly.common.config.RemoteConfig;
import com.welnoria.jmggly.common.trial.HttpClient;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import common.util.common.PreferenceUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import lib.core.util.LogUtils;

/**
 * Only getInstance() is synchronized; every other member reads and writes prefs and the public
 * fields without locking, and each accessor pair must use the same key string.
 */
public class AppConfig {
    /**
     * Opened once in the constructor with MODE_PRIVATE; all direct reads and writes below go
     * through this one handle, so they see each other's committed values.
     */
    private SharedPreferences prefs;
    private static AppConfig instance;
    /**
     * Kept for the user store, the HTTP call, RemoteConfig and the PreferenceUtils calls, all of
     * which need a Context after construction.
     */
    private Context context;

    private AppConfig(Context context){
        this.context = context;
        this.prefs = context.getSharedPreferences("iflytts", Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance on first call from MyApplication.getInstance(); synchronized so two
     * threads calling first at the same time cannot create two instances.
     */
    public static synchronized AppConfig getInstance(){
        if(instance == null){
            instance = new AppConfig(MyApplication.getInstance());
        }
        return instance;
    }

    // App and user identity handed to the request signer at start-up; filled by load().
    public String channel = "";
    public String name = "";
    public String sex = "";

    /**
     * Reloads the identity values: the install channel from the manifest and the stored user's
     * name and sex.
     */
    public void load() {
        // The channel comes from AppUtils and the name and sex from UserInfo; sex is turned into
        // text with String.valueOf so all three fields are strings.
        channel = AppUtils.getChannel();
        UserInfo userInfo = UserInfo.getInstance(context);
        name = userInfo.name;
        sex = String.valueOf(userInfo.sex);
    }

    /**
     * Reloads the identity values and fetches the server's remote config into RemoteConfig; on a
     * failure the stored values stay in use.
     */
    public void loadConfig() {
        // load() runs first so the identity fields are refreshed before the config request is
        // issued.
        load();
        HttpClient.call(context, "config", "", new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                // The whole response body goes to RemoteConfig, which owns storing it; nothing
                // here inspects the JSON.
                RemoteConfig.getInstance(context).save(body);
            }

            // The failure message is dropped: nothing is logged, retried or changed here.
            @Override
            public void onFailed(String message) {
            }
        });
    }

    /**
     * commit() writes synchronously and returns a success flag that is ignored; if an exception is
     * thrown, it is swallowed and the previous value stays stored.
     */
    public void setRecordSamplesVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("RecordSamplesVersion", version);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 until a version has been saved; the contains check and the catch together mean a
     * missing key, or one stored with a different type, both yield 0.
     */
    public int getRecordSamplesVersion() {
        int version = 0;
        try {
            if (prefs.contains("RecordSamplesVersion")) {
                version = prefs.getInt("RecordSamplesVersion", version);
            }
        } catch (Exception e) {
        }
        return version;
    }

    public void setTextSamplesVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("TextSamplesVersion", version);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public int getTextSamplesVersion() {
        // The default is 1 here, unlike the record-sample version's 0, so before any save the text
        // samples report version 1.
        int version = 1;
        try {
            if (prefs.contains("TextSamplesVersion")) {
                version = prefs.getInt("TextSamplesVersion", version);
            }
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Off by default: returns false until setIsVoiceEmotion has stored a value.
     */
    public boolean isVoiceEmotion() {
        boolean b = false;
        try {
            if (prefs.contains("IsVoiceEmotion")) {
                b = prefs.getBoolean("IsVoiceEmotion", false);
            }
        } catch (Exception e) {
        }
        return b;
    }

    public void setIsVoiceEmotion(boolean b) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsVoiceEmotion", b);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public String getVoiceEmotion() {
        // Returns an empty string until a value is saved under VoiceEmotion.
        String emotion = "";
        try {
            if (prefs.contains("VoiceEmotion")) {
                emotion = String.valueOf(prefs.getString("VoiceEmotion", ""));
            }
        } catch (Exception e) {
        }
        return emotion;
    }

    public void setVoiceEmotion(String voiceEmotion) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoiceEmotion", voiceEmotion);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public String getVoiceLanguage() {
        // The language falls back to "zh" both when the key is missing and when reading it fails.
        String language = "zh";
        try {
            if (prefs.contains("VoiceLanguage")) {
                language = String.valueOf(prefs.getString("VoiceLanguage", "zh"));
            }
        } catch (Exception e) {

        }
        return language;
    }

    public void setVoiceLanguage(String voiceLanguage) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoiceLanguage", voiceLanguage);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Speed is stored as an int but returned as text: after setVoiceSpeed(70) this returns "70",
     * and before any save it returns "50".
     */
    public String getVoiceSpeed() {
        String speed = "50";
        try {
            if (prefs.contains("VoiceSpeed")) {
                speed = String.valueOf(prefs.getInt("VoiceSpeed", 50));
            }
        } catch (Exception e) {
        }
        return speed;
    }

    public void setVoiceSpeed(int speed) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("VoiceSpeed", speed);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string until setVoiceDegree has saved a value.
     */
    public String getVoiceDegree() {
        String degree = "";
        try {
            if (prefs.contains("VoiceDegree")) {
                degree = String.valueOf(prefs.getString("VoiceDegree", ""));
            }
        } catch (Exception e) {
        }
        return degree;
    }

    public void setVoiceDegree(String voiceDegree) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoiceDegree", voiceDegree);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * The stored id, or the default al_sijia, is read first and may then be replaced below.
     */
    public String getVoicePersonId() {
        String id = "al_sijia";
        try {
            if (prefs.contains("VoicePersonId")) {
                id = prefs.getString("VoicePersonId", "al_sijia");
            }
        } catch (Exception e) {
        }

        // When the id is still al_sijia, AnchorManager reports that voice disabled and at least
        // one anchor exists, the first anchor's id is returned instead; the stored value is not
        // rewritten. With an empty anchor list the al_sijia id is returned as is.
        if (id.equals("al_sijia") && !AnchorManager.instance().isSiJiaEnable &&
                AnchorManager.instance().getAnchors().size() > 0) {
            // get(0) is cast to Anchor, so the anchor list must hold Anchor objects; the id is
            // taken from its detail's anchor record.
            id = ((Anchor) AnchorManager.instance().getAnchors().get(0)).getDetail().getAnchor().getId();
        }
        return id;
    }

    public void setVoicePersonId(String id) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoicePersonId", id);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors getVoicePersonId using the default name: when both id and name still hold their
     * defaults and the default voice is disabled, both resolve to the same first anchor, so the
     * pair stays matched.
     */
    public String getVoicePersonName() {
        String name = "思佳";
        try {
            if (prefs.contains("VoicePersonName")) {
                name = prefs.getString("VoicePersonName", "思佳");
            }
        } catch (Exception e) {
        }

        if (name.equals("思佳") && !AnchorManager.instance().isSiJiaEnable &&
                AnchorManager.instance().getAnchors().size() > 0) {
            name = ((Anchor) AnchorManager.instance().getAnchors().get(0)).getDetail().getAnchor().getName();
        }
        return name;
    }

    public void setVoicePersonName(String name) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VoicePersonName", name);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * The default is the woman_1 mipmap resource id; what is saved and returned is the raw
     * resource int.
     */
    public int getVoicePersonIcon() {
        int icon = R.mipmap.woman_1;
        try {
            if (prefs.contains("VoicePersonIcon")) {
                icon = prefs.getInt("VoicePersonIcon", R.mipmap.woman_1);
            }
        } catch (Exception e) {
        }
        return icon;
    }

    public void setVoicePersonIcon(int id) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("VoicePersonIcon", id);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Enabled by default: returns true unless false has been saved under IsDraftEnable.
     */
    public boolean isDraftEnable() {
        boolean b = true;
        try {
            if (prefs.contains("IsDraftEnable")) {
                b = prefs.getBoolean("IsDraftEnable", true);
            }
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Getter and setter share the key spelled ISShowNextTip, with a default of true, so the tip
     * shows until setShowNextTip(false) is called.
     */
    public boolean isShowNextTip() {
        boolean b = true;
        try {
            if (prefs.contains("ISShowNextTip")) {
                b = prefs.getBoolean("ISShowNextTip", true);
            }
        } catch (Exception e) {
        }
        return b;
    }

    public void setShowNextTip(boolean b) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("ISShowNextTip", b);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public boolean isClipboardEnable() {
        // On API level Q (29) and above this always returns false, whatever was saved; below that
        // the stored flag applies, defaulting to true.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.Q) {
            return false;
        }
        boolean b = true;
        try {
            if (prefs.contains("IsClipboardEnable")) {
                b = prefs.getBoolean("IsClipboardEnable", true);
            }
        } catch (Exception e) {
        }
        return b;
    }

    public void setClipboardEnable(boolean b) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsClipboardEnable", b);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public void setBackgroundMusicUrl(String url) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("BackgroundMusicUrl", url);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string until the BackgroundMusicPath key exists.
     */
    public String getBackgroundMusicPath() {
        String path = "";
        try {
            if (prefs.contains("BackgroundMusicPath")) {
                path = prefs.getString("BackgroundMusicPath", "");
            }
        } catch (Exception e) {
        }
        return path;
    }

    public void setIsBackgroundMusic(boolean b) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsBackgroundMusic", b);
            editor.commit();
        } catch (Exception e) {

        }
    }

    /**
     * Background music counts as on until setIsBackgroundMusic(false) is saved.
     */
    public boolean isBackgroundMusic() {
        boolean b = true;
        try {
            if (prefs.contains("IsBackgroundMusic")) {
                b = prefs.getBoolean("IsBackgroundMusic", true);
            }
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Defaults to 0.5; the saved float is returned as is, with no clamping to any range.
     */
    public float getBackgroundMusicVolume() {
        float value = 0.5f;
        try {
            if (prefs.contains("BackgroundMusicVolume")) {
                value = prefs.getFloat("BackgroundMusicVolume", value);
            }
        } catch (Exception e) {
        }
        return value;
    }

    public void setBackgroundMusicVolume(float value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("BackgroundMusicVolume", value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Uses the same 0.5 default as the background-music volume, so the two start balanced.
     */
    public float getTextVolume() {
        float value = 0.5f;
        try {
            if (prefs.contains("TextVolume")) {
                value = prefs.getFloat("TextVolume", value);
            }
        } catch (Exception e) {
        }
        return value;
    }

    public void setTextVolume(float value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putFloat("TextVolume", value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 until a background-music version has been saved.
     */
    public int getBackgroundMusicVersion() {
        int value = 0;
        try {
            if (prefs.contains("BackgroundMusicVersion")) {
                value = prefs.getInt("BackgroundMusicVersion", value);
            }
        } catch (Exception e) {
        }
        return value;
    }

    public void setBackgroundMusicVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("BackgroundMusicVersion", version);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public void setBackgroundMusicName(String name) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("BackgroundMusicName", name);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string until setBackgroundMusicName has saved a name.
     */
    public String getBackgroundMusicName() {
        String name = "";
        try {
            if (prefs.contains("BackgroundMusicName")) {
                name = prefs.getString("BackgroundMusicName", name);
            }
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Written under the all-lowercase key samplelistversion; the getter below must use the same
     * spelling.
     */
    public void setSampleListVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("samplelistversion", version);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 when the samplelistversion key is absent or unreadable.
     */
    public int getSampleListVersion() {
        int version = 0;
        try {
            if (prefs.contains("samplelistversion")) {
                version = prefs.getInt("samplelistversion", 0);
            }
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Starts at 1 rather than 0 when nothing is saved, like the text-sample version.
     */
    public int getAnchorDetailVersion() {
        int version = 1;
        try {
            if (prefs.contains("AnchorDetailVersion")) {
                version = prefs.getInt("AnchorDetailVersion", version);
            }
        } catch (Exception e) {
        }
        return version;
    }

    public void setAnchorDetailVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("AnchorDetailVersion", version);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string until setVipStatus has stored a status.
     */
    public String getVipStatus() {
        String VipStatus = "";
        try {
            if (prefs.contains("VipStatus")) {
                VipStatus = prefs.getString("VipStatus", "");
            }
        } catch (Exception e) {
        }
        return VipStatus;
    }

    public void setVipStatus(String VipStatus) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VipStatus", VipStatus);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public String getVipEndTime() {
        String endtime = "";
        try {
            if (prefs.contains("VipEndTime")) {
                endtime = prefs.getString("VipEndTime", "");
            }
        } catch (Exception e) {
        }
        return endtime;
    }

    public void setVipEndTime(String endtime) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VipEndTime", endtime);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * When AppUtils.isEmpty accepts the value, "0" is saved in its place, so the stored day count
     * is never left blank.
     */
    public void setVipDays(String days) {
        if(AppUtils.isEmpty(days)){
            days = "0";
        }
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VipDays", days);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Same blank-to-"0" rule as setVipDays, which matches the "0" default of getVipTextSize.
     */
    public void setVipTextSize(String textsize) {
        if(AppUtils.isEmpty(textsize)){
            textsize = "0";
        }
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("VipTextSize", textsize);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * The "0" default here matches what the setter substitutes for a blank value, so callers see
     * "0" either way.
     */
    public String getVipTextSize() {
        String textsize = "0";
        try {
            if (prefs.contains("VipTextSize")) {
                textsize = prefs.getString("VipTextSize", "0");
            }
        } catch (Exception e) {
        }
        return textsize;
    }

    /**
     * Saved under the lowercase key viptextnum, which getVipTextNum reads; blank input becomes
     * "0".
     */
    public void setVipTextNum(String textnum) {
        if(AppUtils.isEmpty(textnum)){
            textnum = "0";
        }
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("viptextnum", textnum);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public void setSvipTextNumMonth(String textnum) {
        if(AppUtils.isEmpty(textnum)){
            textnum = "0";
        }
        // Written through PreferenceUtils (the same "iflytts" file); no getter in this class reads it.
        PreferenceUtils.put(context, "sviptextnumMonth", textnum);
    }

    /**
     * Same blank-to-"0" rule, but stored through PreferenceUtils under viptextnumMonth rather than
     * through prefs.
     */
    public void setVipTextNumMonth(String textnum) {
        if(AppUtils.isEmpty(textnum)){
            textnum = "0";
        }
        PreferenceUtils.put(context, "viptextnumMonth", textnum);
    }

    /**
     * Parses the month count and caps it at 99, so "120" is saved as "99" while "12" stays "12";
     * values below 99, negatives included, pass through. parseInt runs outside the try, so a null
     * or non-numeric string throws NumberFormatException to the caller and nothing is saved.
     */
    public void setUpSvipMonth(String month) {
        int month1 = Integer.parseInt(month);
        if(month1 > 99){
            month1 = 99;
        }
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // The capped int is turned back into text, so the key always holds a string.
            editor.putString("UpSVipMonth", month1 + "");
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns "0" until viptextnum has been written.
     */
    public String getVipTextNum() {
        String textnum = "0";
        try {
            if (prefs.contains("viptextnum")) {
                textnum = prefs.getString("viptextnum", "0");
            }
        } catch (Exception e) {
        }
        return textnum;
    }

    /**
     * Blank input is saved as "0" under FreeTextNum.
     */
    public void setFreeTextNum(String textsize) {
        if(AppUtils.isEmpty(textsize)){
            textsize = "0";
        }
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("FreeTextNum", textsize);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Blank input is saved as "0" under FreeTextSize.
     */
    public void setFreeTextSize(String textsize) {
        if(AppUtils.isEmpty(textsize)){
            textsize = "0";
        }
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("FreeTextSize", textsize);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string until setSvipStatus has stored a status.
     */
    public String getSvipStatus() {
        String SVipStatus = "";
        try {
            if (prefs.contains("SVipStatus")) {
                SVipStatus = prefs.getString("SVipStatus", "");
            }
        } catch (Exception e) {
        }
        return SVipStatus;
    }

    public void setSvipStatus(String SVipStatus) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SVipStatus", SVipStatus);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns an empty string until setSvipEndTime has stored an end time.
     */
    public String getSvipEndTime() {
        String endtime = "";
        try {
            if (prefs.contains("SVipEndTime")) {
                endtime = prefs.getString("SVipEndTime", "");
            }
        } catch (Exception e) {
        }
        return endtime;
    }

    public void setSvipEndTime(String endtime) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SVipEndTime", endtime);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Blank input is saved as "0" under SVipDays.
     */
    public void setSvipDays(String days) {
        if(AppUtils.isEmpty(days)){
            days = "0";
        }
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("SVipDays", days);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Stored as text under IsShowText, with blank input replaced by "0".
     */
    public void setIsShowText(String days) {
        if(AppUtils.isEmpty(days)){
            days = "0";
        }
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("IsShowText", days);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns false until setSvipVoicePerson has saved a flag.
     */
    public boolean isSvipVoicePerson() {
        boolean b = false;
        try {
            if (prefs.contains("IsSVipVoicePerson")) {
                b = prefs.getBoolean("IsSVipVoicePerson", false);
            }
        } catch (Exception e) {
        }
        return b;
    }

    /**
     * Stores true only when num equals "1"; "0", "2" or any other text stores false. A null num
     * throws inside the try, so nothing is written and the old flag stays.
     */
    public void setSvipVoicePerson(String num) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsSVipVoicePerson", num.equals("1"));
            editor.commit();
        } catch (Exception e) {
        }
    }

    public void setRealVideoUrl(String realVideoUrl) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("RealVideoUrl", realVideoUrl);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Saved as an int under consume_num; getConsumeNum returns 0 until then.
     */
    public void setConsumeNum(int num) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("consume_num", num);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public int getConsumeNum() {
        int num = 0;
        try {
            if (prefs.contains("consume_num")) {
                num = prefs.getInt("consume_num", 0);
            }
        } catch (Exception e) {
        }
        return num;
    }

    public void setDelAds(boolean isDelAds) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("IsDelAds", isDelAds);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Serializes the list with Gson and saves it through PreferenceUtils rather than prefs; a
     * failure is logged with its message instead of being silently dropped.
     */
    public void setVoiceList(List<AnchorDetail.AnchorBean> data) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(data);
            PreferenceUtils.put(context, "VoiceList", json);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
    }

    public void setTodayCoins(int coins) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("todayCoins", coins);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 until setTodayCoins has stored a count.
     */
    public int getTodayCoins() {
        int coins = 0;
        try {
            if (prefs.contains("todayCoins")) {
                coins = prefs.getInt("todayCoins", 0);
            }
        } catch (Exception e) {
        }
        return coins;
    }

    public void setCharacterPackageVersion(int version) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("characterPackageVersion", version);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 until a character-package version has been saved.
     */
    public int getCharacterPackageVersion() {
        int version = 0;
        try {
            if (prefs.contains("characterPackageVersion")) {
                version = prefs.getInt("characterPackageVersion", 0);
            }
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Reads the VoiceList JSON through PreferenceUtils; the long literal passed to it is a
     * fallback array of five voice entries. The text must be a JSON array, because parsing and
     * getAsJsonArray run outside any try.
     */
    public List<AnchorDetail.AnchorBean> getVoiceList(){
        List<AnchorDetail.AnchorBean> data = new ArrayList<>();
        JsonParser parser = new JsonParser();
        String json = (String) PreferenceUtils.get(context, "VoiceList",
                "[{\"id\":\"al_sijia\",\"issvip\":\"0\",\"lg\":\"zh_en\",\"name\":\"思佳\",\"url\":\"http://media.example/audio/voicepersion/al_sijia_i_1.mp3\"},{\"id\":\"tx_101004\",\"issvip\":\"0\",\"lg\":\"cn\",\"name\":\"智云\",\"url\":\"http://media.example/audio/voicepersion/tx_101004_i.mp3\"},{\"id\":\"al_sijing\",\"issvip\":\"0\",\"lg\":\"zh\",\"name\":\"思婧\",\"url\":\"http://media.example/audio/voicepersion/al_sijing_i.mp3\"},{\"id\":\"soft_zh-CN-YunxiNeural\",\"issvip\":\"1\",\"lg\":\"zh\",\"name\":\"在宇\",\"url\":\"https:\\/\\/media.example\\/audio\\/voicepersion\\/soft_zh-CN-YunxiNeural_i.mp3\"},{\"id\":\"soft_zh-CN-YunxiNeural\",\"issvip\":\"1\",\"lg\":\"zh\",\"name\":\"齐光\",\"url\":\"https://media.example/audio/voicepersion/soft_zh-CN-YunxiNeural_i.mp3\"}]");
        Gson gson = new Gson();
        // Each array element is mapped to an AnchorBean by Gson and appended in order, so the list
        // keeps the JSON order.
        for (JsonElement element : parser.parse(json).getAsJsonArray()) {
            AnchorDetail.AnchorBean model = gson.fromJson(element,
                    AnchorDetail.AnchorBean.class);
            data.add(model);
        }
        return data;
    }

    /**
     * Unlike setVoiceList, this list is written straight to prefs; a serialization or write
     * failure is swallowed.
     */
    public void setMultiVoiceList(List<VoicePerson> data){
        try{
            Gson gson = new Gson();
            String json = gson.toJson(data);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("MultiVoiceList", json);
            editor.commit();
        } catch (Exception e){

        }
    }

    /**
     * With nothing saved, the "[]" default parses to an empty list.
     */
    public List<VoicePerson> getMultiVoiceList(){
        List<VoicePerson> data = new ArrayList<>();
        String json = prefs.getString("MultiVoiceList", "[]");
        JsonParser parser = new JsonParser();
        Gson gson = new Gson();
        for (JsonElement element : parser.parse(json).getAsJsonArray()) {
            VoicePerson model = gson.fromJson(element,
                    VoicePerson.class);
            // Entries whose input AppUtils.isEmpty reports empty are dropped, so the returned list
            // can be shorter than the one saved.
            if(!AppUtils.isEmpty(model.input))
                data.add(model);
        }
        return data;
    }

    /**
     * Once the key is removed, getVoiceList returns its built-in fallback list again.
     */
    public void clearVoiceList(){
        PreferenceUtils.remove(context, "VoiceList");
    }

    /**
     * Not wrapped in a try, so any exception from the editor reaches the caller.
     */
    public void clearMultiVoiceList(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("MultiVoiceList");
        editor.commit();
    }

    public void setToday(String value){
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("isToday", value);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Returns "0" until setToday has stored a value under isToday.
     */
    public String getToday(){
        String isToday = "0";
        try {
            if (prefs.contains("isToday")) {
                isToday = prefs.getString("isToday", "0");
            }
        } catch (Exception e) {
        }
        return isToday;
    }

    /**
     * Read through PreferenceUtils with "" as the fallback, pairing with setFeedBackUrl below.
     */
    public String getFeedBackUrl(){
        return (String)PreferenceUtils.get(context, "FeedBackUrl", "");
    }

    public void setFeedBackUrl(String url){
        PreferenceUtils.put(context, "FeedBackUrl", url);
    }
}
