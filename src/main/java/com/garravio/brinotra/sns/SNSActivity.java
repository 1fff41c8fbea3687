/*
 * Gives subclasses a way to share to social platforms. onCreate builds one SNSUtil bound to this
 * activity, each shareSNS overload hands its arguments to that helper, and onActivityResult passes
 * results on so the share SDK can finish its callback. The helper exists only after onCreate, so
 * shareSNS must not run before it.
 */
package com.garravio.brinotra.sns;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.sns.SNSUtil.FunctionEnum;
import com.garravio.brinotra.util.SystemInfoUtil;

public abstract class SNSActivity extends BaseActivity{
	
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
		// Hides the soft keyboard each time the activity returns to the foreground, before the
		// base class resumes.
		SystemInfoUtil.closeBoard(this);
		super.onResume();
	}
	
	public void shareSNS(FunctionEnum function, String rid, String sid ,String name,
			DialogInterface.OnDismissListener dismissListener) {
		snsUtil.shareDialog(function, rid, sid, name, dismissListener);
	}

	public void shareSNS(FunctionEnum function, String rid, String sid ,String name) {
		snsUtil.shareDialog(function, rid, sid ,name);
	}

	public void shareSNS(FunctionEnum function, String rid,String name) {
		// Passes an empty sid, which the helper's server request then leaves out of its
		// parameters.
		snsUtil.shareDialog(function, rid, "", name);
	}

	public void shareSNS(FunctionEnum function) {
		snsUtil.shareDialog(function);
	}

	public void shareSNS(String sr, String wr, String wu, String au,
			String imgUrl, String title, 
			SNSUtil.IShareCompleteListener iShareCompleteListener) {
		snsUtil.shareDialog(sr, wr, wu, au, imgUrl, title, iShareCompleteListener);
	}
	public void shareSNS(String sr, String wr, String wu, String au,
			String imgUrl, String title , String name, String rid) {
		snsUtil.shareDialog(sr, wr, wu, au, imgUrl, title, name, rid);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		snsUtil.activityResult(requestCode, resultCode, data);
	}
}
