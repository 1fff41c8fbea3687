/*
 * Relays a message-read broadcast to one callback: onReceive accepts only the MESSAGE_READ action,
 * takes the "count" string extra and passes it, unparsed, to the listener given through
 * setOnMessageReadListener.
 */
package com.garravio.brinotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.util.Common;

public class MessageReadReceiver extends BroadcastReceiver {

	public static String MESSAGE_READ = "brinotra_message_read";

	private MessageReadListener meassageReadListener;

	public void setOnMessageReadListener(MessageReadListener messageReadListener) {
		this.meassageReadListener = messageReadListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(MESSAGE_READ)) {
			Bundle b = intent.getExtras();
			Common.println("MessageReadReceiver:action:" + intent.getAction()
					+ ":b:" + b);
			String messageCount = b.getString("count");
			// The listener is used without a check and must be set before a matching broadcast can
			// arrive.
			meassageReadListener.meassageCount(messageCount);
		}
	}

	public interface MessageReadListener {
		void meassageCount(String messageCount);
	}
}
