/*
 * Base activity for main screens that sends page timing to two analytics SDKs and reports
 * navigation through Common. onCreate keeps the simple class name for page events and the fully
 * qualified name for matching on screen-off, then registers a screen-off receiver. The receiver
 * sets isPowerClick when this activity is on top as the screen turns off, and onStop records
 * whether the app is still in the foreground. onRestart reads both flags to pick a go-back upload,
 * an AppStart upload or nothing, then clears isPowerClick. onDestroy reports the exit, removes the
 * class name through Common.popUpClass and unregisters the receiver.
 */
package com.garravio.brinotra.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;

/**
 * ****************************************************
 *
 * @文件描述: 主页面的基类
 * ****************************************************
 */
public class BaseFragmentActivityForMain extends FragmentActivity {

    /**
     * Set in onStop from Common.isAppOnForeground; a false value makes the next onRestart report
     * AppStart and set it back to true.
     */
    private boolean isOnForground = true; //先默认在前台
    private boolean isPowerClick = false; //是否点中电源键或者锁屏了
    private String activityStr = ""; //当前类名
    /**
     * Sent to Common.uploadGoBack on an in-app return; it stays empty unless a subclass assigns
     * it, and then an empty name is sent.
     */
    protected String fragmentName = ""; //接受注册类名
    private String mPageName = "";
    private String tag = BaseFragmentActivityForMain.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName();
        // Fully qualified class name, e.g. "com.garravio.brinotra.base.BaseFragmentActivityForMain",
        // matched against the top activity when the screen turns off.
        activityStr = this.getClass().toString().replace("class ", "");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        // Registered here and unregistered in onDestroy, so it lives for the whole activity.
        registerReceiver(mBatInfoReceiver, filter);
        super.onCreate(savedInstanceState);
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

        Common.buryPrintln("onResume(1)");

        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    public void upload() {
        // Reports a forward navigation with the fully qualified class name, the same form stored
        // in activityStr.
        Common.uploadGoForward(this, this.getClass().toString().replace("class ", ""), "", "");
    }

    // 手机按键监听
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 监听按下键盘上电源按钮
                // Only a screen-off while this activity is the top one sets the flag; a screen-off
                // while another activity is in front leaves it unchanged.
                if (Common.getTopActivity(context).contains(activityStr)) {
                    isPowerClick = true;
                    Common.buryPrintln("电源键按下");
                }
            }
        }
    };

    @Override
    protected void onRestart() {
        Common.buryPrintln(tag + "onRestart(1)");
        // Three cases: still in the foreground with no screen-off means an in-app return, back
        // from the background means an app start, and after a screen-off nothing is uploaded.
        if (isOnForground && !isPowerClick) {
            Common.buryPrintln(tag + "onRestart(2)");
            int length = Common.getPreActivityList().size();
            // An empty history list skips reporting; isPowerClick is already false on this branch,
            // so returning before its reset changes nothing.
            if (length < 1) {
                super.onRestart();
                return;
            }
            String src = (String) Common.getPreActivityList().get(length - 1);
            Common.buryPrintln(tag + "onRestart(3)");
            if (src.contains("http://") || src.contains("/") || src.contains(".com")) {
                Common.buryPrintln(tag + "onRestart(4)");
            } else {
                /**
                 * 第二個參數 應該傳入 當前頁面的AliasName
                 */
                Common.buryPrintln(tag + "onRestart()");
                Common.uploadGoBack(this, fragmentName, "", "");
            }
        } else if (!isOnForground) {
            isOnForground = true;
            Common.buryPrintln(tag + "AppStart");
            Common.uploadBehavior(this, UserActions.UserActionEnum.AppStart, this.getClass().toString().replace("class ", ""), "");
        }
        // Reset so that one screen-off affects only the next restart.
        isPowerClick = false;
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnForground = Common.isAppOnForeground(this);
    }

    @Override
    protected void onDestroy() {
        Common.checkAppGoBackToWeb(this, "", "");
        Common.popUpClass(this.getClass().toString().replace("class ", ""));
        if (mBatInfoReceiver != null) {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // dropped so super.onDestroy still runs.
            try {
                this.unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }
}
