/*
 * Base screen that reports navigation events through Common and feeds page timing to MobclickAgent
 * and StatService. onCreate records a forward visit, remembers the full class name and registers a
 * screen-off receiver. onStop stores whether the app as a whole is still in the foreground.
 * onRestart combines that with the screen-off flag to report either a return from another screen
 * or an app start. onDestroy hands the class name to Common and unregisters the receiver.
 */
package com.garravio.webcore.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garravio.webcore.action.UserActions;
import com.garravio.webcore.util.Common;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseActivity extends Activity {

    /**
     * Written in onStop from Common.isAppOnForeground and read in onRestart; false means the whole
     * app left the foreground, not just this screen.
     */
    private boolean isOnForground = true;
    /**
     * Set when the screen turns off while this class is on top, so the next onRestart is not
     * counted as navigation; onRestart clears it.
     */
    private boolean isPowerClick = false;
    /**
     * Fully qualified class name: "class a.b.Foo" becomes "a.b.Foo". The receiver compares it with
     * the top activity name.
     */
    private String activityStr = "";
    /**
     * 页面名字
     */
    private String mPageName = "";
    /**
     * 详情id
     */
    protected String detailId = "";

    private Context mContext;

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Every live instance receives the broadcast, but only the one whose class name
                // appears in the top activity name sets its flag.
                if (Common.getTopActivity(arg0).contains(activityStr)) {
                    isPowerClick = true;
                    Common.buryPrintln("电源键按下");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mContext = this;
        // Runs before super.onCreate, so detailId still holds its initial value, which is empty
        // unless a subclass set it earlier.
        upload();
        mPageName = getClass().getSimpleName().toString();
        activityStr = getClass().toString().replace("class ", "");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBatInfoReceiver, filter);
        PushAgent.getInstance(this).onAppStart();
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(mContext);
        com.baidu.mobstat.StatService.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(mContext);
        com.baidu.mobstat.StatService.onResume(this);
    }


    public void upload() {
        Common.uploadGoForward(this, getClass().toString().replace("class ", ""), detailId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Foreground with no screen-off means the user came back from another screen of the app,
        // and a go-back is reported. Background at stop means an app start. A screen-off while in
        // the foreground reports nothing.
        if (isOnForground && !isPowerClick) {
            int size = Common.getPreActivityList().size();
            if (size < 1) {
                return;
            }
            String str = (String) Common.getPreActivityList().get(size - 1);
            if (!str.contains("http://") && !str.contains("/") && !str.contains(".com")) {
                Common.buryPrintln("onRestart()");
                Common.uploadGoBack(this, getClass().toString().replace("class ", ""), detailId);
            }
        } else if (!isOnForground) {
            isOnForground = true;
            Common.buryPrintln("AppStart");
            Common.uploadBehavior(this, UserActions.UserActionEnum.AppStart, getClass().toString().replace("class ", ""));
        }
        // The early return above skips this reset, but that branch is only reached with the flag
        // already false.
        isPowerClick = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnForground = Common.isAppOnForeground(this);
    }

    @Override
    protected void onDestroy() {
        Common.checkAppGoBackToWeb(this, detailId);
        Common.popUpClass(getClass().toString().replace("class ", ""));
        if (null != mBatInfoReceiver) {
            // unregisterReceiver throws if the receiver is not registered; the exception is
            // swallowed so super.onDestroy still runs.
            try {
                unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }
}
