/*
 * Fetches consumption and membership figures with request code "1042" on a background thread,
 * copies them into the shared AppConfig singleton, then reports to the Callback. Unlike the
 * JSONObject-based loaders, it parses the whole response with Gson straight away and reads the
 * status from the resulting ConsumeInfo. The AppConfig writes come before the status check, so a
 * non-zero status still overwrites the stored values with whatever Gson filled in. Other code
 * reading AppConfig therefore sees the new values before the callback runs.
 */
package com.welnoria.jmggly.common.trial;

import android.content.Context;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.bizinterface.model.ConsumeInfo;
import com.welnoria.jmggly.bl.common.AppConfig;
import com.welnoria.jmggly.common.net.ApiHelper;
import com.welnoria.jmggly.common.net.ConfirmListener;

import com.google.gson.Gson;

public class ConsumeInfoLoader extends BaseApiLoader {

    public interface Callback {
        void onConsumeInfo(ConsumeInfo consumeInfo);
        void onFailed(String message);
    }

    public ConsumeInfoLoader(Context context) {
        this.context = context;
    }

    /**
     * Returns at once; results arrive later on the thread that invokes the request listener.
     */
    public void loadConsumeInfo(final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    NetworkRequest.request(context, "1042", "", new ConfirmListener() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                // Parsing the whole body first means a malformed response throws
                                // before any AppConfig value is written, and the catch below
                                // reports the network error string.
                                ConsumeInfo consumeInfo = new Gson().fromJson(response, ConsumeInfo.class);
                                // 储存数据
                                AppConfig.getInstance().setUpSvipMonth(consumeInfo.getUpSVipMonths());
                                AppConfig.getInstance().setVipDays(consumeInfo.getVipDays());
                                AppConfig.getInstance().setSvipDays(consumeInfo.getsVipDays());
                                AppConfig.getInstance().setVipTextNum(consumeInfo.getVipTextNum());
                                AppConfig.getInstance().setFreeTextNum(consumeInfo.getFreeTextNum());
                                AppConfig.getInstance().setVipTextSize(consumeInfo.getVipTextSize());
                                AppConfig.getInstance().setFreeTextSize(consumeInfo.getFreeTextSize());
                                AppConfig.getInstance().setIsShowText(consumeInfo.getIsShowText());
                                // These two monthly counts are read straight from public fields
                                // rather than through getters.
                                AppConfig.getInstance().setVipTextNumMonth(consumeInfo.viptextnumMonth);
                                AppConfig.getInstance().setSvipTextNumMonth(consumeInfo.sviptextnumMonth);

                                // The status is compared as a string, so only the exact text "0"
                                // counts as success; "00" would not.
                                if ("0".equals(consumeInfo.getStatus())) {
                                    if (callback != null) {
                                        callback.onConsumeInfo(consumeInfo);
                                    }
                                } else {
                                    if (callback != null) {
                                        // "100027" maps to the same fixed message the other
                                        // loaders use, and any other status passes on the server's
                                        // description.
                                        if ("100027".equals(consumeInfo.getStatus())) {
                                            callback.onFailed("请检查权限或升级版本");
                                        } else {
                                            callback.onFailed(consumeInfo.getDescInfo());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while parsing or storing, including a null
                                // ConsumeInfo, lands here with the generic network error text. The
                                // JSONObject-based loaders use their fixed message for parse
                                // failures instead.
                                callback.onFailed(context.getString(R.string.network_error));
                            }
                        }

                        @Override
                        public void onFailed(String message) {
                            callback.onFailed(message);
                        }

                        @Override
                        public void onFailed(String code, String message) {
                            // This inner listener, not the caller's callback, is handed to the
                            // token check, so anything it reports back arrives at the one-argument
                            // onFailed above.
                            ApiHelper.checkTokenState(this, code, message);
                        }
                    });
                } catch (Exception e) {
                    callback.onFailed(context.getString(R.string.network_error));
                }
            }
        }).start();
    }
}
