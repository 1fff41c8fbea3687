/*
 * Hosts a Youzan SDK browser page under a custom tab header. onCreate reads the url and uid
 * extras, subscribes the browser's events, loads the url and then styles the header from the tab
 * JSON that Common supplies. When the page raises an auth event, the activity posts the mall id
 * and uid to a login endpoint. On a reply whose m is 1, it hands the returned cookie key and value
 * to both the SDK and the browser. The left header button and the system back key first try to
 * step back through the browser's page history before closing, the second left button closes at
 * once, and the right button shares the current url through the inherited shareSNS.
 */
package com.garravio.webcore.youzan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.garravio.webcore.R;
import com.garravio.webcore.sns.SNSActivity;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.Constant;
import com.garravio.webcore.util.DownImage;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.webcore.widget.header.TabHeader;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.ui.YouzanClient;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 有赞页面
 */
public class YouzanActivity extends SNSActivity implements View.OnClickListener {
    /**
     * Results that carry this request code are not passed on to the browser as chosen files.
     */
    private static final int CODE_REQUEST_LOGIN = 0x0101;

    /**
     * The SDK browser loads url, receives the synced login token and answers back navigation.
     */
    private YouzanBrowser mView;
    private ImageLoader mImageLoader;
    /**
     * An image strip under the header, shown only when the tab JSON gives a headerLine image;
     * otherwise tabLine takes its place.
     */
    private NetworkImageView tabHeaderBottom;
    private TabHeader tabHeader;
    private View tabLine;

    /**
     * The uid extra, sent as UID in the login request made on each auth event.
     */
    private String uid;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youzan_webview);
        mImageLoader = new DownImage(this).getImageLoader();
        mView = (YouzanBrowser)findViewById(R.id.youzan_web);
        tabHeaderBottom = (NetworkImageView) findViewById(R.id.tab_header_bootom);
        tabLine = findViewById(R.id.tab_line);
        tabHeader = (TabHeader) findViewById(R.id.tab_header);

        url = getIntent().getStringExtra("url");
        uid = getIntent().getStringExtra("uid");
        // Events are subscribed before loadUrl, so an auth event raised by the first page already
        // has a handler.
        setupYouzanView(mView);
        mView.hideTopbar(false);

        Common.println("有赞地址："+url);
        mView.loadUrl(url);

        initClick();
        initHeader();
    }

    /**
     * The activity itself handles all three header buttons, and onClick tells them apart by view
     * id.
     */
    private void initClick(){
        tabHeader.setRightTextClickListener(this);
        tabHeader.setLeftTextClickListener(this);
        tabHeader.setLeftTextTwoClickListener(this);
    }

    /**
     * Each key is read with optString, so a missing key gives an empty string and its styling step
     * is skipped.
     */
    private void initHeader(){
        JSONObject jsonObject = Common.getTabJsonObject(this);
        String headerBottom = jsonObject.optString("headerLine");
        String headerBg = jsonObject.optString("headerbg");
        String headerTextColor = jsonObject.optString("headerTextColor");
        String headerBack = jsonObject.optString("headerBackBt");


        // With a headerLine image, the strip is downloaded at the screen width; without one, the
        // strip is hidden and the plain divider line is shown instead.
        if(!TextUtils.isEmpty(headerBottom)){
            DownImage.getInstance(this).batchDownloadImg(mImageLoader, tabHeaderBottom,
                    headerBottom, Common.getWidth(this),
                    Common.getWidth(this), 3);
        }else{
            tabHeaderBottom.setVisibility(View.GONE);
            tabLine.setVisibility(View.VISIBLE);
        }

        // A headerBackBt image replaces the plain back text. The left text is stretched to full
        // height and centred vertically so that the image, sized from 30 and 50 dip, lines up
        // inside the header.
        if(!TextUtils.isEmpty(headerBack)){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tabHeader.getLeftText().setGravity(Gravity.CENTER_VERTICAL);
            tabHeader.getLeftText().setLayoutParams(lp);
            DownImage.getInstance(this).singleDownloadImg(headerBack, Common.dip2px(this, 30),
                    Common.dip2px(this, 50), 4, new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            Common.println("getBitmap:"+response.getBitmap());
                            // Volley may first call back with a null bitmap while the request is
                            // pending, so only a loaded bitmap changes the button.
                            if(response.getBitmap() != null){
                                BitmapDrawable bd= new BitmapDrawable(response.getBitmap());
                                tabHeader.setLeftTextWithImg("返回",bd,"0");
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Common.println("rightImg error = " + error.getMessage());
                        }
                    });
        }

        tabHeader.setLeftTextTwo("关闭");
        tabHeader.setRightText("分享");

        // The colour is first parsed as given, for example "#FF0000". If parsing throws, the value
        // is retried with a leading # added, so "FF0000" works too.
        if(!TextUtils.isEmpty(headerBg)){
            try{
                tabHeader.setHeaderBgColor(Color.parseColor(headerBg));
            }catch (Exception e){
                String color = "#" + headerBg;
                tabHeader.setHeaderBgColor(Color.parseColor(color));
            }
        }

        // This uses the same two-step parse as the background colour.
        if(!TextUtils.isEmpty(headerTextColor)){
            try{
                tabHeader.setHeaderTextColor(Color.parseColor(headerTextColor));
            }catch (Exception e){
                String color = "#" + headerTextColor;
                tabHeader.setHeaderTextColor(Color.parseColor(color));
            }
        }

        mView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Common.println("onReceivedTitle:"+title);
                String newTitle = title;
                // Only the text before the first hyphen is kept, so "Shop-Mall" becomes "Shop". A
                // title with no hyphen is shown whole.
                if(title.contains("-")){
                    newTitle = title.substring(0,title.indexOf("-"));
                }
                tabHeader.setHeaderText(newTitle);
            }
        });
    }

    /**
     * @description 配置 Youzan View
     **/
    private void setupYouzanView(YouzanClient client) {
        client.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context ctx, boolean login) {
                // 设置登录态，触发登录流程
                Map<String, String> params = new HashMap<String, String>();
                // The mall id comes from Common and the uid from the launching intent, and both
                // are sent as form parameters.
                params.put("MallID", Common.getMid(YouzanActivity.this));// 商城ID
                params.put("UID", uid);// 用户UID
                WebAPI.getInstance(YouzanActivity.this).requestYouzanPost(Constant.YOUZAN_LOGIN, params, new StringCallback() {//进行post请求
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Common.println(":::::::::::" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Common.println("response = " + response);
                        try {
                            JSONObject data = new JSONObject(response);
                            // Only a reply whose m field is 1 logs in. Its d object supplies the
                            // pair, for example {"m":1,"d":{"cookie_key":"k","cookie_value":"v"}}.
                            if (data.optInt("m") == 1) {
                                //d为key-value键值对
                                String cookieValue = data.optJSONObject("d").optString("cookie_value");
                                String cookieKey = data.optJSONObject("d").optString("cookie_key");
                                YouzanToken youzanToken = new YouzanToken();
                                youzanToken.setCookieKey(cookieKey);
                                youzanToken.setCookieValue(cookieValue);

                                // The token is given both to the SDK at application level and to
                                // this browser instance, so the open page picks up the login
                                // state.
                                YouzanSDK.sync(getApplicationContext(), youzanToken);
                                mView.sync(youzanToken);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

        client.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
            }
        });

        client.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel model) {
                // 分享事件
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are forwarded. Any request code other than CODE_REQUEST_LOGIN is
        // passed to the browser with its data as a file pick.
        if (Activity.RESULT_OK == resultCode) {
            if (CODE_REQUEST_LOGIN != requestCode) {
                mView.receiveFile(requestCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // pageGoBack reports whether the browser navigated back itself. Only when it did not does
        // the superclass back handling run.
        boolean handle = mView.pageGoBack();
        if (handle) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // The back button checks pageCanGoBack before calling pageGoBack, and it finishes only
        // when the page has no history to return to.
        if(view.getId() == R.id.tab_header_left_text){
            if(mView.pageCanGoBack()){
                mView.pageGoBack();
            }else{
                finish();
            }
        }else if(view.getId() == R.id.tab_header_left_text_two){
            finish();
        }else if(view.getId() == R.id.tab_header_right_text){
            Common.println("有赞分享");
            // The current url is read from the browser at click time and passed three times, once
            // appended to the fixed mall text of the first argument. The logo link and the names
            // are fixed strings.
            shareSNS("示例商场在线购物商城"+mView.getUrl(),"示例商场在线购物商城",mView.getUrl(),mView.getUrl(),"http://img.example/mc/logo_130x130_1_0_0.jpg","示例商场");
        }
    }

}
