// Stand-in for com.mingyang.jni.curl.utils.CryptographicUtils (a private native libcurl wrapper, served
// by no registry): plain Java that keeps the identity the app hands in and hands it back.
package com.mingyang.jni.curl.utils;

import android.content.Context;

public class CryptographicUtils {

    private static String userId = "";
    private static String deviceId = "";
    private static String name = "";
    private static String sex = "";

    public void setUserId(String userId, Context context) {
        CryptographicUtils.userId = userId;
    }

    public void setDeviceId(String deviceId) {
        CryptographicUtils.deviceId = deviceId;
    }

    public void initAppinfo(String deviceId, String name, String sex, String userId, Context context) {
        CryptographicUtils.deviceId = deviceId;
        CryptographicUtils.name = name;
        CryptographicUtils.sex = sex;
        CryptographicUtils.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }
}
