/*
 * Base activity for chat screens that reports the same page analytics as the other base activities
 * but sends fewer navigation events. onCreate calls the overridable upload hook, fetches the
 * notification service and registers a screen-off receiver. onStop records whether the app is
 * still in the foreground, and onRestart sends an app-start event only after a return from the
 * background. A return from another activity is only logged. onDestroy pops the class name from
 * the shared list and unregisters the receiver.
 */
package com.garravio.brinotra.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class BaseActivityForChat extends Activity {
	private boolean isOnForground = true;
	private Context mContext;
	private boolean isPowerClick = false;
	protected NotificationManager notificationManager;
	private String activityStr = "";
	private String mPageName = "";
	private static final int notifiId = 11;

	/**
	 * Empty hook. A subclass override runs from this class's onCreate, after super.onCreate, so it
	 * runs before any code the subclass places after its own super.onCreate call.
	 */
	public void upload() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		upload();
		mPageName = getClass().getSimpleName();
		// NOTIFICATION_SERVICE
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// 埋点函数 getClass().toString()获取当前类名
		activityStr = getClass().toString().replace("class ", "");
		IntentFilter mPowerInfoFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mBatInfoReceiver, mPowerInfoFilter);

	}

	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(mContext);
		StatService.onPause(this);
	};

	@Override
	protected void onResume() {

		super.onResume();

		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(mContext);
		StatService.onResume(this);
	}

	protected void onRestart() {

		super.onRestart();
		// 区分是app置于后台还是进入到其他activity
		if (isOnForground && !isPowerClick) {
			int prelength = Common.getPreActivityList().size();
			if (prelength < 1)
				return;
			String pre = (String) Common.getPreActivityList().get(prelength - 1);

			// 前一个界面是web，不上传pop
			if (pre.contains("http://") || pre.contains("/") || pre.contains(".com")) {

			} else {
				Common.buryPrintln("onRestart()");
			}
		} else if (!isOnForground) {
			isOnForground = true;
			Common.buryPrintln("AppStart");
			Common.uploadBehavior(this, UserActions.UserActionEnum.AppStart, getClass().toString().replace("class ", ""));
		}
		isPowerClick = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isOnForground = Common.isAppOnForeground(this);
	}

	@Override
	protected void onDestroy() {

		// 区分是app销毁还是进入到其他activity
		Common.popUpClass(getClass().toString().replace("class ", ""));

		if (null != mBatInfoReceiver) {
			try {
				unregisterReceiver(mBatInfoReceiver);
			} catch (Exception e) {

			}
		}
		super.onDestroy();
	}

	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// 电源键按下
				if (Common.getTopActivity(context).contains(activityStr)) {
					isPowerClick = true;
					Common.buryPrintln("电源键按下");
				}

			}
		}
	};

	/**
	 * Public and taking a View, so a layout can name it in an onClick attribute; it finishes the
	 * activity.
	 */
	public void back(View view) {
		finish();
	}

}
