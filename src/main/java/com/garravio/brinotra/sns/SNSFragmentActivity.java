package com.garravio.brinotra.sns;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.sns.SNSUtil.FunctionEnum;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Fragment variant of SNSActivity with the same share forwarding, plus an always-hidden keyboard
 * and a layout inflate helper.
 */
public abstract class SNSFragmentActivity extends BaseFragmentActivity{
	
	private SNSUtil snsUtil = null;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		snsUtil = new SNSUtil();
		snsUtil.init(this);

		// Keeps the keyboard hidden when the window first appears; onResume also closes it on
		// every return.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
	
	protected View getViewByLayoutId(int resourceId){
		// Inflates with a null parent, so root layout params in the XML are ignored until the view
		// is attached.
		return LayoutInflater.from(this).inflate(resourceId, null);
	}

	/**
	 * 根据 类型， rid,显示分享
	 * @param function
	 * @param rid
	 * @param sid
	 * @param name
	 * @param dismissListener
	 */
	public void shareSNS(FunctionEnum function, String rid, String sid ,String name,
			DialogInterface.OnDismissListener dismissListener) {
		snsUtil.shareDialog(function, rid, sid, name, dismissListener);
	}
	
	/**
	 * 根据 类型， rid ,sid显示分享
	 * @param function
	 * @param rid
	 * @param sid
	 * @param name
	 */
	public void shareSNS(FunctionEnum function, String rid, String sid ,String name) {
		snsUtil.shareDialog(function, rid, sid ,name);
	}
	
	/**
	 * 根据 类型， rid显示分享
	 * @param function
	 * @param rid
	 * @param name
	 */
	public void shareSNS(FunctionEnum function, String rid,String name) {
		snsUtil.shareDialog(function, rid, "", name);
	}
	
	/**
	 * 根据 类型显示分享
	 * @param function
	 */
	public void shareSNS(FunctionEnum function) {
		// Empty rid, sid and name are all left out of the share request, so only the type code is
		// sent.
		snsUtil.shareDialog(function, "", "", "");
	}

	public void shareSNS(SHARE_MEDIA shareMedia,String sr,String wr,String wu,
			String au,String imgUrl,String title) {
		// Skips the platform picker and shares straight to shareMedia; a platform other than the
		// four handled leaves the content fields from an earlier share.
		snsUtil.shareDialog(shareMedia,sr,wr,wu, au, imgUrl, title);
	}

	/**
	 * 显示分享
	 * @param sr 新浪留言
	 * @param wr 微信留言
	 * @param wu 链接
	 * @param au 微信朋友圈图片链接
	 * @param imgUrl 显示图片链接
	 * @param title 显示标题
	 */
	public void shareSNS(String sr,String wr,String wu,
			String au,String imgUrl,String title
			) {
		snsUtil.shareDialog(sr,wr,wu, au, imgUrl, title);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Must be forwarded or the share SDK callbacks for this activity never run.
		snsUtil.activityResult(requestCode, resultCode, data);
	}
}
