/*
 * Reads the two fields of a payment result map into strings that are never null.
 */
package com.welnoria.jmggly.pay.wxpay;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2: resultStatus ("9000" paid, "8000" pending, else
 * failed) and result.
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";

    public PayResult(Map<String, String> rawResult) {
        // A null map leaves both fields as empty strings.
        if (rawResult == null) {
            return;
        }
        for (Map.Entry<String, String> e : rawResult.entrySet()) {
            // Null values become "", and keys other than the two below are ignored.
            String value = e.getValue() == null ? "" : e.getValue();
            if ("resultStatus".equals(e.getKey())) {
                resultStatus = value;
            } else if ("result".equals(e.getKey())) {
                result = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
