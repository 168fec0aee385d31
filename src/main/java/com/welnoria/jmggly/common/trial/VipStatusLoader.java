/*
 * Asks for the VIP status with request code "1080" on a background thread. When "status" is "0" it
 * forwards the raw response text to the caller's ConfirmListener. Nothing is parsed into a model
 * here, so the caller must read the JSON itself. Failures reach the caller only through the
 * one-argument onFailed; this code never invokes the two-argument form on the caller's listener.
 */
package com.welnoria.jmggly.common.trial;

import android.content.Context;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.common.net.ApiHelper;
import com.welnoria.jmggly.common.net.ConfirmListener;

import org.json.JSONException;
import org.json.JSONObject;

public class VipStatusLoader extends BaseApiLoader {

    public VipStatusLoader(Context context) {
        this.context = context;
    }

    /**
     * The caller's listener receives the same response string already checked here, so its own
     * parse will find "status" equal to "0".
     */
    public void loadVipStatus(final ConfirmListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkRequest.request(context, "1080", "", new ConfirmListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                String status = result.getString("status");
                                if (status.equals("0")) {
                                    listener.onSuccess(response);
                                } else if (status.equals("100027")) {
                                    listener.onFailed("请检查权限或升级版本");
                                } else {
                                    // If "descinfo" is absent, getString throws and the catch
                                    // below reports the fixed message instead.
                                    String message = result.getString("descinfo");
                                    listener.onFailed(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                listener.onFailed("请检查权限或升级版本");
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            listener.onFailed(message);
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            // The inner listener is passed to the token check, so any call it
                            // makes back lands in the overloads above rather than on the caller's
                            // listener directly.
                            ApiHelper.checkTokenState(this, code, message);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown out of the request call are reported with the generic
                    // network error string resource.
                    listener.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
