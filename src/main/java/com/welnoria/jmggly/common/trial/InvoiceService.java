package com.welnoria.jmggly.common.trial;

import android.content.Context;

import com.welnoria.jmggly.core.request.EvaApi;

/**
 * Invoice requests of the bills screen; sent like any other user message (EvaApi.submit).
 */
public class InvoiceService extends EvaApi {
    public InvoiceService(Context context) {
        super(context);
    }
}
