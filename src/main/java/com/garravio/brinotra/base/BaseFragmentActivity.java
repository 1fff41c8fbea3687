/*
 * Base FragmentActivity with the same analytics and navigation reporting as BaseActivity, plus
 * helpers to swap and find fragments. onCreate reads the detail id from the intent and registers a
 * screen-off receiver that marks power-button presses. onStop asks BackgroundUtil whether the
 * process is still in the foreground, and onRestart uses that flag to choose between an app-start
 * event and a go-back event. onDestroy reports the exit, pops the class name from the shared list
 * and unregisters the receiver.
 */
package com.garravio.brinotra.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.BackgroundUtil;
import com.garravio.brinotra.util.Common;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {
	private boolean isOnForground = true;
	private boolean isPowerClick = false;

	private String activityStr = "";
	private String mPageName = "";

	protected String detailId = "";
	protected String detailTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		detailId = Common.getDetailsId(getIntent());
		// Only intents without a detail id trigger upload here, and detailTitle has not been set
		// by this class when it runs.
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
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	};

	@Override
	protected void onResume() {

		super.onResume();

		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	public void upload() {
		Common.uploadGoForward(this, getClass().toString().replace("class ", ""), detailId, detailTitle);
	}

	protected void onRestart() {

		super.onRestart();
		// 区分是app置于后台还是进入到其他activity
		if (isOnForground && !isPowerClick) {
			int prelength = Common.getPreActivityList().size();
			// With no previous screen recorded, onRestart returns without sending anything.
			if(prelength<1)return;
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
			Common.uploadBehavior(UserActions.UserActionEnum.AppStart, getClass().toString().replace("class ", ""));
		}
		isPowerClick = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		isOnForground = BackgroundUtil.isMyProcessInTheForeground(this);
	}

	public void repalceFragment(int containerId, Fragment fg) {
		FragmentManager fgm = getSupportFragmentManager();
		FragmentTransaction ft = fgm.beginTransaction();
		ft.replace(containerId, fg);
		// Unlike BaseFragment.replace, commit throws IllegalStateException if called after the
		// activity has saved its state.
		ft.commit();
	}

	/**
	 * Returns the first visible fragment in the manager's list, skipping null entries, or null
	 * when none is visible; if several are visible, list order decides.
	 */
	public Fragment getCurrenFragment() {
		FragmentManager fm = getSupportFragmentManager();
		List<Fragment> fragments = fm.getFragments();
		if (fragments != null) {
			for (Fragment fg : fragments) {
				if (fg != null) {
					if (fg.isVisible()) {
						return fg;
					}
				}
			}
		}
		return null;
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
				if (Common.getTopActivity(context).contains(activityStr)) {
					isPowerClick = true;
					Common.buryPrintln("电源键按下");
				}

			}
		}
	};

}
