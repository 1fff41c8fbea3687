/*
 * Shows a bottom sheet of four share targets (Sina, WeChat, WeChat moments, SMS) and sends the
 * chosen content through the Umeng share SDK. The shareDialog overloads store their arguments in
 * fields and open the sheet. When a FunctionEnum is set, a click asks the server for share
 * content; otherwise it uses the stored sr/wr/wu/imgUrl/title strings. Both paths end in share().
 * A successful share calls the completion listener through a handler and reports the share for
 * bonus points. init must first receive an Activity, because share and activityResult cast the
 * context to Activity.
 */
package com.garravio.brinotra.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SNSUtil {

	/**
	 * The values of these codes match the rt strings that sharedSendBonus sends for the shop,
	 * activity, movie, groupon, app and gift functions.
	 */
	public static int SHOP=4;
	public static int ACTIVITY=5;
	public static int PROMOTION=6;
	public static int MOVIE=7;
	public static int GROUPON=8;
	public static int APP=9;
	public static int SALE=10;
	public static int GIFT=11;
	
	private LoadingDialog mLoadingDialog;
	/**
	 * When no function is set, sr is the text for Sina and SMS, wr is the text for both WeChat
	 * targets, and wu is the link for all four.
	 */
	private String sr, wr, wu, au, imgUrl, title;
	/**
	 * These are the keys for the server lookup; rid and name also go into the bonus report. All
	 * three keep their values until another overload overwrites them.
	 */
	private String rid, sid, name;
	private Dialog dialog;
	private Context context;
	private FunctionEnum function;
	private DialogInterface.OnDismissListener dismissListener;
	
	/**
	 * Nothing in this class resets this to null once it is assigned, so a later share that passes
	 * no listener still notifies the old one.
	 */
	private IShareCompleteListener iShareCompleteListener;
	
	public enum FunctionEnum {shop_details, activity, preferential
		, groupon, gift, movie, article, app};
	
	/**
	 * On success, notifies the completion listener through mHandler, then reports the share for
	 * bonus points whether or not a listener is set. Errors and cancels are ignored.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(com.umeng.socialize.bean.SHARE_MEDIA arg0) {
			if(iShareCompleteListener!=null){
				mHandler.sendEmptyMessage(1);
			}
			sharedSendBonus();
		}
		@Override
		public void onError(com.umeng.socialize.bean.SHARE_MEDIA platform, Throwable t) {
		}
		@Override
		public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA arg0) {
		}
	};
	/**
	 * Built with no Looper argument, so it binds to the thread that constructs SNSUtil, which is
	 * the main thread when the activities build it in onCreate.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					iShareCompleteListener.onShareComplete();
					break;
				default:
					super.handleMessage(msg);
			}
			// Drops any further queued what=1 messages, so two quick successes that arrive before
			// the first is handled call onShareComplete only once.
			mHandler.removeMessages(1);
		}
	};

	public interface IShareCompleteListener{
		void onShareComplete();
	}
	
	public void init(Context context) {
		this.context = context;
	}
	
	/**
	 * 显示分享
	 * @param function 功能
	 * @param rid
	 * @param name
	 * @param dismissListener dialogdissmiss监听器
	 */
	public void shareDialog(FunctionEnum function, String rid, String sid ,String name,
			DialogInterface.OnDismissListener dismissListener){
		share(function, rid, sid, name, dismissListener);
	}
	
	/**
	 * 显示分享
	 * @param function 功能
	 * @param rid
	 * @param name
	 */
	public void shareDialog(FunctionEnum function, String rid, String sid ,String name){
		// Passing null clears any dismiss listener left from an earlier call.
		share(function, rid, sid, name, null);
	}

	/**
	 * 显示分享
	 * @param function 功能
	 */
	public void shareDialog(FunctionEnum function){
		// With rid, sid and name all empty, getShareData sends only the t code.
		share(function, "", "", "", null);
	}
	
	/**
	 * 显示分享
	 * @param function
	 * @param rid
	 * @param sid
	 * @param name
	 * @param iShareCompleteListener
	 */
	public void shareDialog(FunctionEnum function, String rid, String sid ,String name,
			IShareCompleteListener iShareCompleteListener){
		// Set before share() so the listener is already in place when the sheet opens.
		this.iShareCompleteListener = iShareCompleteListener;
		share(function, rid, sid, name, null);
	}
	
	private void share(FunctionEnum function, String rid, String sid ,String name,
			DialogInterface.OnDismissListener dismissListener){
		// Storing a non-null function makes the click handlers take the server path.
		this.function = function;
		this.rid = rid;
		this.sid = sid;
		this.name = name;
		this.dismissListener = dismissListener;
		
		shareDialog();
	}
	
	/**
	 * 显示分享
	 * @param sr 新浪留言
	 * @param wr 微信留言
	 * @param wu 链接
	 * @param au 微信朋友圈图片链接
	 * @param imgUrl 显示图片链接
	 * @param title 显示标题
	 * @param dismissListener dialogdissmiss监听器
	 */
	public void shareDialog(String sr, String wr, String wu,
			String au, String imgUrl, String title,
			DialogInterface.OnDismissListener dismissListener ) {
		
		// Stores the dismissListener argument; function and rid stay as left by any earlier call,
		// so a function set earlier still routes clicks to getShareData.
		this.dismissListener = dismissListener;
		this.sr = sr;
		this.wr = wr;
		this.wu = wu;
		this.au = au;
		this.imgUrl = imgUrl;
		this.title = title;
		
		shareDialog();
	}
	
	/**
	 * 显示分享
	 * @param sr 新浪留言
	 * @param wr 微信留言
	 * @param wu 链接
	 * @param au 微信朋友圈图片链接
	 * @param imgUrl 显示图片链接
	 * @param title 显示标题
	 * @param iShareCompleteListener 分享完成监听器
	 */
	public void shareDialog(String sr, String wr, String wu,
			String au, String imgUrl, String title,
			IShareCompleteListener iShareCompleteListener) {
		this.iShareCompleteListener = iShareCompleteListener;
		this.sr = sr;
		this.wr = wr;
		this.wu = wu;
		this.au = au;
		this.imgUrl = imgUrl;
		this.title = title;
		
		shareDialog();
	}
	
	/**
	 * 显示分享
	 * @param sr 新浪留言
	 * @param wr 微信留言
	 * @param wu 链接
	 * @param au 微信朋友圈图片链接
	 * @param imgUrl 显示图片链接
	 * @param title 显示标题
	 * @param name
	 * @param rid
	 */
	public void shareDialog(String sr, String wr, String wu,
			String au, String imgUrl, String title , String name, String rid) {
		
		this.rid = rid;
		this.sr = sr;
		this.wr = wr;
		this.wu = wu;
		this.au = au;
		this.imgUrl = imgUrl;
		this.title = title;
		this.name = name;
		
		shareDialog();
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
	public void shareDialog(String sr, String wr, String wu,
			String au, String imgUrl, String title) {

		this.sr = sr;
		this.wr = wr;
		this.wu = wu;
		this.au = au;
		this.imgUrl = imgUrl;
		this.title = title;

		shareDialog();
	}
	
	private String shareStr, shareUrl, shareImgUrl, shareTitle;
	private SHARE_MEDIA shareMedia;
	/**
	 * Skips the sheet and shares straight to the given platform, copying the same per-platform
	 * fields that the click handlers copy. For any other platform the share fields keep their
	 * previous values and share() sends nothing.
	 */
	public void shareDialog(com.umeng.socialize.bean.SHARE_MEDIA ShareMedia, String sr, String wr, String wu,
							String au, String imgUrl, String title) {
		shareMedia = ShareMedia;
		if (ShareMedia == com.umeng.socialize.bean.SHARE_MEDIA.SINA) {
			shareImgUrl = imgUrl;
			shareTitle = title;
			shareStr = sr;
			shareUrl = wu;
		} else if (ShareMedia == SHARE_MEDIA.WEIXIN) {
			shareImgUrl = imgUrl;
			shareTitle = title;
			shareStr = wr;
			shareUrl = wu;
		} else if (ShareMedia == SHARE_MEDIA.WEIXIN_CIRCLE) {
			shareImgUrl = imgUrl;
			shareTitle = title;
			shareStr = wr;
			shareUrl = wu;
		} else if (ShareMedia == SHARE_MEDIA.SMS) {
			shareImgUrl = imgUrl;
			shareTitle = title;
			shareStr = sr;
			shareUrl = wu;
		}
		share();
	}

	/**
	 * Builds a new dialog on every call and pins it to the bottom of the screen. After show(), its
	 * width is set from Common.getWidth and its height wraps the content.
	 */
	private void shareDialog() {
		
    	dialog = new Dialog(context, R.style.FullScreenDialog);
		LayoutInflater mLayoutInflater = 
    			(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mLayoutInflater.inflate(R.layout.sns_alert, null);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		
		dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.addContentView(view, params);
        dialog.show();
		dialog.getWindow().setLayout(Common.getWidth(context),
    			LinearLayout.LayoutParams.WRAP_CONTENT);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				// Returning false leaves the back key unconsumed, so default handling still runs
				// after the explicit dismiss.
				return false;
			}
		});

    	TextView sina = (TextView)view.findViewById(R.id.sina);
    	TextView weixin = (TextView)view.findViewById(R.id.weixin);
    	TextView cricle = (TextView)view.findViewById(R.id.cricle);
    	TextView sms = (TextView)view.findViewById(R.id.sms);
    	
    	sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each handler records its platform first, because share() and the server path
				// both read shareMedia later.
				shareMedia = com.umeng.socialize.bean.SHARE_MEDIA.SINA;

				// With a function set, the content comes from the server; otherwise the stored
				// strings are copied, and Sina takes sr as its text.
				if (SNSUtil.this.function != null)
					getShareData();
				else {
					shareImgUrl = imgUrl;
					shareTitle = title;
					shareStr = sr;
					shareUrl = wu;
					share();
				}
			}
		});
    	weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareMedia = SHARE_MEDIA.WEIXIN;

				if (SNSUtil.this.function != null)
					getShareData();
				else {
					shareImgUrl = imgUrl;
					shareTitle = title;
					// WeChat takes wr instead of sr as its text.
					shareStr = wr;
					shareUrl = wu;
					share();
				}
			}
		});
    	cricle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;

				if (SNSUtil.this.function != null)
					getShareData();
				else {
					shareImgUrl = imgUrl;
					shareTitle = title;
					shareStr = wr;
					shareUrl = wu;
					share();
				}
			}
		});
    	sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareMedia = SHARE_MEDIA.SMS;

				if (SNSUtil.this.function != null)
					getShareData();
				else {
					shareImgUrl = imgUrl;
					shareTitle = title;
					shareStr = sr;
					shareUrl = wu;
					share();
				}
			}
		});

		// This listener also fires when share() dismisses the sheet, as well as on the back key.
		dialog.setOnDismissListener(dismissListener);
	}
	
	private void getShareData() {
		// Maps the function to the server's t code in declaration order: shop_details gives 1
		// through article 7, while app and a null function both give 999.
		String t = "999";
		if(function==FunctionEnum.shop_details){
			t = "1";
		}
		else if(function==FunctionEnum.activity){
			t = "2";
		}
		else if(function==FunctionEnum.preferential){
			t = "3";
		}
		else if(function==FunctionEnum.groupon){
			t = "4";
		}
		else if(function==FunctionEnum.gift){
			t = "5";
		}
		else if(function==FunctionEnum.movie){
			t = "6";
		}
		else if(function==FunctionEnum.article){
			t = "7";
		}
		else if(function==FunctionEnum.app){
			t = "999";
		}
		
		Map<String, String> map = new HashMap<String, String>();
		map.put("t", t);
		// Empty or null ids are left out, so a call through shareDialog(function) sends only t.
		if (!TextUtils.isEmpty(rid)) {
			map.put("rid", rid);
		}
		if (!TextUtils.isEmpty(sid)) {
			map.put("sid", sid);
		}

		// The user can cancel the loading dialog; the response handler also closes it before
		// parsing.
		mLoadingDialog = new LoadingDialog();
		mLoadingDialog.progressDialogShowIsCancelable(context, 
				new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				mLoadingDialog.progressDialogDismiss();
			}
		});
		
		WebAPI.getInstance(context).requestPost(Constant.SHARE, map
				, new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						mLoadingDialog.progressDialogDismiss();
						Common.println("shareSNS:" + result);
						try {
							JSONObject mJSONObject = new JSONObject(result);
							// Continues only when checkHttpResult returns 1. The fields p, t, c
							// and url of the d object become the image, title, text and link, and
							// the image path goes through getNormalImgURL first. If d is missing,
							// the exception is caught below and only logged.
							if(CheckCallback.checkHttpResult(context, mJSONObject)==1){
								mJSONObject = mJSONObject.optJSONObject("d");
								shareImgUrl = mJSONObject.optString("p");
								shareImgUrl = Common.getNormalImgURL(context, shareImgUrl);
								shareTitle = mJSONObject.optString("t");
								shareStr = mJSONObject.optString("c");
								shareUrl = mJSONObject.optString("url");
								share();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}


	private void share() {

		// Closes the sheet before handing off to the SDK, which also fires any dismiss listener.
		if(dialog!=null){
			dialog.dismiss();
		}
		UMImage mUMImgBitmap;
		// Without an image URL, the app icon drawable is sent instead, so all four targets receive
		// an image.
		if(TextUtils.isEmpty(shareImgUrl)){
			mUMImgBitmap =  new UMImage(context,
					BitmapFactory.decodeResource(context.getResources(),
							R.drawable.icon));
		}
		else{
			mUMImgBitmap =  new UMImage(context,shareImgUrl);
		}
		Common.println("shareStr:" + shareStr
				+ ", shareTitle:" + shareTitle
				+ ", shareUrl:" + shareUrl
				+ ", shareImgUrl:" + shareImgUrl);
		// Moments takes both its title and its text from shareStr, falling back to shareTitle when
		// shareStr is empty. For example, shareStr "" and shareTitle "Sale" give "Sale" for both.
		if(shareMedia == SHARE_MEDIA.WEIXIN_CIRCLE){
			ShareContent sc = new ShareContent();
			sc.mTargetUrl = shareUrl;
			if(TextUtils.isEmpty(shareStr)){
				sc.mTitle = shareTitle;
				sc.mText = shareTitle;
			}
			else{
				sc.mTitle = shareStr;
				sc.mText = shareStr;
			}

			new ShareAction((Activity) context)
					.setShareContent(sc)
					.setPlatform(shareMedia)
					.withMedia(mUMImgBitmap)
					.setCallback(umShareListener)
					.share();
		}else if(shareMedia == SHARE_MEDIA.WEIXIN){
				// WeChat sends the text, title, image and link as separate fields.
				new ShareAction((Activity) context)
						.setPlatform(shareMedia)
						.withText(shareStr)
						.withTitle(shareTitle)
						.withMedia(mUMImgBitmap)
						.withTargetUrl(shareUrl)
						.setCallback(umShareListener)
						.share();
		}
		else if(shareMedia == com.umeng.socialize.bean.SHARE_MEDIA.SINA){
			// Sina gets no title: the text carries the message and the link is attached
			// separately.
			new ShareAction((Activity) context)
				.setPlatform(shareMedia)
				.withText(shareStr)
				.withMedia(mUMImgBitmap)
				.withTargetUrl(shareUrl)
				.setCallback(umShareListener)
				.share();
		}
		else if(shareMedia == com.umeng.socialize.bean.SHARE_MEDIA.SMS){
			// SMS has no link field here, so the link is appended to the text; for example, "Hi"
			// and "x" give "Hi x".
			new ShareAction((Activity) context)
					.setPlatform(shareMedia)
					.withText(shareStr + " " + shareUrl)
					.withMedia(mUMImgBitmap)
					.setCallback(umShareListener)
					.share();
		}
	}

	public void activityResult(int requestCode, int resultCode, Intent data){
		// Must receive the host activity's results so that the SDK can finish shares from
		// platforms that return through onActivityResult.
		UMShareAPI.get((Activity) context).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 分享赠送积分
	 */
	private void sharedSendBonus() {
		Map<String, String> params = new HashMap<String, String>();
		// Defaults to 4, so preferential, article and a null function are reported like
		// shop_details. act is 13 on every report.
		String shareType = "4";
		if(function==FunctionEnum.shop_details){
			shareType = "4";
		}
		else if(function==FunctionEnum.activity){
			shareType = "5";
		}
		else if(function==FunctionEnum.movie){
			shareType = "7";
		}
		else if(function==FunctionEnum.groupon){
			shareType = "8";
		}
		else if(function==FunctionEnum.app){
			shareType = "9";
		}
		else if(function==FunctionEnum.gift){
			shareType = "11";
		}

		params.put("rt", "" + shareType);
		if (!TextUtils.isEmpty(rid))
			params.put("rid", rid);
		if (!TextUtils.isEmpty(name))
			params.put("rn", name);
		params.put("act", "" + 13);
		
		WebAPI.getInstance(context).requestPost(Constant.SHARE_SEND_BOUNDS,
				params, new Response.Listener<String>(){
					@Override
					public void onResponse(String response) {
						Common.println("分享:" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A toast appears only when the reply's d object holds a non-empty
							// msg.
							if (CheckCallback.checkHttpResult(context, jsonObject) == 1) {
								JSONObject jObject = jsonObject.optJSONObject("d");
								if(null != jObject) {
									String msg = jObject.optString("msg");
									if (!TextUtils.isEmpty(jObject.optString("msg")))
										Toast.makeText(context, msg , Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request is only logged; the user sees nothing.
						Common.println("error:" + error.getMessage());
					}
		});
	}
}
