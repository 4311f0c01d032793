/*
 * Holds the three strings read out of a payment result map. A null map, or a missing key, leaves
 * the matching field null, and toString prints it as "null".
 */
package com.zalverio.pay.bean;

import java.util.Map;

/**
 * 支付宝支付结果，由PayTask.payV2返回的Map解析
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        // Keys are read exactly as written; a key spelled differently in the map yields null.
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
