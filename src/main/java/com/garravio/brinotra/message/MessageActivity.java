/*
 * Hosts the message list fragment in this activity's container and places it as soon as the layout
 * is set.
 */
package com.garravio.brinotra.message;

import android.os.Bundle;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;

/**
 * 消息中心 as a screen of its own: MessageFragmentV2 with its back button.
 */
public class MessageActivity extends BaseFragmentActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_activity);
		// The container comes from message_activity, so setContentView has to run before the
		// fragment is placed.
		repalceFragment(R.id.message_activity_fra, new MessageFragmentV2(true));
	}
}
