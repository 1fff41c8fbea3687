/*
 * Base activity that adds share dialogs through an SNSUtil created and initialized in onCreate.
 * The shareSNS overloads pass their arguments to SNSUtil.shareDialog, and onActivityResult hands
 * every result to SNSUtil.activityResult after the base handling. onResume closes the soft
 * keyboard before resuming.
 */
package com.garravio.brinotra.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.sns.SNSUtil;
import com.garravio.brinotra.util.SystemInfoUtil;

/**
 * 加入分享功能的activity基类
 */
public abstract class SNSActivityV2 extends BaseActivity{

	/**
	 * Null until onCreate, so shareSNS may only be called after it.
	 */
	private SNSUtil snsUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		snsUtil = new SNSUtil();
		snsUtil.init(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		SystemInfoUtil.closeBoard(this);
		super.onResume();
	}

	/**
	 *分享功能
	 *@param FunctionEnum 场所、电影、赛事等
	 *@param String 跳转AppURL
	 *@param String 跳转WebURL
	 *@param String 跳转App時使用的Value，例如商铺名、电影名等
	 * */
	public void shareSNS(SNSUtil.FunctionEnum function,String rid,String sid,String name,DialogInterface.OnDismissListener onDismisslistener){
		snsUtil.shareDialog(function,rid,sid,name,onDismisslistener);
	}
	/**
	 *分享功能
	 *@param FunctionEnum 场所、电影、赛事等
	 *@param String 跳转AppURL
	 *@param String 跳转WebURL
	 *@param String 跳转App時使用的Value，例如商铺名、电影名等
	 * */
	public void shareSNS(SNSUtil.FunctionEnum function,String rid,String sid,String name){
		snsUtil.shareDialog(function,rid,sid,name);
	}
	/**
	 * 分享功能
	 * @param FunctionEnum 场所、电影、赛事等
	 * @param String 跳转AppURL
	 * @param String 跳转App時使用的Value，例如商铺名、电影名等
	 * */
	public void shareSNS(SNSUtil.FunctionEnum function,String appValue,String name){
		// Puts an empty string in the place that the four-argument shareSNS uses for sid.
		snsUtil.shareDialog(function, appValue, "", name);
	}
	public void shareSNS(String sr,String wr,String wu,String au,String imgUrl,String title){
		snsUtil.shareDialog(sr, wr, wu, au, imgUrl, title);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs after the base handling for every request code.
		snsUtil.activityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
