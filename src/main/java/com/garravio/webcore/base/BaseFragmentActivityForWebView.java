/*
 * FragmentActivity version of the web-view base. It tracks page timing and reports an app start
 * after a return from the background. On destroy it reports the web-to-app return with the last
 * URL visited, always with an empty detail id. Subclasses fill mUrlList and preActivityName before
 * destroy.
 */
package com.garravio.webcore.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.garravio.webcore.action.UserActions;
import com.garravio.webcore.util.Common;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

public class BaseFragmentActivityForWebView extends FragmentActivity {

    /**
     * 上一个Activity的名称
     */
    protected String preActivityName = "";
    /**
     * Filled by the subclass. On destroy its last element becomes pmrkUrl, and then the list is
     * handed to Common.deleteUrl.
     */
    protected ArrayList<String> mUrlList = new ArrayList<String>();
    protected String pmrkUrl = "";
    private boolean isOnForground = true;
    private boolean isPowerClick = false;
    /**
     * 页面名字
     */
    private String mPageName = "";

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Any screen-off sets and logs the flag, without checking which activity is on
                // top.
                isPowerClick = true;
                Common.buryPrintln("电源键按下");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = getClass().getSimpleName().toString();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBatInfoReceiver, filter);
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
        // Only the return from the background is reported; restarts within the app send nothing.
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
            // For example, ["u1", "u2"] gives "u2"; an empty list leaves pmrkUrl at its current
            // value.
            pmrkUrl = mUrlList.get(mUrlList.size() - 1);
            Common.deleteUrl(mUrlList);
        }
        // The event is skipped when the previous screen's name contains "WebViewActivity"; an
        // empty name still reports.
        if (!TextUtils.isEmpty(preActivityName)) {
            if (!preActivityName.contains("WebViewActivity")) {
                Common.uploadWebGoBackToApp(this, pmrkUrl, "");
            }
        } else {
            Common.uploadWebGoBackToApp(this, pmrkUrl, "");
        }
        super.onDestroy();
    }

}
