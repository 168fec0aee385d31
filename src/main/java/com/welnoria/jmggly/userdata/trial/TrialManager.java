package com.welnoria.jmggly.userdata.trial;

import android.content.Context;

import com.welnoria.jmggly.common.trial.HttpClient;

/**
 * Account calls of the start-up and settings screens: the daily status and deleting the account.
 */
public class TrialManager {
    private Context context;

    public interface Callback extends HttpClient.TextReply {
        void onSuccess(String result);

        void onFailed(String msg);
    }

    public TrialManager(Context context) {
        this.context = context;
    }

    /** Deletes the account that the credentials name; the server also ends its sessions. */
    public void unregister(final Callback callback, String authType, String authName, String authPassword, String authUnionid) {
        HttpClient.call(context, "unregister", HttpClient.params("authtype", authType, "authname", authName,
                "authpassword", authPassword, "authunionid", authUnionid), HttpClient.reply(callback, "coins"));
    }

    /** The server's date for today's status. */
    public void fetchStatus(final Callback callback) {
        HttpClient.call(context, "daily", "", HttpClient.reply(callback, "date"));
    }
}
