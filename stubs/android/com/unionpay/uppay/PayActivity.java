// Stands in for the UnionPay plug-in's pay screen: no payment is made, it answers pay_result
// "cancel" unless a test sets payResult ("success" or "fail"). An order (tn) answered "success" is
// recorded (paid), as UnionPay would tell the mall's backend.
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {
    /** The pay_result this screen answers; only a test sets another. */
    public static volatile String payResult = "cancel";
    /** The orders (tn) answered "success". */
    public static final java.util.Set<String> paid = java.util.Collections.synchronizedSet(new java.util.HashSet<String>());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("success".equals(payResult)) {
            paid.add(getIntent().getStringExtra("tn"));
        }
        setResult(RESULT_OK, new Intent().putExtra("pay_result", payResult));
        finish();
    }
}
