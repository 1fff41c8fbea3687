/*
 * Helpers bound to one Context that handle a scanned string. Two methods split the query of its
 * address into a parameter map, one raw and one decoded. Others open the in-app web page or the
 * error screen. When the context is not an Activity, launches add FLAG_ACTIVITY_NEW_TASK, because
 * starting an activity from another context needs a task.
 */
package com.garravio.brinotra.qr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.webview.NewWebViewActivity;

import java.util.HashMap;

/**
 * Reads a scanned code: the parameters of a mall code's address, a web address to open, or a
 * code the app does not know, which the user is told of.
 */
public class QRCodeUtil {

	private Context context;

	public QRCodeUtil(Context context) {
		this.context = context;
	}

	/** The parameters of the code's address as they stand (e.g. m, sid, pid). */
	public HashMap<String, String> resolveResult(String result) {
		// The parsed parameters are copied into a new HashMap that the caller may change.
		return new HashMap<String, String>(Common.getParseParameters(Common.getQuery(result)));
	}

	/** The parameters of the code's address, decoded (the app-link codes carry host and path). */
	public HashMap<String, String> resolveResultV2(String result) {
		return new HashMap<String, String>(Common.getParseParametersWithDecode(Common.getQuery(result)));
	}

	/** Opens a web address from a code in the app's web page. */
	public void openWeb(String url) {
		Intent intent = new Intent(context, NewWebViewActivity.class);
		intent.putExtra("url", url);
		// From an activity, the page is told which screen opened it; any other context needs a new
		// task instead.
		if (context instanceof Activity) {
			intent.putExtra("preActivity", ((Activity) context).getLocalClassName());
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** A code that is no mall code: a web address opens, anything else is told unknown. */
	public void checkOther(String result) {
		// The text is trimmed before its scheme is read, so leading spaces do not hide a web
		// address; null has no scheme and goes to the error screen.
		String scheme = result == null ? null : Uri.parse(result.trim()).getScheme();
		if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
			openWeb(result.trim());
		} else {
			Intent intent = new Intent(context, QRCodeErrorActivity.class);
			// The untrimmed text is passed on, so the error screen shows it exactly as scanned.
			intent.putExtra("str", result);
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}
}
