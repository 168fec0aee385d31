/*
 * Reads name, telephone and weixin from the UserInfo singleton at the moment execute runs and
 * posts them as the profile scene; on success the callback receives the reply's descinfo text.
 */
package com.welnoria.jmggly.common.trial;

import android.content.Context;

import com.welnoria.jmggly.userdata.storage.UserInfo;

/**
 * Uploads the profile kept in UserInfo (name, mobile number, WeChat id) to the signed-in account.
 */
public class BindMobileTask {
    private Context context;

    public interface BindMobileCallback extends HttpClient.TextReply {
        void onSuccess(String message);

        void onFailed(String message);
    }

    public BindMobileTask(Context context) {
        this.context = context;
    }

    public void execute(final BindMobileCallback callback) {
        UserInfo userInfo = UserInfo.getInstance();
        // A null field is sent as an empty value by HttpClient's encoding.
        HttpClient.call(context, "profile", HttpClient.params("name", userInfo.name, "telephone", userInfo.telephone,
                "weixin", userInfo.weixin), HttpClient.reply(callback, "descinfo"));
    }
}
