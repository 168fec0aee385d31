/*
 * Signs in with an e-mail address and password under scene "login". On success signIn copies the
 * reply into the shared UserInfo, then the task saves it and passes the reply's descinfo text to
 * the callback. signIn is also used for third-party sign-in, so it leaves saving to the caller,
 * which may add fields first.
 */
package com.welnoria.jmggly.core.request;

import android.content.Context;

import com.welnoria.jmggly.common.trial.HttpClient;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.json.JSONObject;

/**
 * Signs in with an e-mail address and password. On success the account and its session are stored
 * in UserInfo.
 */
public class EmailLoginTask {
    private Context context;

    public interface LoginCallback {
        void onFailed(String message);

        void onSuccess(String message);
    }

    public EmailLoginTask(Context context) {
        this.context = context;
    }

    public void login(final LoginCallback callback, final String type, final String name, final String password) {
        HttpClient.call(context, "login", HttpClient.params("type", type, "name", name, "password", password),
                new HttpClient.Reply() {
                    @Override
                    public void onSuccess(JSONObject body) {
                        signIn(body, type, name, password).save();
                        callback.onSuccess(body.optString("descinfo"));
                    }

                    @Override
                    public void onFailed(String message) {
                        callback.onFailed(message);
                    }
                });
    }

    /**
     * Stores the account and session of a sign-in reply in UserInfo, with the credentials that
     * signed in (the caller saves it).
     */
    public static UserInfo signIn(JSONObject body, String authType, String authName, String authPassword) {
        // getInstance() runs with the reply's userid already set, and the second assignment keeps
        // userId at that value whatever getInstance() does to it.
        UserInfo.userId = body.optString("userid");
        UserInfo userInfo = UserInfo.getInstance();
        UserInfo.userId = body.optString("userid");
        userInfo.sid = body.optString("sid");
        userInfo.name = body.optString("name");
        userInfo.email = body.optString("email");
        userInfo.photo = body.optString("photo");
        // optString gives "" for an absent field; sex falls back to 2 when it is absent or not a
        // number.
        userInfo.sex = body.optInt("sex", 2);
        userInfo.telephone = body.optString("telephone");
        userInfo.weixin = body.optString("weixin");
        userInfo.qq = body.optString("qq");
        userInfo.loaded = true;
        // The credentials passed in, not fields of the reply, are what gets stored.
        userInfo.authType = authType;
        userInfo.authName = authName;
        userInfo.authPassword = authPassword;
        return userInfo;
    }
}
