/*
 * Fetches record samples with request code "1027" on a background thread and delivers them as a
 * RecordSamplesType through the Callback. The response is checked as a JSONObject first. Gson
 * builds the result object only when "status" is "0", and every other outcome becomes one message
 * for onFailed.
 */
package com.welnoria.jmggly.common.trial;

import android.content.Context;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.RecordSamplesType;
import com.welnoria.jmggly.common.net.ApiHelper;
import com.welnoria.jmggly.common.net.ConfirmListener;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public class RecordSamplesLoader extends BaseApiLoader {

    public interface Callback {
        void onSuccess(RecordSamplesType result);
        void onFailed(String message);
    }

    public RecordSamplesLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; the Callback runs later on whatever thread invokes the request listener,
     * not necessarily the main thread.
     */
    public void loadRecordSamples(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkRequest.request(context, "1027", "", new ConfirmListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject result = new JSONObject(response);
                                // A missing "status" key makes getString throw, ending in the
                                // catch with the fixed message.
                                String status = result.getString("status");
                                if (status.equals("0")) {
                                    RecordSamplesType samplesType = new Gson().fromJson(response, RecordSamplesType.class);
                                    callback.onSuccess(samplesType);
                                } else if (status.equals("100027")) {
                                    callback.onFailed("请检查权限或升级版本");
                                } else {
                                    // A non-zero status other than "100027", say "3", forwards
                                    // "descinfo". If that key is missing, getString throws and the
                                    // catch reports the fixed message instead.
                                    String message = result.getString("descinfo");
                                    callback.onFailed(message);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                callback.onFailed("请检查权限或升级版本");
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            // This anonymous listener, not the caller's, goes to the token check,
                            // so anything it reports back passes through the one-argument onFailed
                            // above.
                            ApiHelper.checkTokenState(this, code, message);
                        }
                    });
                } catch (Exception e) {
                    // Exceptions thrown out of the request call become the generic network error
                    // string resource.
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
