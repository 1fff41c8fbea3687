/*
 * Base activity that reports page analytics and navigation events for its subclasses. onCreate
 * reads a detail id from the intent and registers a screen-off receiver. onResume and onPause
 * report page start and page end. onStop records whether the app is still in the foreground, and
 * onRestart uses that to tell a return from the background (an app-start event) from a return from
 * another activity (a go-back event). onDestroy reports the exit and unregisters the receiver.
 */
package com.garravio.brinotra.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	private boolean isOnForground = true;
	private Context mContext;
	/**
	 * Set when the screen turns off while this activity is on top, so the following onRestart
	 * sends no event; onRestart then clears it.
	 */
	private boolean isPowerClick = false;
	
	private String activityStr = "";
	private String mPageName = "";

	protected String detailId = "";
	protected String detailTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		detailId = Common.getDetailsId(getIntent());
		if (TextUtils.isEmpty(detailId)) {
			upload();
		}
		mPageName = getClass().getSimpleName();
		// 埋点函数 getClass().toString()获取当前类名
		activityStr = getClass().toString().replace("class ", "");
		IntentFilter mPowerInfoFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

		registerReceiver(mBatInfoReceiver, mPowerInfoFilter);

		super.onCreate(savedInstanceState);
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

	public void upload() {
		// The name comes from Class.toString with its prefix removed, so "class com.a.Foo" becomes
		// "com.a.Foo".
		Common.uploadGoForward(this, getClass().toString().replace("class ", ""), detailId, detailTitle);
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
				Common.uploadGoBack(this, getClass().toString().replace("class ", ""), detailId, detailTitle);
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
		// Read by onRestart, where false means the whole app went to the background.
		isOnForground = Common.isAppOnForeground(this);
	}

	@Override
	protected void onDestroy() {
		// 上传埋点,只有从app内前往外，从外返回到app才触发这个
		Common.checkAppGoBackToWeb(this, detailId, detailTitle);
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
				if(Common.getTopActivity(context).contains(activityStr)){
					isPowerClick = true;
					Common.buryPrintln("电源键按下");
				}
				
			}
		}
	};

}
