/*
 * Sets REFUND_REASON as its result already in onCreate. However it closes, through the button, the
 * header's back arrow or the system back key, the caller receives the same code.
 */
package com.garravio.brinotra.user.groupon;

import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * Shown after a refund request of an order was accepted. Its button (or the back arrow) closes it
 * with REFUND_REASON, so the refund form and the order close too.
 */
public class MyRefundComfirmActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_refund_comfirm);
		Header header = (Header) findViewById(R.id.header);
		header.setHeaderText(R.string.my_refund_reason_activity_v2_apply_refund);
		header.setLeftClickListener(this);
		findViewById(R.id.submit).setOnClickListener(this);
		setResult(MyRefundReasonActivityV2.REFUND_REASON);
	}

	@Override
	public void onClick(View v) {
		// The submit button and the back arrow both land here, and both close the screen.
		finish();
	}
}
