// Stands in for the Baidu wallet's cashier page, which cannot be had here: no payment is made; it
// answers the order (oid) as unpaid, unless a test sets paid.
package com.garravio.brinotra.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BaiduPaymentWebViewActivity extends Activity {

    public static final int BAI_DU_PAYMENT = 1102;

    /** Whether the wallet answers paid; only a test sets it. */
    public static volatile boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("oid", getIntent().getStringExtra("oid"));
        data.putExtra("result", paid);
        setResult(BAI_DU_PAYMENT, data);
        finish();
    }
}
