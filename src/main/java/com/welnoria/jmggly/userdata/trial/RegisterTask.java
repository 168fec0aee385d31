/*
 * Sends the "register" scene through HttpClient with type, email and password. On success it
 * builds the user with EmailLoginTask.signIn from the reply body and the same three values, saves
 * that user, then reports its account name to the caller. A failure message is passed to the
 * caller unchanged.
 */
package com.welnoria.jmggly.userdata.trial;

import android.content.Context;

import com.welnoria.jmggly.common.trial.HttpClient;
import com.welnoria.jmggly.core.request.EmailLoginTask;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.json.JSONObject;

/**
 * Registers an e-mail account. The server signs the new account in, so the profile page that
 * follows saves to it.
 */
public class RegisterTask {
    private Context context;

    public interface RegisterCallback {
        void onFailed(String errMsg);

        void onSuccess(String name);
    }

    public RegisterTask(Context context) {
        this.context = context;
    }

    public void register(final RegisterCallback callback, final String type, final String email, final String password) {
        HttpClient.call(context, "register", HttpClient.params("type", type, "email", email, "password", password),
                new HttpClient.Reply() {
                    @Override
                    public void onSuccess(JSONObject body) {
                        // The user is built from both the server body and the credentials given to
                        // register.
                        UserInfo userInfo = EmailLoginTask.signIn(body, type, email, password);
                        // Saved before onSuccess runs, so whatever the callback starts comes after
                        // the save.
                        userInfo.save();
                        callback.onSuccess(userInfo.getAccount());
                    }

                    @Override
                    public void onFailed(String message) {
                        callback.onFailed(message);
                    }
                });
    }
}
