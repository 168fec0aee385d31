/*
 * Fetches the list of chargeable products with request code "1124" on a new background thread and
 * reports the outcome through the Callback. The response is first read as a JSONObject only to
 * check "status". The whole text is parsed again by Gson into Data only when that status is "0".
 * Every other outcome becomes a single message string for onFailed, and this code does not move
 * any callback onto the main thread.
 */
package com.welnoria.jmggly.common.trial;

import android.content.Context;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ChargeInfo;
import com.welnoria.jmggly.bl.bizinterface.model.Data;
import com.welnoria.jmggly.common.net.ApiHelper;
import com.welnoria.jmggly.common.net.ConfirmListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class ChargeProductLoader extends BaseApiLoader {

    public interface Callback {
        void onChargeProducts(List<ChargeInfo> products);
        void onFailed(String message);
    }

    public ChargeProductLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the callback fires later, on whichever thread invokes the request's
     * listener.
     */
    public void loadChargeProducts(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkRequest.request(context, "1124", "", new ConfirmListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // A response with no "status" key makes getString throw, so it
                                // ends in the catch below with the fixed message and never reaches
                                // Gson.
                                String status = result.getString("status");
                                if ("0".equals(status)) {
                                    Data data = new Gson().fromJson(response, Data.class);
                                    // The product list is passed on exactly as Gson built
                                    // it.
                                    callback.onChargeProducts(data.product);
                                } else {
                                    // Status "100027" gets a fixed permission-or-upgrade message
                                    // instead of server text. Any other non-zero status, for
                                    // example "5", passes on "descinfo", and if that key is absent
                                    // getString throws into the catch below.
                                    if (status.equals("100027")) {
                                        callback.onFailed("请检查权限或升级版本");
                                    } else {
                                        callback.onFailed(result.getString("descinfo"));
                                    }
                                }
                            } catch (JSONException e) {
                                callback.onFailed("请检查权限或升级版本");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            // A failure that carries a status code goes to the token check, which
                            // hands its message to the callback.
                            ApiHelper.checkTokenState(this, code, message);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown out of the request call are reported with the generic
                    // network error string resource.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
