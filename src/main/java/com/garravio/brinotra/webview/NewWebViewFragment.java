/*
 * Hosts a page in a WebView inside a fragment and lets the page drive a native header bar. The
 * fragment lifecycle binds the views in onViewCreated. Then onActivityCreated reads the "url"
 * argument, shows a loading dialog and hands the WebView, the URL and four listener objects to
 * WebViewAchieve. Through those listeners, the page's load progress closes the dialog and its
 * title fills the header text. Its header setup turns the two right-hand slots and the title into
 * buttons that call back into page JavaScript, and item clicks open screens through
 * StartActivityUtil. canGoBack and goBack give the caller access to the page history.
 */
package com.garravio.brinotra.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragment;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;

import org.json.JSONObject;

public class NewWebViewFragment extends BaseFragment {

	 private WebView mWebView;

	 private View view;
	 private LoadingDialog dialog;
	 private ProgressBar progressbar;
	 /**
	  * Page address taken from the "url" argument; it becomes empty when the arguments lack that
	  * key, because getString returns the default given.
	  */
	 private String url = "";
	 private Activity mActivity;
	 /**
	  * Created in onViewCreated and used only by ClickListener when the page reports an item
	  * click.
	  */
	 private StartActivityUtil startActivityUtil;
	 
	 private LinearLayout newBack;
	 private LinearLayout newShare;
	 private LinearLayout newShareTwo;
	 public TextView noDataText;
	 public ImageView imageView;
	 public	ImageView leftImg;
	 public	ImageView rightImg;
	 public	ImageView rightImgTwo;
	 public	TextView rightText;
	 public	TextView rightTextTwo;
	 private TextView headerText;
	 private View redLine;
	 
    /**
     * The fragment lifecycle runs onViewCreated before this callback, so mWebView and the header
     * views are already bound when setData passes them on. setView must come before setData so the
     * dialog field exists before any progress callback tries to close it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        url = getArguments().getString("url", "");
        setView();
        setData();
    }
    
    @SuppressLint("ResourceAsColor") 
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	mActivity = getActivity();
    	startActivityUtil= new StartActivityUtil(mActivity);
         mWebView = (WebView)view
                 .findViewById(R.id.webView);
         progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
         progressbar.setMax(100);
         
     	rightText = (TextView) findViewById(R.id.right_text);
    	rightTextTwo = (TextView) findViewById(R.id.right_text_two);
    	headerText = (TextView) findViewById(R.id.text);
 		rightImg = (ImageView) findViewById(R.id.right_img);
 		leftImg = (ImageView) findViewById(R.id.left_img);
 		rightImgTwo = (ImageView) findViewById(R.id.right_img_two);
 		newBack = (LinearLayout) findViewById(R.id.new_back);
 		// The back slot starts hidden, and no code in this class makes it visible again.
 		newBack.setVisibility(View.GONE);
 		newShare = (LinearLayout) findViewById(R.id.new_share);
 		newShareTwo = (LinearLayout) findViewById(R.id.new_share_two);
 		
 		redLine = (View) findViewById(R.id.red_line);
 		// The divider under the header is painted with the activity_bg colour resource.
 		redLine.setBackgroundColor(getResources().getColor(R.color.activity_bg));
    }
    
    public void setView() {
		dialog = new LoadingDialog();
		dialog.progressDialogShow(mActivity, getResources().getString(
				R.string.service_webview_fragment_loading),
				new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface arg0) {

					}
				});

	}
    /**
     * The WebViewAchieve instance is not stored; the fragment reaches the page only through
     * mWebView. The share listener is empty, so share requests from the page do nothing here.
     */
    private void setData() {
		new WebViewAchieve(mActivity, mWebView,
				url, new ClickListener(), new DataLoadCompletedLinstener(), new TitleChangedLinstener()
				,new WebViewAchieve.IShareListener() {
					
					@Override
					public void onShare(String sr, String wr, String wu, String au, String imgUrl,
							String title,String callbackFunctionNameJs) {
					}
				},new TestListener());

	}
		

	/**
	 * 监听header初始化头的右侧分享按钮
	 */
	private class TestListener implements WebViewAchieve.OnHeaderInitListener {

		/**
		 * Each non-empty argument switches one header element on, and TextUtils.isEmpty treats
		 * null and "" alike, so those leave the element unchanged. Later branches override earlier
		 * ones on the same slot: with rightBtnTxt "Share" and an accepted rightBtnImg, the text
		 * branch shows the text, then the image branch hides it and shows the image.
		 */
		@Override
		public void onHeaderInit(String title,String rightBtnTxt,String rightBtnTxtImg, String rightBtnImgLocation,
				String rightBtnImg, String rightBtn2Txt,String rightBtn2Img, final String haveLine, String lineColor, String lineImg,
				String rightBtnCallback, String rightBtn2Callback,
				String titleBtnCallback,String backToHome,String isLSJhome){
			Common.println("rightBtnImg == " + rightBtnImg);
			Common.println("rightBtn2Img == " + rightBtn2Img);
			Common.println("titleBtnCallback == " + titleBtnCallback);
			Common.println("isLSJhome == " + isLSJhome);
			if (!TextUtils.isEmpty(title)) {
				headerText.setText(title);
			}
			if (!TextUtils.isEmpty(rightBtnTxt)) {
				newShare.setVisibility(View.VISIBLE);
				rightImg.setVisibility(View.GONE);
				rightText.setVisibility(View.VISIBLE);
				rightText.setText(rightBtnTxt);
			}
			if (!TextUtils.isEmpty(rightBtn2Txt)) {
				newShareTwo.setVisibility(View.VISIBLE);
				rightImgTwo.setVisibility(View.GONE);
				rightTextTwo.setVisibility(View.VISIBLE);
				rightTextTwo.setText(rightBtn2Txt);
			}
			// The image is used only when Constant.getUrlWhiteList accepts its URL; otherwise the
			// slot keeps whatever the text branch set.
			if (!TextUtils.isEmpty(rightBtnImg)
					&& Constant.getUrlWhiteList(rightBtnImg)) {
				// The square icon side is the value from Common.getWidth divided by 14 with
				// integer division, so 1080 gives 77.
				int width = Common.getWidth(getActivity()) / 14;
				newShare.setVisibility(View.VISIBLE);
				rightImg.setVisibility(View.VISIBLE);
				rightText.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, width);
				rightImg.setLayoutParams(params);
				DownImage.getInstance(getActivity()).singleDownloadImg(
						rightImg, rightBtnImg);
			}
			if (!TextUtils.isEmpty(rightBtn2Img)
					&& Constant.getUrlWhiteList(rightBtn2Img)) {
				int width = Common.getWidth(getActivity()) / 14;
				newShareTwo.setVisibility(View.VISIBLE);
				rightImgTwo.setVisibility(View.VISIBLE);
				rightTextTwo.setVisibility(View.GONE);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						width, width);
				rightImgTwo.setLayoutParams(params);
				DownImage.getInstance(getActivity()).singleDownloadImg(
						rightImgTwo, rightBtn2Img);
			}
			if(!TextUtils.isEmpty(rightBtnCallback)){
				Common.println("rightBtnCallback == " + rightBtnCallback);
				// The callback name becomes a javascript: URL inserted as is, so "doShare" runs
				// doShare() in the page each time the slot is tapped.
				final String js = "javascript:" + rightBtnCallback + "()";
				newShare.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Common.println("js == " + js);
						mWebView.loadUrl(js);
					}
				});
			}
			// This branch runs after the rightBtnCallback branch, and a view keeps only one click
			// listener, so when isLSJhome is "1" this listener replaces the JavaScript one on
			// newShare. It changes the right image's drawable but not its visibility.
			if(!TextUtils.isEmpty(isLSJhome)&&isLSJhome.equals("1")){//量市局首页消息按钮
				newShare.setVisibility(View.VISIBLE);
				rightImg.setImageResource(R.drawable.ic_liangshiju_msg);
				newShare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(getActivity(), NewWebViewActivity.class);
						// The target address is Constant.APP_LAPP_URL plus a fixed path, and the
						// current activity's local class name goes along as preActivity.
						String url = Constant.APP_LAPP_URL + "mall/mallqalist";
						intent.putExtra("preActivity", getActivity()
								.getLocalClassName());
						intent.putExtra("url", url);
						startActivity(intent);
					}
				});
			}
			if(!TextUtils.isEmpty(rightBtn2Callback)){
				Common.println("rightBtn2Callback == " + rightBtn2Callback);
				final String js = "javascript:" + rightBtn2Callback + "()";
				newShareTwo.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Common.println("js == " + js);
						mWebView.loadUrl(js);
					}
				});
			}
			if(!TextUtils.isEmpty(titleBtnCallback)){

				Common.println("titleBtnUrl == " + titleBtnCallback);
				final String js = "javascript:" + titleBtnCallback + "()";
				// An arrow drawable sits to the right of the title text, with a 5 dp gap converted
				// to pixels by Common.dip2px.
				Drawable drawable = getResources().getDrawable(R.drawable.ic_bottom_pressed);
				headerText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				headerText.setCompoundDrawablePadding(Common.dip2px(getActivity(), 5.0F));
				headerText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Common.println("js == " + js);
						mWebView.loadUrl(js);
					}
				});
				
			}
		}

		/**
		 * This and the remaining header callbacks are empty, so those page requests have no effect
		 * in this fragment.
		 */
		@Override
		public void onHeaderTransparent(int value) {
		}

		@Override
		public void onHeaderLineInit(String haveLine, String lineColor,
				String lineImg) {
		}

		@Override
		public void onHeaderLeftText(String leftStr, String leftJavaScript) {
		}

		@Override
		public void onHeaderLeftTextWithImg(String leftStr, String leftImg,
				String rightJavaScript,String location) {
		}

		@Override
		public void onHeaderTabInit(String tabJsonString) {
		}

		@Override
		public void onHeaderRightText(String rightStr, String rightJavaScript) {
		}

		@Override
		public void onHeaderRightTextWithImg(String rightStr, String rightImg,
				String rightJavaScript, String location) {
		}

		@Override
		public void onHeaderRightImage(String rightImg, String rightJavaScript) {
		}

		@Override
		public void onHeaderLeftImage(String leftImg, String leftJavaScript) {
		}

		@Override
		public void onSearchHeader(String hintStr, String rightStr,
				String rightImg, String javaScript, String rightJavaScript) {
		}

		@Override
		public void onHeaderLeftTextTwo(String leftStrTwo,
				String leftjavaScriptTwo) {
		}

		@Override
		public void onHeaderLeftImageTwo(String leftImgTwo,
				String leftJavaScriptTwo) {
		}

		@Override
		public void onHeaderRightTextTwo(String rightStrTwo,
				String rightJavaScriptTwo) {
		}

		@Override
		public void onHeaderRightImageTwo(String rightImgTwo,
				String rightJavaScriptTwo) {
		}

	}

	public class ClickListener implements HomeWidgetUtil.IClickListener {

		@Override
		public void clickListener(JSONObject object) {
			startActivityUtil.startActivity(object, null);
		}

	}

	public class DataLoadCompletedLinstener implements
			TemplateFour.IDataLoadCompletedLinstener {

		/**
		 * Progress arrives on the 0 to 100 scale set as the bar's max in onViewCreated. Only
		 * exactly 100 closes the dialog and hides the bar, so a last report of 99 leaves both
		 * showing.
		 */
		@Override
		public void onDataLoadCompleted(int value) {
			progressbar.setProgress(value);
			if (value == 100) {
				dialog.progressDialogClose();;
				progressbar.setVisibility(View.GONE);
			}
		}

		@Override
		public void onHXServiceLinstener(String isServiceOpen, String accept_hx_id) {

		}

	}

	public class TitleChangedLinstener implements TemplateFour.ITitleChangedLinstener {

		/**
		 * This replaces the header text, so a title reported later overrides one set by
		 * onHeaderInit.
		 */
		@Override
		public void onTitleChanged(String title) {
			headerText.setText(title);
		}

	}
    @Override
    protected int getLayoutId() {
        return R.layout.new_webview_fragment;
    }

	/**
	 * Callers check this first so they can fall back to their own back handling once the page
	 * history is empty.
	 */
	public boolean canGoBack() {
		Common.println("" + mWebView.canGoBack());
		return mWebView.canGoBack();
	}

	public void goBack() {
		mWebView.goBack();
	}
    
}
