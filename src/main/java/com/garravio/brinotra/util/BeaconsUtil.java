/*
 * Posts a status-bar notification that opens a shop detail screen when it is tapped. The context
 * given to the constructor supplies the notification service, the string resources and the target
 * intent.
 */
package com.garravio.brinotra.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.garravio.brinotra.R;

/**
 * 
 * 类描述：探针扫描到信号后弹出通知
 * 
 */
public class BeaconsUtil {
	private Context context;

	public BeaconsUtil(Context context) {
		this.context = context;
	}
	/**
	 * 创建一个状态栏通知*/
	@SuppressWarnings("deprecation")
	public void callNotification() {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses the older constructor, which takes an icon, a ticker text and a timestamp of now.
		Notification notification = new Notification(R.drawable.icon, context
				.getResources().getString(R.string.beaconsutil_notification),
				System.currentTimeMillis());
		Intent intent = ConfigUtils.createShopDatailIntent(context, 1);
		// Request code 0 with FLAG_UPDATE_CURRENT means a matching pending intent that already
		// exists gets its extras replaced rather than a new one being created.
		PendingIntent intent1 = PendingIntent.getActivity(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context.getApplicationContext(),
				context.getResources().getString(R.string.beaconsutil_notification_title),
				context.getResources().getString(R.string.beaconsutil_notification_content), intent1);
		// Auto-cancel removes the notification once it is tapped.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		// The fixed id 0 means each call replaces the previous notification instead of adding
		// another.
		notificationManager.notify(0, notification);

	}
}
