// Stands in for the Alipay SDK's PayTask: no payment is made, the order is answered as cancelled
// (6001) unless a test sets resultStatus (e.g. "9000", paid). An order answered paid is recorded (paid),
// as Alipay would tell the mall's backend.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The status that pay answers; only a test sets another. */
    public static volatile String resultStatus = "6001";
    /** The order strings answered paid. */
    public static final java.util.Set<String> paid = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    /**
     * The activity is ignored in this stub, unlike Alipay's PayTask, which uses it to show its
     * payment screens.
     */
    public PayTask(Activity activity) {
    }

    /** Blocks like the real call; answers in Alipay's "resultStatus={..};memo={..};result={..}" form. */
    public String pay(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        if ("9000".equals(status)) {
            paid.add(orderInfo);
        }
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + ("9000".equals(status) ? "" : "用户中途取消") + "};result={" + result + "}";
    }
}
