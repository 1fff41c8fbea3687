/*
 * Runs the main screen's start-up work. create decides before loading whether the screen will need
 * rebuilding, switches the stored mall when a push names one, and reloads mall info through
 * MallUtil, calling the listener only in the rebuild case. resume turns a push's or beacon's
 * extras into a JSON page description and passes it to the click listener. The intent it last
 * acted on is kept so the same page is not opened twice. onDestroy forgets that intent.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen's start work: the mall's info and config are loaded, and a push that opened
 * the app opens its page once.
 */
public class MainUtil {
	public interface IMallInfoListener {
		void getMallInfo();
	}

	private final Activity activity;
	private Intent handled;

	public MainUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * A push for another mall switches to it first. The info is loaded again; the listener is told
	 * when it is in and the screen was built without it: for another mall, or with none stored.
	 */
	public void create(Intent intent, final IMallInfoListener listener) {
		String mid = intent == null ? null : intent.getStringExtra("mid");
		boolean push = intent != null && intent.getBooleanExtra("isPush", false) && !TextUtils.isEmpty(mid);
		// && binds tighter than ||, so this is "no info stored" or "a push for a mall other than
		// the current one". It must be worked out before setMid below changes the current mall;
		// push already ensures mid is non-empty.
		final boolean rebuild = new MallInfoDB(activity).getMallInfo() == null || push && !mid.equals(Common.getMid(activity));
		if (push) {
			MallData.setMid(activity, mid);
		}
		new MallUtil().initMallInfo(activity, new MallUtil.IDataLoadCompletedLinstener() {
			@Override
			public void onDataLoadCompleted(JSONObject jsonObject) {
				// rebuild was fixed before loading began, and the config callback does nothing, so
				// only a finished info load can trigger the rebuild.
				if (rebuild) {
					listener.getMallInfo();
				}
			}
		}, new MallUtil.MallConfigCompletedLinstener() {
			@Override
			public void onMallConfigCompleted() {
			}
		});
	}

	/**
	 * A push (ActivityID: the page type, DetailID, DetailParamID, url) or a beacon's page ("data")
	 * in the intent opens that page through the listener, once per intent.
	 */
	public void resume(Intent intent, HomeWidgetUtil.IClickListener listener) {
		Bundle b = intent == null ? null : intent.getExtras();
		// This compares objects, not contents: the same Intent seen again (for example on a later
		// resume) is skipped, while a new intent with equal extras is handled.
		if (b == null || intent == handled) {
			return;
		}
		JSONObject json = null;
		try {
			if (b.getBoolean("isPush") && !TextUtils.isEmpty(b.getString("ActivityID"))) {
				json = new JSONObject();
				// A non-numeric ActivityID throws NumberFormatException; the catch below turns
				// that into no action.
				json.put("type", Integer.parseInt(b.getString("ActivityID")));
				json.put("id", b.getString("DetailID", ""));
				json.put("sid", b.getString("DetailParamID", ""));
				json.put("url", b.getString("url", ""));
			} else if (b.getBoolean("isBeacons") && !TextUtils.isEmpty(b.getString("data"))) {
				json = new JSONObject(b.getString("data"));
			}
		} catch (JSONException e) {
			json = null;
		} catch (NumberFormatException e) {
			json = null;
		}
		if (json != null) {
			// The intent is marked only once a page was built, so an intent whose extras failed to
			// parse is tried again on the next resume.
			handled = intent;
			listener.clickListener(json);
		}
	}

	public void onDestroy() {
		handled = null;
	}
}
