/*
 * Shows MoreFragment on its own screen. Passing true makes the fragment show its header's back
 * arrow, whose tap finishes this activity.
 */
package com.garravio.brinotra.more;

import android.os.Bundle;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;

/**
 * The "more" page as a screen of its own: MoreFragment with its back button.
 */
public class MoreActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		repalceFragment(R.id.more_activity_fra, MoreFragment.newInstance(true));
	}
}
