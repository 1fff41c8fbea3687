/*
 * Shows a service page in a pull-to-refresh WebView under a native Header and lets the page's
 * JavaScript trigger two native actions. onCreateView inflates the layout and registers
 * ServerJavaScriptInterface as "server". Then onActivityCreated shows a loading dialog and
 * resolves the page URL from the Tab.json asset before handing everything to WebViewAchieve.
 * WebViewAchieve reports progress, which closes the dialog at 100, and title changes, which set
 * the header text; header setup requests are ignored. Through the interface the page can open map
 * navigation to a desk or place a phone call.
 */
package com.garravio.brinotra.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.map.MapNavigationActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.garravio.brinotra.widget.pull.scrollview.PullToRefreshWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceWebViewFragment extends Fragment implements View.OnClickListener {

	 private PullToRefreshWebView mPullToRefreshWebView;
	 private WebView webview;
	 private View view;
	 private LoadingDialog dialog;
	 private ProgressBar progressbar;
	 private String url = "";
	 /**
	  * The only reference kept to the WebViewAchieve built in setData.
	  */
	 private WebViewAchieve mBaseOtherWebView;	
	 private Activity mActivity;
	 private StartActivityUtil startActivityUtil;
	 
	 private Header header;
	 
    /**
     * This runs after onCreateView, so webview, progressbar and header already exist; setView
     * precedes setData so the dialog exists before progress callbacks close it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        setView();
        setData();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	mActivity = getActivity();
    	startActivityUtil= new StartActivityUtil(mActivity);
		view = inflater.inflate(R.layout.service_webview, container, false);
		header = (Header) view.findViewById(R.id.header);
		header.setLeftVisibility(View.GONE);
         mPullToRefreshWebView = (PullToRefreshWebView) view
                 .findViewById(R.id.pulltoRefreshWebView);
         webview = mPullToRefreshWebView.getRefreshableView();
         // Page JavaScript reaches this object under the name "server", for example
         // server.startCalling(...) or server.startInformationDesk(...).
         webview.addJavascriptInterface(new ServerJavaScriptInterface(), "server");
         progressbar = (ProgressBar) view.findViewById(R.id.progressbar);
         progressbar.setMax(100);
		return view;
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
     * Tab.json holds one entry per mid; this loop swaps jsonArray for the "d" list of the first
     * entry whose mid equals Common.getMid. If no entry matches, jsonArray still holds the whole
     * file and the next loop scans that instead.
     */
    private void setData() {
    	String jsonStr = FileUtil.readAssets(mActivity, "Tab.json");
		try {
			jsonArray = new JSONArray(jsonStr);
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.optJSONObject(i);
					if (jsonObject.optString("mid").equals(Common.getMid(mActivity))) {
						Common.println(jsonObject.toString());
						jsonArray = jsonObject.optJSONArray("d");
						break;
					}
				}
			}
			// Takes the first item whose "t" is 8, reading testweburl when Constant.getApi()
			// returns "1" and weburl otherwise; with no such item, url stays empty.
			if (jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonObject = jsonArray.optJSONObject(i);
					if (jsonObject.optInt("t") == 8) {
						if (Constant.getApi().equals("1")) {
							url = jsonObject.optString("testweburl");
						} else {
							url = jsonObject.optString("weburl");
						}
						Common.println("服务url: " + url);
						break;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached even after a JSONException, so WebViewAchieve receives whatever url holds at
		// that point.
		mBaseOtherWebView = new WebViewAchieve(mActivity, webview, url, new ClickListener(),
				new DataLoadCompletedLinstener(), new TitleChangedLinstener(),
				new WebViewAchieve.IShareListener() {

			// Only logs the share fields; no share is started.
			@Override
			public void onShare(String sr, String wr, String wu, String au, String imgUrl, String title,String callbackFunctionNameJs) {
				String js = "javascript:"
						+ callbackFunctionNameJs + "()";
				Common.println("sr:" + sr + ":wr:" + wr + ":wu:"
						+ wu + ":au:" + au + ":imgUrl:" + imgUrl
						+ ":title:" + title);
			}
		},new TestListener());

	}
    @Override
    public void onClick(View v) {
    	if (v.getId() == R.id.new_back) {
		
    		MainActivity service = (MainActivity) getActivity();
		
		}
    }
    
    /**
	 * 监听header初始化头的右侧分享按钮
	 */
	private class TestListener implements WebViewAchieve.OnHeaderInitListener {

		/**
		 * Left empty, so the page's header setup never changes the native Header; only
		 * onTitleChanged writes to it.
		 */
		@Override
		public void onHeaderInit(String title,String rightBtnTxt,String rightBtnTxtImg, String rightBtnImgLocation,
				String rightBtnImg, String rightBtn2Txt,String rightBtn2Img, String haveLine, String lineColor, String lineImg, String rightBtnCallback,
				String rightBtn2Callback, String titleBtnCallback, String isService, String isRecommend) {
			
		}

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
				String rightJavaScript, String location) {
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

		@Override
		public void onDataLoadCompleted(int value) {
			// Same rule as the progress callback elsewhere: only exactly 100 closes the dialog and
			// hides the bar.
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

		@Override
		public void onTitleChanged(String title) {
			Common.println("title:" + title);
			header.setHeaderText(title);
		}

	}
	/**
	 * Scratch state read and overwritten only by setData's two loops.
	 */
	JSONArray jsonArray = null;
	JSONObject jsonObject = null;
	public boolean canGoBack() {
		Common.println("" + webview.canGoBack());
		return webview.canGoBack();
	}

	public void goBack() {
		webview.goBack();
	}
  	class ServerJavaScriptInterface{
  		
  		/***
  		 * 添加一个供客户端调用办事处地图定位的
  		 * @param fid  办事处地图id
  		 * @param dx   新的X坐标
  		 * @param dy   新的Y坐标
  		 */
  		@JavascriptInterface
  		public void startInformationDesk(final String fid,final String dx,final String dy){
  			System.out.println("tracer-fid: "+fid+"; "+dx+"--"+dy);
  			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					startMapGotoActivity(fid,dx,dy);
				}
			});
  			
  		}
  		
  		/***
  		 * 添加一个拨打电话的方法
  		 * @param phone 电话号码
  		 */
  		@JavascriptInterface
  		public void startCalling(final String phone){
  			System.out.println("tracer-phoneNumber:"+phone);
  			new Handler().post(new Runnable() {
				
				@Override
				public void run() {
					// Passes the page-supplied number unchanged to Common.callPhone with the
					// fragment's activity.
					Common.callPhone(phone, mActivity);
				}
			});
  		}
  	
  		/***
  		 * 办事处打开地图定位
  		 * @param fid  办事处地图id
  		 * @param dx   新的X坐标
  		 * @param dy   新的Y坐标
  		 */
  		private void startMapGotoActivity(String fid,String dx,String dy) {
			// Only fid and the coordinates come from the page. dx and dy go through Float.valueOf,
			// so "12.5" becomes 12.5f and a non-numeric value throws NumberFormatException.
			// Address, name, industry and floor are fixed resource strings.
			MapPoint mp=new MapPoint();
	    		mp.setFid(fid);
	    		mp.setX(Float.valueOf(dx));
	    		mp.setY(Float.valueOf(dy));
	    		mp.setAddr( getResources().getString(R.string.service_webview_fragment_unkown));
	    		mp.setName(getResources().getString(R.string.service_webview_fragment_serve_desk));
	    		mp.setIndustry(getResources().getString(R.string.service_webview_fragment_public_facilities));
	    		mp.setFloorName(getResources().getString(R.string.service_webview_fragment_unkown));
	    		Intent it = new Intent(mActivity, MapNavigationActivity.class);
	    		it.putExtra("name", mp.getName());
	    		it.putExtra("request_type", 3);
	    		// The point reaches MapNavigationActivity serialised by asSaveString under
	    		// map_choosed_point, with request_type 3 and the name repeated as its own extra.
	    		it.putExtra("map_choosed_point", mp.asSaveString());
	    		mActivity.startActivity(it);
  		}
  	}
}
