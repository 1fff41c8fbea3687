// Stands in for the UnionPay plug-in's pay screen: no payment is made, it answers pay_result
// "cancel" unless a test sets payResult ("success" or "fail").
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    /** The pay_result this screen answers; only a test sets another. */
    public static volatile String payResult = "cancel";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
