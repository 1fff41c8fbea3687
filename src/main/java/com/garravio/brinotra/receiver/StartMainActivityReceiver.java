/*
 * Opens MainActivity for any broadcast it receives, forwarding the broadcast's extras so the
 * activity can see why it was started.
 */
package com.garravio.brinotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.util.Common;

public class StartMainActivityReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle b = intent.getExtras();
		Common.println("StartMainActivityReceiver:action:" + intent.getAction()
				+ ":b:" + b);
		Intent it = new Intent(context, MainActivity.class);
		// CLEAR_TOP reuses an existing MainActivity and closes activities above it; NEW_TASK is
		// required because a receiver's Context is not an Activity.
		it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (b != null) {
			it.putExtras(b);
		}
		context.startActivity(it);
	}

}
