/*
 * Relays a delete request by broadcast to one callback: onReceive accepts only intents whose
 * action is DELETE_URL_ACTION, reads their "tagUrl" string extra and passes it to the listener
 * stored by setOnDeleteUrlListener.
 */
package com.garravio.brinotra.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.util.Common;

public class DeleteLoadedUrlReceiver extends BroadcastReceiver {

	public static String DELETE_URL_ACTION = "brinotra_delete_loaded_url";

	private DeleteUrlListener deleteUrlListener;

	public void setOnDeleteUrlListener(DeleteUrlListener deleteUrlListener) {
		this.deleteUrlListener = deleteUrlListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(DELETE_URL_ACTION)) {
			Bundle b = intent.getExtras();
			Common.println("DeleteLoadedUrlReceiver:action:"
					+ intent.getAction() + ":b:" + b);
			String tagUrl = b.getString("tagUrl");
			// The listener is called without a check, so it must be set before this receiver is
			// registered.
			deleteUrlListener.deleteUrl(tagUrl);
		}
	}

	public interface DeleteUrlListener {
		void deleteUrl(String tagUrl);
	}
}
