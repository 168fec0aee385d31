/*
 * Signs in through a third-party platform. login() posts every ParamInfo field under scene
 * "thirdlogin". On success it reuses EmailLoginTask.signIn to fill UserInfo, adds the union id and
 * saves, and only then tells the callback. One shared instance serves the app.
 */
package com.welnoria.jmggly.core.net;

import android.content.Context;

import com.welnoria.jmggly.bl.bizinterface.model.ParamInfo;
import com.welnoria.jmggly.common.trial.HttpClient;
import com.welnoria.jmggly.core.request.EmailLoginTask;
import com.welnoria.jmggly.userdata.storage.UserInfo;

import org.json.JSONObject;

/**
 * Third-party sign-in: the profile that the platform's authorisation gave is sent to the server,
 * which answers with the account and its session.
 */
public class ApiHelper {
    private static ApiHelper instance;
    private Context context;

    public interface ActionCallback {
        void onFailed(String msg);

        void onSuccess();
    }

    /**
     * Synchronized so concurrent first calls build a single instance. Only the application context
     * of the first call is kept, so no Activity is held, and the context passed in later calls is
     * ignored.
     */
    public static synchronized ApiHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ApiHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ApiHelper(Context context) {
        this.context = context;
    }

    public void login(final ParamInfo info, final ActionCallback callback) {
        HttpClient.call(context, "thirdlogin", HttpClient.params("authtype", info.authtype, "authname", info.authname,
                "authpassword", info.authpassword, "authunionid", info.authunionid, "name", info.name, "sex", info.sex,
                "photo", info.photo, "qq", info.qq, "telephone", info.telephone, "weixin", info.weixin, "email", info.email),
                new HttpClient.Reply() {
                    @Override
                    public void onSuccess(JSONObject body) {
                        UserInfo userInfo = EmailLoginTask.signIn(body, info.authtype, info.authname, info.authpassword);
                        // signIn does not set the union id, so it is added here before the save;
                        // null becomes "" so the stored value is never null.
                        userInfo.authUnionid = info.authunionid == null ? "" : info.authunionid;
                        userInfo.save();
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailed(String message) {
                        callback.onFailed(message);
                    }
                });
    }
}
