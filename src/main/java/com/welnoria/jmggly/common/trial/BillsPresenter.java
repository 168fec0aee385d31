/*
 * Fetches the bills scene each time a view is attached and maps the JSON reply to Bills with Gson;
 * failures from HttpClient.call reach the view as a message.
 */
package com.welnoria.jmggly.common.trial;

import android.content.Context;

import com.google.gson.Gson;
import com.welnoria.jmggly.bl.bizinterface.model.Bills;

import org.json.JSONObject;

/**
 * Loads the signed-in user's bills (scene "bills") for the view it is attached to.
 */
public class BillsPresenter {
    private Context context;

    public interface BillsView {
        void onBillsLoaded(Bills bills);

        void onLoadFailed(String error);
    }

    public BillsPresenter(Context context) {
        this.context = context;
    }

    public void attachView(final BillsView view) {
        // The empty params string sends only the common fields.
        HttpClient.call(context, "bills", "", new HttpClient.Reply() {
            @Override
            public void onSuccess(JSONObject body) {
                // Gson fills Bills by matching field names across the whole reply; keys Bills
                // lacks are skipped.
                view.onBillsLoaded(new Gson().fromJson(body.toString(), Bills.class));
            }

            @Override
            public void onFailed(String message) {
                view.onLoadFailed(message);
            }
        });
    }
}
