package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Billing stand-in for Alipay's PayTask. Alipay's servers are not reached from here, so no order is
 * paid: pay() answers in Alipay's answer format that the payment was cancelled (6001). Only a
 * test's own call to setAnswer may make it answer otherwise.
 */
public class PayTask {
    static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    private static String answer = UNPAID;

    public PayTask(Activity activity) {
    }

    /**
     * Ignores orderInfo, whereas Alipay's pay() processes the order.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return answer;
    }

    /** For tests only: the answer pay() gives; null restores the unpaid answer. */
    public static void setAnswer(String testAnswer) {
        answer = testAnswer != null ? testAnswer : UNPAID;
    }
}
