/*
 * Reuses the points activity's scan-and-check flow, but opens the scanner without the points
 * extras, so it runs in its default mode.
 */
package com.garravio.brinotra.qr;

import android.content.Intent;

/**
 * The smart eye: points the camera at a code in the mall (a shop's, an activity's, a web
 * address) and opens what it names, through MultiQRUtil, as the points scan does.
 */
public class SmartEyeActivity extends QrPointsActivity {

	@Override
	protected Intent scanIntent() {
		return new Intent(this, CaptureMergeActivity.class);
	}
}
