/*
 * Has no screen of its own. onCreate starts the scanner from scanIntent, and onActivityResult
 * hands a QR result's "str" to MultiQRUtil and then always finishes, so leaving the scanner closes
 * this activity too. Subclasses change only scanIntent.
 */
package com.garravio.brinotra.qr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Self-service points by QR code: opens the scanner in points mode and hands the scanned code to
 * MultiQRUtil, which redeems a receipt's points code (or tells the user it is no such code).
 */
public class QrPointsActivity extends Activity {

	/**
	 * Request code for the scanner; onActivityResult checks only the result code and the data.
	 */
	private static final int SCAN = 1234;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivityForResult(scanIntent(), SCAN);
	}

	/** The scanner, in points mode. */
	protected Intent scanIntent() {
		Intent intent = new Intent(this, CaptureMergeActivity.class);
		intent.putExtra("isPoints", true);
		intent.putExtra("isQrPoint", true);
		return intent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == CaptureMergeActivity.QR && data != null) {
			new MultiQRUtil(this).checkQR(data.getStringExtra("str"));
		}
		finish();
	}
}
