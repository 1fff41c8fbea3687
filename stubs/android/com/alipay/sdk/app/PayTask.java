// Stands in for the Alipay SDK's PayTask: no payment is made, the order is answered as cancelled
// (6001) unless a test sets resultStatus (e.g. "9000", paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** The status that pay answers; only a test sets another. */
    public static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** Blocks like the real call; answers in Alipay's "resultStatus={..};memo={..};result={..}" form. */
    public String pay(String orderInfo, boolean showLoading) {
        String status = resultStatus;
        String result = "9000".equals(status) ? orderInfo + "&success=\"true\"" : "";
        return "resultStatus={" + status + "};memo={" + ("9000".equals(status) ? "" : "用户中途取消") + "};result={" + result + "}";
    }
}
