/*
 * Shows a coupon's details when the caller passes its id as "cid", leaving all the rest to the
 * parent screen.
 */
package com.garravio.brinotra.user.preferential;

import android.os.Bundle;

/**
 * The coupon just joined from an activity or promotion (extra cid): the coupon details of
 * MyPreferentialDetailsActivityV2, which read the coupon's id as tid.
 */
public class MyPreferentialDetailsActivityV3 extends MyPreferentialDetailsActivityV2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate so the parent already finds "tid"; a missing "cid"
		// becomes -1.
		getIntent().putExtra("tid", getIntent().getIntExtra("cid", -1));
		super.onCreate(savedInstanceState);
	}
}
