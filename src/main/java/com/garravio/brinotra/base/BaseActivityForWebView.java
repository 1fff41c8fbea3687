/*
 * Base activity for web screens that reports page analytics, handles sharing and, when destroyed,
 * reports the return from the web to the app. Subclasses record visited URLs in mUrlList and the
 * previous activity's name in preActivityName. onDestroy takes the last URL and sends a web-to-app
 * event, unless the previous activity is itself a web view screen, whose own onDestroy sends it.
 * onCreate creates the SNSUtil that the shareSNS overloads and onActivityResult delegate to, so it
 * must run before any share call.
 */
package com.garravio.brinotra.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BaseActivityForWebView extends Activity {
	
	/**
	 * Filled by subclasses; onDestroy reports the last entry as the URL at exit.
	 */
	protected ArrayList<String> mUrlList = new ArrayList<String>();
	protected String pmrkUrl = "";
	
	/**
	 * When empty, onDestroy sends the web-to-app event; when it contains "WebViewActivity",
	 * onDestroy sends nothing.
	 */
	protected String preActivityName = "";
	private boolean isOnForground = true;
	private boolean isPowerClick = false;
	private String mPageName = "";
	private String detailId = "";
	private String detailTitle = "";
	
	private SNSUtil snsUtil= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = getClass().getSimpleName();
		// 埋点函数 
		IntentFilter mPowerInfoFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(mBatInfoReceiver, mPowerInfoFilter);
		
		snsUtil = new SNSUtil();
		snsUtil.init(this);
		
	}

	protected void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
		StatService.onPause(this);
	};

	protected void onResume() {
		super.onResume();

		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
		StatService.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isOnForground = Common.isAppOnForeground(this);
	}

	@Override
	protected void onRestart() {

		super.onRestart();
		// Only a return from the background sends an event here; a return from another activity
		// sends nothing.
		if (!isOnForground) {
			isOnForground = true;
			Common.buryPrintln("AppStart");
			Common.uploadBehavior(this, UserActions.UserActionEnum.AppStart, getClass()
					.toString().replace("class ", ""));
		}
	}

	@Override
	protected void onDestroy() {
		if (null != mBatInfoReceiver) {
			try {
				unregisterReceiver(mBatInfoReceiver);
			} catch (Exception e) {

			}
		}
		if(mUrlList.size()>0){
			// Read before the list is passed to Common.deleteUrl.
			pmrkUrl = mUrlList.get(mUrlList.size()-1);
			Common.deleteUrl(mUrlList);
		}
		//上传埋点,只有从app内前往外，从外返回到app才触发这个
		//只有此activity前面的的activity不是webactivity才触发,否则会被上一个webactivity所触发
		if(!TextUtils.isEmpty(preActivityName)){
			if(!preActivityName.contains("WebViewActivity")){
				Common.uploadWebGoBackToApp(this, pmrkUrl, detailId, detailTitle);
			}
		}else {
			Common.uploadWebGoBackToApp(this, pmrkUrl, detailId, detailTitle);
		}
		
		super.onDestroy();
	}

	private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_SCREEN_OFF.equals(action)) {
				// 电源键按下
				isPowerClick = true;
			}
		}
	};

	public void shareSNS(SNSUtil.FunctionEnum referrer, String aid, String sid, String name,
			DialogInterface.OnDismissListener onDismissListener) {
		snsUtil.shareDialog(referrer, aid, sid, name, onDismissListener);
	}
	public void shareSNS(SNSUtil.FunctionEnum referrer, String aid, String sid, String name) {
		snsUtil.shareDialog(referrer, aid, sid, name);
	}
	/**
	 * The overloads that take no sid pass an empty string in its place.
	 */
	public void shareSNS(SNSUtil.FunctionEnum referrer, String aid, String name) {
		snsUtil.shareDialog(referrer, aid, "", name);
	}
	public void shareSNS(SNSUtil.FunctionEnum referrer, String aid, String name,SNSUtil.IShareCompleteListener iShareCompleteListener) {
		snsUtil.shareDialog(referrer, aid, "", name, iShareCompleteListener);
	}
	public void shareSNS(String sr,String wr, String wu,String au, String name, String iconurl, SNSUtil.IShareCompleteListener iShareCompleteListener) {
		snsUtil.shareDialog(sr,wr, wu,au, name, iconurl, iShareCompleteListener);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarded so that results from screens launched by snsUtil reach it.
		snsUtil.activityResult(requestCode, resultCode, data);
	}
}
