/*
 * Shows one web page in a WebView under a native header that the page, or the launching Intent,
 * can reconfigure, and routes header buttons, the search box and back navigation to JavaScript
 * functions the page names. onCreate reads the Intent flags, picks a layout and wires the views in
 * getView. Only when a network is available does it build a WebViewAchieve in setData, whose
 * callbacks reshape the TabHeader and store "javascript:name()" strings in fields. The click
 * listeners read those fields at click time and run them through loadUrl, so each field holds the
 * latest callback set for its slot. Lifecycle events and activity results are passed on to
 * WebViewAchieve, CMBApi and UMShareAPI.
 */
package com.garravio.webcore.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBConstants;
import cmbapi.CMBEventHandler;
import cmbapi.CMBResponse;

import com.garravio.webcore.R;
import com.garravio.webcore.base.BaseActivityForWebView;
import com.garravio.webcore.sns.SNSUtil.IShareCompleteListener;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.Constant;
import com.garravio.webcore.util.DownImage;
import com.garravio.webcore.webview.WebViewAchieve.IDataLoadCompletedLinstener;
import com.garravio.webcore.webview.WebViewAchieve.IShareListener;
import com.garravio.webcore.webview.WebViewAchieve.ITitleChangedLinstener;
import com.garravio.webcore.webview.WebViewAchieve.OnHeaderInitListener;
import com.garravio.webcore.widget.ScrollSwipeRefreshLayout;
import com.garravio.webcore.widget.TabWidget.IOnItemClickListener;
import com.garravio.webcore.widget.header.TabHeader;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.NetworkImageView;
import com.umeng.socialize.UMShareAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the header's left image and as the CMBEventHandler that
 * receives CMBApi responses.
 */
public class NewWebViewActivity extends BaseActivityForWebView implements OnClickListener,CMBEventHandler {

	private WebView mWebView;
	private ProgressBar progressbar;
	/**
	 * Starting URL taken from the Intent in getView; it is also the first entry added to the
	 * shared mUrlList.
	 */
	private String url = "";
	private String preActivity = "";
	/**
	 * When true, the left image and the hardware back key open the main activity with "gotoHome"
	 * instead of navigating back.
	 */
	private boolean isHome = false;
	/**
	 * Set to true once the page reports needBackToHome "1"; nothing in this class sets it back to
	 * false. Only the left-image handler checks it, not onKeyDown.
	 */
	private boolean isNeedBackToHome = false;
	/**
	 * Stays null when onCreate finds no network, which is why every lifecycle forward checks it
	 * first.
	 */
	private WebViewAchieve mBaseOtherWebView;

	public LinearLayout loadingView;
	public LinearLayout noDataView;
	public LinearLayout loadfailedView;
	public AnimationDrawable draw;
	public ImageView imageView;
	/**
	 * Read from the Intent, where it defaults to false. This class does not read it again after
	 * that.
	 */
	private boolean canRefresh = true;
	private TabHeader tabHeader;
	private NetworkImageView tabHeaderBottom;
	private View tabLine;
	private ScrollSwipeRefreshLayout swipeLayout;
	/**
	 * The header button scripts below are stored as complete "javascript:callback()" URLs, ready
	 * for loadUrl, and are read only when a click happens.
	 */
	private String rightBtnCallbackjs = "";
	private String rightBtn2Callbackjs = "";
	private String titleBtnCallbackjs = "";
	/**
	 * Once this is non-empty, both the left image and the hardware back key run this script
	 * instead of navigating.
	 */
	private String leftbackJs = "";
	private String searchJson = "";
	private LinearLayout webviewTimeout;
	private ImageLoader mImageLoader;
	private boolean isHeaderTransparentPage = false;
	/**
	 * "0" and "1" select which header alpha method onHeaderTransparent uses and whether the back
	 * image shows. onCreate replaces this default with the Intent extra, which may be null.
	 */
	private String transType = "-1";
	private boolean isChooseMallFirst = false;
	private boolean isNoHeaderPage = false;// 为无顶部栏界面
	private View line;
	/**
	 * Result of the URL whitelist check for the page that finished loading last. When true, back
	 * finishes the activity at once instead of walking the WebView history.
	 */
	private boolean isBrinotraUrl = false;
	private ImageView bt;
	/**
	 * Result code that another activity returns to make this one record the returned preActivity
	 * and finish (see onActivityResult).
	 */
	public static int CLOSE_WEB = 98765;
	private CMBApi cmbApi = null;

	@Override
	@SuppressLint("JavascriptInterface")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The CMBApi instance is created before anything else so that the launching Intent, and
		// later results and new Intents, can all be passed to handleIntent.
		cmbApi= CMBApiFactory.createCMBAPI(this, Common.getCMBAppid());
		cmbApi.handleIntent(getIntent(), this);
		isHeaderTransparentPage = getIntent().getBooleanExtra(
				"isHeaderTransparentPage", false);
		isChooseMallFirst = getIntent().getBooleanExtra("isChooseMallFirst",
				false);
		isNoHeaderPage = getIntent().getBooleanExtra("isNoHeaderPage", false);
		// getStringExtra returns null when the extra is missing, which replaces the "-1" default.
		// Later checks use TextUtils.isEmpty or "0".equals, so null is handled.
		transType = getIntent().getStringExtra("transType");
		// The layout must be chosen before getView, because getView looks up views that both
		// layouts are expected to contain.
		if (isHeaderTransparentPage) {
			setContentView(R.layout.web_view_activity_trans_header);
		} else {
			setContentView(R.layout.web_view_activity);
		}
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		preActivity = getIntent().getStringExtra("preActivity");
		isHome = getIntent().getBooleanExtra("isHome", false);
		canRefresh = getIntent().getBooleanExtra("canRefresh", false);
		// Copies the Intent's preActivity into the field inherited from BaseActivityForWebView.
		preActivityName = preActivity;
		// getView runs before the connectivity check because the offline branch also needs
		// tabHeader.
		getView();
		// With no network, no WebViewAchieve is created and no click listeners are attached. The
		// header only shows the no-network text and the swipe container is hidden.
		if(Common.isConnect(NewWebViewActivity.this)){
			findViewById(R.id.view_error).setVisibility(View.GONE);
			setData();
			setOnClickListener();
			// Runs after setData, so a search header requested by the Intent is applied on top of
			// the one WebViewAchieve set up.
			getSearchHeader(searchJson);
		}else{
			tabHeader.initText("无网络");
			findViewById(R.id.swipe_container).setVisibility(View.GONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void getView() {
		mImageLoader = new DownImage(this).getImageLoader();
		tabHeader = (TabHeader) findViewById(R.id.tab_header);
		url = getIntent().getStringExtra("url");
		searchJson = getIntent().getStringExtra("searchJson");
		String title = getIntent().getStringExtra("title");
		Common.buryPrintln("url == " + url);
		Common.setPreAction(url);
		// mUrlList is inherited and later passed into WebViewAchieve, so the starting URL is its
		// first entry.
		mUrlList.add(url);
		line = (View) findViewById(R.id.line);
		tabHeader.initText(title);
		bt = (ImageView) findViewById(R.id.bt);
		tabHeaderBottom = (NetworkImageView) findViewById(R.id.tab_header_bootom);
		tabLine = (View) findViewById(R.id.tab_line);
		swipeLayout = (ScrollSwipeRefreshLayout) findViewById(R.id.swipe_container);
		webviewTimeout = (LinearLayout) findViewById(R.id.webview_timeout);
		mWebView = (WebView) findViewById(R.id.webview);
		progressbar = (ProgressBar) findViewById(R.id.progressbar);
		// The maximum matches the 0–100 progress values that onDataLoadCompleted receives.
		progressbar.setMax(100);
		initHeader();
		// A transparent header starts fully invisible. onHeaderTransparent raises the alpha as the
		// page reports scroll values.
		if (isHeaderTransparentPage) {
			tabHeader.setHeaderAlpha(0);
			tabHeaderBottom.setImageAlpha(0);
		}
		// "0" hides the back image and "1" shows it. Any other value leaves the layout default.
		if (!TextUtils.isEmpty(transType)) {
			if (transType.equals("0")) { // 显示关闭按钮，不显示返回
				tabHeader.setTabImageViewBackVisbility(View.GONE);
			} else if (transType.equals("1")) { // 显示返回按钮，不显示关闭
				tabHeader.setTabImageViewBackVisbility(View.VISIBLE);
			}
		}
		if (isChooseMallFirst) {
			tabHeader.setLeftImageVisibility(View.GONE);
		}
		if (isNoHeaderPage) {
			tabHeader.setVisibility(View.GONE);
			tabHeaderBottom.setVisibility(View.GONE);
		}
		// The header line starts hidden. The page can show it again through onHeaderLineInit and
		// setHeaderLine.
		tabHeader.setLineVisible(View.GONE);
		// Tapping the timeout overlay hides it, reloads the page and applies the stored header
		// styling again.
		webviewTimeout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				webviewTimeout.setVisibility(View.GONE);
				mWebView.reload();
				initHeader();
			}
		});
	}

	/**
	 * Called each time a page reaches 100% progress, with the WebView's current URL. A URL outside
	 * the whitelist gets a left text button that finishes the activity. A URL inside it has that
	 * text cleared.
	 */
	private void initCloseBt(String url) {
		isBrinotraUrl = Constant.getUrlWhiteList(url);
		Common.println("isBrinotraUrl = " + isBrinotraUrl);
		if (!isBrinotraUrl) {
			tabHeader.setLeftText("关闭");
			// closeTextColor is set in initHeader, including any "#" it added, so the close text
			// matches the header text color.
			if (!TextUtils.isEmpty(closeTextColor))
				tabHeader.setLeftTextColor(Color.parseColor(closeTextColor));
			tabHeader.setLeftTextClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} else {
			tabHeader.setLeftText("");
		}
	}

	/**
	 * Applies app-wide header styling from the JSON object returned by Common.getTabJsonObject.
	 * optString returns "" for missing keys, so each missing key simply skips its step.
	 */
	private void initHeader() {
		JSONObject jsonObject = Common.getTabJsonObject(NewWebViewActivity.this);
		Common.println("tabheaderJson = " + jsonObject);
		String headerLine = jsonObject.optString("headerLine");
		String headerBg = jsonObject.optString("headerbg");
		String headerTextColor = jsonObject.optString("headerTextColor");
		String headerBackBt = jsonObject.optString("headerBackBt");
		// With a headerLine image, it is downloaded into tabHeaderBottom, using the screen width
		// for both size arguments. Without one, the image view is hidden and the plain tabLine is
		// shown instead.
		if (!TextUtils.isEmpty(headerLine)) {
			DownImage.getInstance(NewWebViewActivity.this).batchDownloadImg(
					mImageLoader, tabHeaderBottom, headerLine,
					Common.getWidth(NewWebViewActivity.this),
					Common.getWidth(NewWebViewActivity.this), 3);
		} else {
			tabHeaderBottom.setVisibility(View.GONE);
			tabLine.setVisibility(View.VISIBLE);
		}
		// A custom back button gets a fixed 30×30 dp centered slot with a little padding before
		// its bitmap arrives. If the download fails, it is only logged and the existing left image
		// stays.
		if (!TextUtils.isEmpty(headerBackBt)) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					Common.dip2px(this, 30), Common.dip2px(this, 30));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			tabHeader.getLeftImg().setLayoutParams(params);
			tabHeader.getLeftImg().setPadding(Common.dip2px(NewWebViewActivity.this, 3), Common.dip2px(NewWebViewActivity.this, 5),
					Common.dip2px(NewWebViewActivity.this, 5), Common.dip2px(NewWebViewActivity.this, 5));
			DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(
					headerBackBt, Common.dip2px(NewWebViewActivity.this, 30), Common.dip2px(NewWebViewActivity.this, 30), 3,
					new ImageListener() {

						@Override
						public void onResponse(ImageContainer response,
								boolean isImmediate) {
							Common.println("getBitmap:" + response.getBitmap());
							if (response.getBitmap() != null)
								tabHeader.setLeftImage(response.getBitmap());
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							Common.println("rightImg error = " + error.getMessage());
						}
					});
		}
		// Color.parseColor needs a leading "#". When the first parse throws, it retries with one
		// added, so "FF0000" becomes "#FF0000".
		if (!TextUtils.isEmpty(headerBg)) {
			try {
				tabHeader.setHeaderBgColor(Color.parseColor(headerBg));
			} catch (Exception e) {
				headerBg = "#" + headerBg;
				tabHeader.setHeaderBgColor(Color.parseColor(headerBg));
			}
		}
		if (!TextUtils.isEmpty(headerTextColor)) {
			try {
				// Stored before parsing so that initCloseBt can reuse the same string. In the
				// fallback path the stored value is the "#"-prefixed one.
				closeTextColor = headerTextColor;
				tabHeader.setHeaderTextColor(Color.parseColor(headerTextColor));
			} catch (Exception e) {
				headerTextColor = "#" + headerTextColor;
				closeTextColor = headerTextColor;
				tabHeader.setHeaderTextColor(Color.parseColor(headerTextColor));
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (mBaseOtherWebView != null)
			mBaseOtherWebView.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mBaseOtherWebView != null)
			mBaseOtherWebView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is destroyed here, and WebViewAchieve gets its own onDestroy afterwards.
		if (mWebView != null)
			mWebView.destroy();
		if (mBaseOtherWebView != null)
			mBaseOtherWebView.onDestroy();
	}

	private void setOnClickListener() {
		// Only the left image is wired to this activity's onClick here. The other header buttons
		// get listeners from the WebViewAchieve header callbacks.
		tabHeader.setLeftImageClickListener(this);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setData() {
		Common.println("传入的url == " + url);
		// WebViewAchieve drives the WebView and calls back into the listeners below. They update
		// the progress bar, the title, sharing, and every part of the header the page can
		// configure.
		mBaseOtherWebView = new WebViewAchieve(mUrlList, this, preActivity,
				swipeLayout, mWebView, url, new IDataLoadCompletedLinstener() {

					@Override
					public void onDataLoadCompleted(int newProgress) {
						progressbar.setProgress(newProgress);
						// On every finished load the bar hides and the close button is recomputed
						// for the URL now shown, so the left text follows the whitelist page by
						// page.
						if (newProgress == 100) {
							progressbar.setVisibility(View.GONE);
							String url = mWebView.getUrl();
							initCloseBt(url);
						} else {
							progressbar.setVisibility(View.VISIBLE);
						}
					}
				}, new ITitleChangedLinstener() {

					@Override
					public void onTitleChanged(String title) {
						Common.println("NewWebViewActivity回调title:" + title);
						tabHeader.initText(title);
					}
				}, new IShareListener() { // 分享回调

					@Override
					public void onShare(String sr, String wr, String wu,
							String au, String imgUrl, String title,
							String callbackFunctionNameJs) {
						// The callback script is built before sharing starts, so the completion
						// listener can load it. For example, "onShared" becomes
						// "javascript:onShared()", which runs after the share completes.
						final String shareCallbackScript = "javascript:" + callbackFunctionNameJs + "()";
						Common.println("sr:" + sr + ":wr:" + wr + ":wu:" + wu + ":au:"
								+ au + ":imgUrl:" + imgUrl + ":title:" + title
								+ ":callbackFunctionNameJs:" + callbackFunctionNameJs);
						shareSNS(sr, wr, wu, au, imgUrl, title, new IShareCompleteListener() {

							@Override
							public void onShareComplete() {
								mWebView.loadUrl(shareCallbackScript);
							}
						});
					}
				},
				new OnHeaderInitListener() { // Header数据初始化

					@Override
					public void onHeaderInit(String leftText, 
							String centerText, String rightText, String leftBgUrl,
							String headerRightBtnUrl, String headerRightBtnText, 
							String headerRightBtn2Url, String headerRightBtn2Text, String headerBgUrl,
							String titleBtnUrl, String rightBtnCallback, String rightBtn2Callback,
							String titleBtnCallback, String needBackToHome, String isLSJHome) {
						Common.println("rightBtnImg == " + headerRightBtnUrl);
						Common.println("rightBtn2Img == " + headerRightBtn2Url);
						Common.println("titleBtnCallback == " + titleBtnCallback);
						Common.println("isLSJhome == " + isLSJHome);

						// The three listeners passed in read rightBtnCallbackjs,
						// rightBtn2Callbackjs and titleBtnCallbackjs when clicked. Assigning those
						// fields after this call still takes effect.
						WebUtils.headerInit(NewWebViewActivity.this, tabHeader, leftText, centerText,
								rightText, leftBgUrl, headerRightBtnUrl, headerRightBtnText,
								headerRightBtn2Url, headerRightBtn2Text, headerBgUrl, titleBtnUrl,
								rightBtnCallback, rightBtn2Callback, titleBtnCallback,
								rightBtnCallbackListener, rightBtnCallbackListenerTwo,
								titleBtnCallbackListener);
					
						// Each of these scripts is replaced only when the page sends a non-empty
						// name, so an empty value keeps the previous script.
						if (!TextUtils.isEmpty(rightBtnCallback)) {
							Common.println("rightBtnCallback == " + rightBtnCallback);
							rightBtnCallbackjs = "javascript:"
									+ rightBtnCallback + "()";
						}
						if (!TextUtils.isEmpty(rightBtn2Callback)) {
							Common.println("rightBtn2Callback == " + rightBtn2Callback);
							rightBtn2Callbackjs = "javascript:"
									+ rightBtn2Callback + "()";
						}
						if (!TextUtils.isEmpty(titleBtnCallback)) {
							Common.println("titleBtnUrl == " + titleBtnCallback);
							titleBtnCallbackjs = "javascript:"
									+ titleBtnCallback + "()";
						}
						if (!TextUtils.isEmpty(needBackToHome)
								&& needBackToHome.equals("1")) {
							isNeedBackToHome = true;
						}
						
					}

					@Override // 增加右侧文字回调
					public void onHeaderRightText(String rightText,
							String rightCallback) {
						if (!TextUtils.isEmpty(rightText)) {
							tabHeader.setRightText(rightText);
							tabHeader
									.setRightTextClickListener(rightClickListener);
						}
						// The script is replaced even when rightText is empty. The latest
						// right-side callback therefore overrides one set earlier by
						// setSearchHeader or by another right-side callback.
						rightJavaScript = "javascript:" + rightCallback + "()";
					}

					@Override
					public void onHeaderRightTextWithImg(final String rightStr,
							String imgUrl, String rightJS, String direction) {
						// The text and image are shown together only once the bitmap arrives. The
						// click listener is attached right away, so the button works as soon as it
						// is visible.
						if (!TextUtils.isEmpty(rightStr)) {
							DownImage.getInstance(NewWebViewActivity.this)
									.singleDownloadImg(imgUrl,
											new ImageListener() {

												@Override
												public void onResponse(
														ImageContainer response,
														boolean isImmediate) {
													Common.println("lineImg:"
															+ response
																	.getBitmap());
													if (response.getBitmap() != null) {
														Bitmap bitmap = response
																.getBitmap();
														BitmapDrawable bd = new BitmapDrawable(
																getResources(),
																bitmap);
														tabHeader
																.setRightTextWithImg(
																		rightStr,
																		bd,
																		direction);
													}
												}

												@Override
												public void onErrorResponse(
														VolleyError error) {

												}
											});
							tabHeader.setRightTextClickListener(rightClickListener);
						}
						rightJavaScript = "javascript:" + rightJS + "()";
					}
					// 增加右侧图片回调
					@Override
					public void onHeaderRightImage(String rightImgUrl,
							String rightCallback) {
						Common.println("rightImg = " + rightImgUrl);
						if (!TextUtils.isEmpty(rightImgUrl)) {
							// The station image is hidden before the download. downImageView shows
							// the right image and its layout only if a bitmap is returned.
							tabHeader.setStationImageVisibility(View.GONE);
							downImageView(tabHeader.getRightImg(),
									tabHeader.getRightLayout(), rightImgUrl);
							tabHeader.setRightImageClickListener(rightClickListener);
						}
						rightJavaScript = "javascript:" + rightCallback + "()";
					}
					// 增加右侧文字回调Two
					@Override
					public void onHeaderRightTextTwo(String rightTextTwo,
							String rightTwoCallback) {
						if (!TextUtils.isEmpty(rightTextTwo)) {
							tabHeader.setRightTextTwo(rightTextTwo);
							tabHeader.setRightTextTwoClickListener(rightTwoClickListener);
						}
						rightJavaScriptTwo = "javascript:" + rightTwoCallback + "()";
					}
					// 增加右侧图片回调Two
					@Override
					public void onHeaderRightImageTwo(String rightImgUrlTwo,
							String rightTwoCallback) {
						if (!TextUtils.isEmpty(rightImgUrlTwo)) {
							tabHeader.setStationImageVisibility(View.GONE);
							downImageView(tabHeader.getRightImgTwo(),
									tabHeader.getRightLayout(), rightImgUrlTwo);
							tabHeader.setRightImageTwoClickListener(rightTwoClickListener);
						}
						rightJavaScriptTwo = "javascript:" + rightTwoCallback + "()";
					}
					// 增加标题文字回调
					@Override
					public void onHeaderTitle(String titleText,
							String titleImgUrl, String titleCallback) {
						// A title tap runs titleBtnCallbackjs, which is overwritten at the end of
						// this method with titleCallback.
						if (!TextUtils.isEmpty(titleText)) {
							tabHeader.setHeaderText(titleText);
							tabHeader.setTextClickListener(titleBtnCallbackListener);
						}
						if (!TextUtils.isEmpty(titleImgUrl)) {
							// When a title image is given, the center text is set to wrap content
							// and centered, and the header image is downloaded with no parent
							// layout to reveal.
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							params.gravity = Gravity.CENTER;
							tabHeader.getCenterText().setLayoutParams(params);
							downImageView(tabHeader.getHeaderImg(), null, titleImgUrl);
						}
						titleBtnCallbackjs = "javascript:" + titleCallback + "()";
					}
					// 增加左侧文字回调
					@Override
					public void onHeaderLeftText(String leftText,
							String leftCallback) {
						if (!TextUtils.isEmpty(leftText)) {
							tabHeader.setLeftText(leftText);
							tabHeader.setLeftTextClickListener(leftClickListener);
						}
						// As on the right side, the left script is replaced even when the text is
						// empty. All four left-side callbacks share this one field.
						leftJavaScript = "javascript:" + leftCallback + "()";
					}

					@Override
					public void onHeaderLeftTextWithImg(final String leftStr,
							String imgUrl, String leftJS, String direction) {
						Common.println("leftJS == " + leftJS);
						if (!TextUtils.isEmpty(leftStr)) {
							DownImage.getInstance(NewWebViewActivity.this)
									.singleDownloadImg(imgUrl,
											new ImageListener() {

												@Override
												public void onResponse(
														ImageContainer response,
														boolean isImmediate) {
													Common.println("lineImg:"
															+ response
																	.getBitmap());
													if (response.getBitmap() != null) {
														Bitmap bitmap = response
																.getBitmap();
														BitmapDrawable bd = new BitmapDrawable(
																getResources(),
																bitmap);
														tabHeader
																.setLeftTextWithImg(
																		leftStr,
																		bd,
																		direction);
													}
												}

												@Override
												public void onErrorResponse(
														VolleyError error) {

												}
											});
							tabHeader.setLeftTextClickListener(leftClickListener);
						}
						leftJavaScript = "javascript:" + leftJS + "()";
					}
					// 增加左侧图片回调
					@Override
					public void onHeaderLeftImage(String leftImgUrl,
							String leftCallback) {
						if (!TextUtils.isEmpty(leftImgUrl)) {
							downImageView(tabHeader.getLeftImg(),
									tabHeader.getLeftLayout(), leftImgUrl);
							tabHeader.setLeftImageClickListener(leftClickListener);
						}
						leftJavaScript = "javascript:" + leftCallback + "()";
					}
					// 增加左侧文字回调Two
					@Override
					public void onHeaderLeftTextTwo(String leftTextTwo,
							String leftTwoCallback) {
						if (!TextUtils.isEmpty(leftTextTwo)) {
							tabHeader.setLeftTextTwo(leftTextTwo);
							tabHeader.setLeftTextTwoClickListener(leftTwoClickListener);
						}
						leftJavaScriptTwo = "javascript:" + leftTwoCallback + "()";
					}
					// 增加左侧图片回调Two
					@Override
					public void onHeaderLeftImageTwo(String leftImgUrlTwo,
							String leftTwoCallback) {
						if (!TextUtils.isEmpty(leftImgUrlTwo)) {
							downImageView(tabHeader.getLeftImgTwo(),
									tabHeader.getLeftLayout(), leftImgUrlTwo);
							tabHeader.setLeftImageTwoClickListener(leftTwoClickListener);
						}
						leftJavaScriptTwo = "javascript:" + leftTwoCallback + "()";
					}
					/* 支持搜索 */
					@Override
					public void onSearchHeader(String hintStr, String rightStr,
							String rightImg, String suggestJavaScript,
							String searchJavaScript, String rightcallback,
							String focusJavaScript, String leftbackcallback) {
						Common.println("hintStr:" + hintStr + ":rightStr:" + rightStr
								+ ":rightImg:" + rightImg + ":suggestJavaScript:"
								+ suggestJavaScript + ":searchJavaScriptString:"
								+ searchJavaScript + ":rightstringjavascriptString:"
								+ rightcallback);
						// A search header from the page uses the same setSearchHeader path as one
						// from the Intent's searchJson.
						setSearchHeader(rightStr, hintStr, searchJavaScript,
								suggestJavaScript, rightcallback,
								focusJavaScript, leftbackcallback);
					}

					@Override
					public void onHeaderTabInit(String tabJson) {
						// tabArray and tabSelectJavaScript are captured once when the tabs are
						// built. Tapping position 1 whose entry has index "2", with
						// tabSelectJavaScript "selectTab", loads javascript:selectTab('2').
						// Invalid JSON is only printed, and the header tabs are left unchanged.
						if (!TextUtils.isEmpty(tabJson)) {
							try {
								JSONObject tabJsonObject = new JSONObject(
										tabJson);
								Common.println("tabJson = " + tabJsonObject);
								final JSONArray tabArray = tabJsonObject
										.optJSONArray("tabArray");
								final String tabSelectJavaScript = tabJsonObject
										.optString("tabSelectJavaScript");
								tabHeader.initTab(tabJsonObject,
										new IOnItemClickListener() {

											@Override
											public void itemCilck(int position) {
												String index = tabArray
														.optJSONObject(position)
														.optString("index");
												String js = "javascript:"
														+ tabSelectJavaScript
														+ "('" + index + "')";
												Common.println("js = " + js);
												mWebView.loadUrl(js);
											}
										});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onWebViewTimeOut() {
						// Shows the overlay whose click listener, set in getView, reloads the
						// page.
						webviewTimeout.setVisibility(View.VISIBLE);
					}

					@Override
					public void onHeaderLineInit(String headerLineVisible,
							String headerLineColor, String headerLineImgUrl) {
						setHeaderLine(headerLineVisible, headerLineColor,
								headerLineImgUrl);
					}

					@Override
					public void onHeaderTransparent(int transparentValue) {
						Common.println("scrollValue = " + transparentValue);
						/**
						 * 透明度始终为0-255
						 */
						if (transparentValue <= 255) {
							if ("0".equals(transType)) { // 显示关闭按钮，不显示返回
								tabHeader.setHeaderAlpha(transparentValue);
							} else if ("1".equals(transType)) { // 显示返回按钮，不显示关闭
								tabHeader.setShopHeardAlpha(transparentValue);
							}
							tabHeaderBottom.setImageAlpha(transparentValue);
						}
						if (transparentValue > 255) {
							if ("0".equals(transType)) { // 显示关闭按钮，不显示返回
								tabHeader.setHeaderAlpha(255);
							} else if ("1".equals(transType)) { // 显示返回按钮，不显示关闭
								tabHeader.setShopHeardAlpha(255);
							}
							tabHeaderBottom.setImageAlpha(255);
						}
					}

					@Override
					public void onHomeSearchJSCallbackInit(String searchText,
							String searchHintText, String searchIcon) {
					}

				},isChooseMallFirst);
	}

	private void setHeaderLine(String headerLineVisible, String headerLineColor, String headerLineImgUrl){
		// "0" shows the line and "1" hides it. Any other value leaves the line's visibility as it
		// is.
		if(!TextUtils.isEmpty(headerLineVisible)){
			if(headerLineVisible.equals("0")){ // 0-显示
				tabHeader.setLineVisibility(View.VISIBLE);
			}else if(headerLineVisible.equals("1")){ // 1-不显示
				tabHeader.setLineVisibility(View.GONE);
			}
		}
		if(!TextUtils.isEmpty(headerLineColor)){
			tabHeader.setLineColor(headerLineColor);
		}
		// The line image is downloaded asynchronously and used as the line's background. A failed
		// download is ignored and any color already set stays.
		if(!TextUtils.isEmpty(headerLineImgUrl)){
			DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(headerLineImgUrl, new ImageListener() {
				
				@Override
				public void onResponse(ImageContainer response, boolean isImmediate) {
					Common.println("lineImg:" + response.getBitmap());
					if(response.getBitmap() != null){
						Bitmap bitmap = response.getBitmap();
						BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);	
						tabHeader.setLineImgBg(bd);
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					
				}
			});
		}
	}

	/**
	 * The search callback that searchClickListener runs with the box text. It is set only when the
	 * right text has no callback of its own.
	 */
	private String searchJavaScript = "";
	/* 获取跳转的时候传递一个字符串过来判断初始化搜索框的显示和进行的事件设置 */
	private void getSearchHeader(String searchJson) {
		if (!TextUtils.isEmpty(searchJson)) {
			try {
				JSONObject jsonObject = new JSONObject(searchJson);
				String rightString = jsonObject.optString("rightstring");
				String hintString = jsonObject.optString("hintstring");
				String searchString = jsonObject.optString("searchjavascript");
				String suggestString = jsonObject.optString("suggestjavascript");
				String rightimgstring = jsonObject.optString("rightimgstring");
				String rightstringjavascriptString = jsonObject
						.optString("rightstringjavascript");
				String focusjavascriptString = jsonObject
						.optString("focusjavascript");
				String leftbackjavascriptString = jsonObject.optString("leftbackjavascript");
				setSearchHeader(rightString, hintString, searchString,
						suggestString, rightstringjavascriptString,
						focusjavascriptString,leftbackjavascriptString);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private String rightJavaScript = "";
	private String searchRightStringJavaScript = "";
	private String closeTextColor = "";

	/**
	 * 
	 * @param rightText 右侧文字
	 * @param hintString 搜索框内提示文字
	 * @param searchString 搜索事件
	 * @param suggestString 搜索框内字符联想事件
	 * @param rightstringjavascriptString 点击右侧文字或图片的事件
	 * @param focusjavascriptString 点击搜索框获得焦点的事件
	 * @param leftbackjavascript 返回按钮的事件
	 */
	private void setSearchHeader(final String rightText, String hintString, 
								final String searchString,
								final String suggestString, 
								final String rightstringjavascriptString,
								final String focusjavascriptString, 
								String leftbackjavascript) {
		// Switches the header into search mode by showing the search view and hiding the normal
		// title layout. The right text defaults to the search label when none is given.
		tabHeader.setSearchViewVisibility(View.VISIBLE);
		tabHeader.setHeaderLayVisibility(View.GONE);
		if (!TextUtils.isEmpty(rightText)) {
			tabHeader.setRightText(rightText);
		} else {
			tabHeader.setRightText("搜索");
		}
		// 提示搜索框内的字
		if (!TextUtils.isEmpty(hintString))
			tabHeader.setSearchHint(hintString);
		// 添加点击事件
		if (!TextUtils.isEmpty(rightstringjavascriptString)) {
			rightJavaScript = "javascript:"
					+ rightstringjavascriptString + "()";
			tabHeader.setRightTextClickListener(rightClickListener);
			searchRightStringJavaScript = searchString;
		} else if (!TextUtils.isEmpty(searchString)) {
			searchJavaScript = searchString;
			tabHeader.setRightTextClickListener(searchClickListener);
		}
		// leftbackJs is set only when non-empty, so a later search header without a back callback
		// keeps the earlier one.
		if(!TextUtils.isEmpty(leftbackjavascript))
			leftbackJs = "javascript:" + leftbackjavascript + "()";
		// 对于输入搜索框内的文字的监听
		tabHeader
				.setEditTextChangedListener(new TabHeader.EditTextChangedListener() {

					@Override
					public void onTextChanged(String str) {
						// Sends each change of the box text to the suggest function. For example,
						// typing it's calls suggest('it\'s').
						if (!TextUtils.isEmpty(suggestString)) {
							String js = "javascript:" + suggestString + "('" + escapeJsString(str) + "')";
							Common.println("str:" + str + "::" + js);
							mWebView.loadUrl(js);
						}
					}
				});
		// 给搜索框设置键盘点击事件
		tabHeader.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled. The keyboard is hidden using the
				// window token of the view that has focus, the box text is sent to searchString,
				// and the event is consumed. Other actions return false, so they get default
				// handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) tabHeader.getEditText().getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String js = "javascript:" + searchString + "('"+escapeJsString(tabHeader.getSearchEditText())+"')";
					Common.println("js == " + js);
					if (!TextUtils.isEmpty(js)) {
						mWebView.loadUrl(js);
						Common.closeBoard(NewWebViewActivity.this);
					}
					return true;
				}
				return false;
			}
		});
		// 点击搜索框时执行获得焦点的JavaScript
			tabHeader.setSearchEditOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false lets the EditText still receive the touch and take focus
					// after the focus script runs.
					if (!TextUtils.isEmpty(focusjavascriptString)) {
						String js = "javascript:" + focusjavascriptString + "()";
						mWebView.loadUrl(js);
					}
					return false;
				}
			});
	}

	// 转义搜索文字中的反斜杠和单引号，使其能安全放入JavaScript单引号字符串
	private static String escapeJsString(Object value) {
		// Backslashes are escaped before quotes, so the backslashes added for quotes are not
		// doubled. For example, a'b\c becomes a\'b\\c. String.valueOf turns a null value into the
		// text "null".
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'");
	}

	View.OnClickListener searchClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// searchJavaScript is read at click time, so this always uses the value from the
			// latest setSearchHeader call.
			String js = "javascript:" + searchJavaScript + "('"+escapeJsString(tabHeader.getSearchEditText())+"')";
			Common.println("js == " + js);
			if (!TextUtils.isEmpty(js)) {
				mWebView.loadUrl(js);
				Common.closeBoard(NewWebViewActivity.this);
			}
		}
	};
	
	View.OnClickListener searchRightClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			String js = "javascript:" + searchRightStringJavaScript + "('"+escapeJsString(tabHeader.getSearchEditText())+"')";
			Common.println("js == " + js);
			if (!TextUtils.isEmpty(js)) {
				mWebView.loadUrl(js);
				Common.closeBoard(NewWebViewActivity.this);
			}
		}
	};
	
	/**
	 * One listener serves the right text and both right images. It runs whatever rightJavaScript
	 * holds at click time, then calls Common.closeBoard.
	 */
	View.OnClickListener rightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Common.println("js == " + rightJavaScript);
			if (!TextUtils.isEmpty(rightJavaScript)) {
				mWebView.loadUrl(rightJavaScript);
				Common.closeBoard(NewWebViewActivity.this);
			}
		}
	};

	private String rightJavaScriptTwo = "";
	/**
	 * Same pattern for the second right slot, reading rightJavaScriptTwo.
	 */
	View.OnClickListener rightTwoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Common.println("js == " + rightJavaScriptTwo);
			if (!TextUtils.isEmpty(rightJavaScriptTwo)) {
				mWebView.loadUrl(rightJavaScriptTwo);
				Common.closeBoard(NewWebViewActivity.this);
			}
		}
	};

	private String leftJavaScript = "";
	/**
	 * Same pattern for the left slot. It is attached only by the left header callbacks, separately
	 * from this activity's own onClick.
	 */
	View.OnClickListener leftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Common.println("js == " + leftJavaScript);
			if (!TextUtils.isEmpty(leftJavaScript)) {
				mWebView.loadUrl(leftJavaScript);
				Common.closeBoard(NewWebViewActivity.this);
			}
		}
	};

	private String leftJavaScriptTwo = "";
	/**
	 * Same pattern for the second left slot, reading leftJavaScriptTwo.
	 */
	View.OnClickListener leftTwoClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Common.println("js == " + leftJavaScriptTwo);
			if (!TextUtils.isEmpty(leftJavaScriptTwo)) {
				mWebView.loadUrl(leftJavaScriptTwo);
				Common.closeBoard(NewWebViewActivity.this);
			}
		}
	};

	/**
	 * Passed to WebUtils.headerInit for the right button. It runs rightBtnCallbackjs, which
	 * onHeaderInit sets.
	 */
	OnClickListener rightBtnCallbackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Common.println("js == " + rightBtnCallbackjs);
			if (!TextUtils.isEmpty(rightBtnCallbackjs)) {
				mWebView.loadUrl(rightBtnCallbackjs);
				Common.closeBoard(NewWebViewActivity.this);
			}
		}
	};

	OnClickListener rightBtnCallbackListenerTwo = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Common.println("rightBtn2Callbackjs == " + rightBtn2Callbackjs);
			if (!TextUtils.isEmpty(rightBtn2Callbackjs)) {
				mWebView.loadUrl(rightBtn2Callbackjs);
				Common.closeBoard(NewWebViewActivity.this);
			}
		}
	};

	/**
	 * Used both by headerInit and by onHeaderTitle. onHeaderTitle and onHeaderInit both write to
	 * titleBtnCallbackjs.
	 */
	OnClickListener titleBtnCallbackListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Common.println("titleBtnCallbackjs == " + titleBtnCallbackjs);
			if (!TextUtils.isEmpty(titleBtnCallbackjs)) {
				mWebView.loadUrl(titleBtnCallbackjs);
				Common.closeBoard(NewWebViewActivity.this);
			}
		}
	};

	/**
	 * Downloads imgUrl and, only when a bitmap comes back, sets it and shows the image and the
	 * optional layout. The views stay hidden on failure, which is only logged.
	 */
	private void downImageView(final ImageView image, final View layout,
			String imgUrl) {
		DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(
				imgUrl, new ImageListener() {

					@Override
					public void onResponse(ImageContainer response,
							boolean isImmediate) {
						Common.println("getBitmap:" + response.getBitmap());
						if (response.getBitmap() != null) {
							image.setImageBitmap(response.getBitmap());
							image.setVisibility(View.VISIBLE);
							if (layout != null)
								layout.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						Common.println("rightImg error = " + error.getMessage());
					}
				});
	}

	@Override
	public void onClick(View v) {
		// The order of checks is a page-supplied back script first, then going home for home pages
		// or after needBackToHome, then leaving. Leaving means finishing directly for whitelisted
		// URLs and otherwise stepping back through the WebView history. Going home starts the main
		// activity but does not finish this one here.
		if (v.getId() == R.id.tab_header_left_img) {// 左上角
			if(!TextUtils.isEmpty(leftbackJs)){
				mWebView.loadUrl(leftbackJs);
				Common.closeBoard(NewWebViewActivity.this);
				return;
			}
			if (isHome || isNeedBackToHome){
				Bundle bundle = new Bundle();
				bundle.putBoolean("startMainActivity", true);
				bundle.putBoolean("gotoHome", true);
				Common.startMainActivity(this, bundle);
			}else{
				// When opened with isChooseMallFirst, the stored previous-activity list is cleared
				// before leaving.
				if(isChooseMallFirst)
					Common.clearPreActivityList();
				if(isBrinotraUrl){
					finish();
				}else{
					goBack();
				}
			}
			Common.closeBoard(this);
		}
	}

	/**
	 * Walks back through the WebView history and finishes the activity only when there is no
	 * earlier page.
	 */
	public void goBack() {
		if (mWebView != null) {
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}

	public void goForward() {
		if (mWebView != null && mWebView.canGoForward()) {
			mWebView.goForward();
			return;
		}
	}

	public void refreshWebview() {
		if (mWebView != null)
			mWebView.reload();
	}

	private String recivePreActivity = "";
	/**
	 * Passes on the preActivity that came back with a CLOSE_WEB result. It assumes WebViewAchieve
	 * was created, which happens only when onCreate found a network.
	 */
	public void setClassName() {
		mBaseOtherWebView.setClassName(recivePreActivity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Common.println("onActivityResult:::::::::");
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is first offered to CMBApi and to UMShareAPI, which completes the share
		// flows started by shareSNS. Only then is the result code checked.
		cmbApi.handleIntent(data, this);
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// CLOSE_WEB finishes this activity after recording the returned preActivity. If data is
		// null, recivePreActivity keeps its earlier value, which is "" at first. Every other
		// result goes to WebViewAchieve.
		if (resultCode == CLOSE_WEB) 
		{
			if(data != null)
			{
				recivePreActivity = data.getStringExtra("preActivity");
				Common.buryPrintln("CLOSE_WEB == " + CLOSE_WEB);
			}
				
			setClassName();
			finish();
		} 
		else 
		{
			mBaseOtherWebView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same order as the left image, except that isNeedBackToHome is not checked here. A back
		// script consumes the key. Home pages open the main activity and then leave the key to
		// default handling. Whitelisted URLs also get default handling, and any other URL walks
		// the WebView history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!TextUtils.isEmpty(leftbackJs)){
				mWebView.loadUrl(leftbackJs);
				return true;
			}
			if (isHome) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("startMainActivity", true);
				bundle.putBoolean("gotoHome", true);
				Common.startMainActivity(this, bundle);
				Common.closeBoard(NewWebViewActivity.this);
				return super.onKeyDown(keyCode, event);
			} else {
				if(isChooseMallFirst)
					Common.clearPreActivityList();
				if(isBrinotraUrl){
					return super.onKeyDown(keyCode, event);
				}else{
					goBack();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onResp(CMBResponse response) {
		Log.d(CMBConstants.TAG, "MainActivity-onResp 进入:");
		// A respCode of 0 counts as success. Either way the response is only logged.
		if (response.respCode==0) {
			Log.d(CMBConstants.TAG, "MainActivity-onResp responseMSG:"+response.respMsg+"responseCODE= "+response.respCode);
		} else {
			Log.d(CMBConstants.TAG, "MainActivity-onResp 调用失败:");
		}	
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new Intent. Only CMBApi handles it
		// here, and the page and header are not reloaded.
		setIntent(intent);
		cmbApi.handleIntent(intent, this);
	}

}
