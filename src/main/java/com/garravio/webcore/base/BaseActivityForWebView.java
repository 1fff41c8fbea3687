/*
 * Base for web-view screens. It tracks page timing and reports an app start when a screen is
 * restarted after the app was in the background. On destroy it reports the return from the web
 * view to the app, using the last URL visited. Subclasses fill mUrlList and preActivityName, and
 * onDestroy reads both to decide what to send. A share helper created in onCreate backs every
 * shareSNS overload and also receives activity results.
 */
package com.garravio.webcore.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.garravio.webcore.action.UserActions;
import com.garravio.webcore.sns.SNSUtil;
import com.garravio.webcore.util.Common;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class BaseActivityForWebView extends Activity{

    /**
     * Written in onStop from Common.isAppOnForeground; onRestart treats false as a return from the
     * background.
     */
    private boolean isOnForground = true;
    private boolean isPowerClick = false;
    /**
     * URLs visited by the subclass. On destroy the last one becomes pmrkUrl, and then the list is
     * passed to Common.deleteUrl.
     */
    protected ArrayList<String> mUrlList = new ArrayList<String>();
    protected String pmrkUrl = "";
    /**
     * 上一个Activity的名称
     */
    protected String preActivityName = "";

    /**
     * Stays null until onCreate, so shareSNS and onActivityResult depend on onCreate having run.
     */
    private SNSUtil snsUtil = null;

    /**
     * 页面名字
     */
    private String mPageName = "";
    /**
     * 详情id
     */
    private String detailId = "";

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Unlike the non-web bases, any screen-off sets the flag, without checking which
                // activity is on top.
                isPowerClick = true;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = getClass().getSimpleName().toString();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBatInfoReceiver, filter);
        snsUtil = new SNSUtil();
        snsUtil.init(this);
        /**
         * 初始化Umeng推送
         */
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        com.baidu.mobstat.StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        com.baidu.mobstat.StatService.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnForground = Common.isAppOnForeground(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only the return from the background is reported here; restarts within the app send no
        // event.
        if (!isOnForground) {
            isOnForground = true;
            Common.buryPrintln("AppStart");
            Common.uploadBehavior(this, UserActions.UserActionEnum.AppStart, getClass().toString().replace("class ", ""));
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
        if (mUrlList.size() > 0) {
            // Read before the list goes to Common.deleteUrl. For example, ["u1", "u2"] gives "u2";
            // an empty list leaves pmrkUrl unchanged.
            pmrkUrl = mUrlList.get(mUrlList.size() - 1);
            Common.deleteUrl(mUrlList);
        }
        // The event is skipped only when the previous screen's name contains "WebViewActivity", so
        // going from one web view back to another sends nothing. An empty name still reports.
        if (!TextUtils.isEmpty(preActivityName)) {
            if (!preActivityName.contains("WebViewActivity")) {
                Common.uploadWebGoBackToApp(this, pmrkUrl, detailId);
            }
        }else{
            Common.uploadWebGoBackToApp(this, pmrkUrl, detailId);
        }
        super.onDestroy();
    }

    /**
     * Passes the dismiss listener on so the caller learns when the share dialog closes.
     */
    public void shareSNS(String title, String content, String url, DialogInterface.OnDismissListener onDismissListener) {
        snsUtil.shareDialog(title, content, url, onDismissListener);
    }

    public void shareSNS(String title, String content, String url) {
        snsUtil.shareDialog(title, content, url);
    }

    /**
     * Same as the three-argument form with empty content.
     */
    public void shareSNS(String title, String url) {
        snsUtil.shareDialog(title, "", url);
    }

    /**
     * thumb takes the place that shareSNS(title, url) gives the url.
     */
    public void shareSNS(String title,String thumb, SNSUtil.IShareCompleteListener listener) {
        snsUtil.shareDialog(title,"",thumb, listener);
    }

    /**
     * Full form: the caller supplies the image and app details, and the listener is told when
     * sharing completes.
     */
    public void shareSNS(String title, String content, String url, String imgUrl, String appname,
                         String appurl, SNSUtil.IShareCompleteListener listener) {
        snsUtil.shareDialog(title, content, url, imgUrl, appname, appurl, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result after super so the share helper can finish flows that return through
        // another activity.
        snsUtil.activityResult(requestCode, resultCode, data);
    }

}
