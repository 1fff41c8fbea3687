/*
 * Base activity for web-view screens with the same analytics page tracking and foreground tracking
 * as the main base, plus reporting of a return from the web to the app. Subclasses fill mUrlList
 * with visited URLs and may set preActivityName. onRestart uses only isOnForground, reporting
 * AppStart after the app was in the background. onDestroy takes the last URL as pmrkUrl, hands the
 * list to Common.deleteUrl, and reports the return to the app unless the previous activity name
 * contains "WebViewActivity".
 */
package com.garravio.brinotra.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BaseFragmentActivityForWebView extends FragmentActivity {

    /**
     * Visited URLs in order; the last element becomes pmrkUrl in onDestroy.
     */
    protected ArrayList<String> mUrlList = new ArrayList<String>();
    protected String pmrkUrl = "";
    protected String preActivityName = ""; //接受上一个类名

    private boolean isOnForground = true; //先默认在前台
    private boolean isPowerClick = false; //是否点中电源键或者锁屏了
    private String mPageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = getClass().getSimpleName();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBatInfoReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
        StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    // 手机按键监听
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 监听按下键盘上电源按钮
                isPowerClick = true;
                Common.buryPrintln("电源键按下");
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        isOnForground = Common.isAppOnForeground(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only a restart after onStop found the app in the background reports AppStart; in-app
        // returns upload nothing here.
        if (!isOnForground) {
            isOnForground = true;
            Common.buryPrintln("AppStart");
            Common.uploadBehavior(this, UserActions.UserActionEnum.AppStart, this.getClass().toString().replace("class ", ""));
        }
    }

    @Override
    protected void onDestroy() {
        if (mBatInfoReceiver != null) {
            try {
                // An exception from unregistering is dropped so the URL cleanup and exit report
                // below still run.
                this.unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
            }
        }
        // With an empty list pmrkUrl keeps its previous value, the empty string unless a subclass
        // set it.
        if (mUrlList.size() > 0) {
            this.pmrkUrl = mUrlList.get(mUrlList.size() - 1);
            Common.deleteUrl(mUrlList);
        }
        // Example: preActivityName "ShopWebViewActivity" skips the report because the previous
        // screen is also a web view, while "" or "MainActivity" sends it.
        if (!TextUtils.isEmpty(preActivityName)) {
            if (!preActivityName.contains("WebViewActivity")) {
                Common.uploadWebGoBackToApp(this, pmrkUrl, "", "");
            }
        } else {
            Common.uploadWebGoBackToApp(this, pmrkUrl, "", "");
        }
        super.onDestroy();
    }
}
