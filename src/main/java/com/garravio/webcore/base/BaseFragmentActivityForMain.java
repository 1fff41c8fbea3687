/*
 * Base for the main FragmentActivity. It has the same screen-off and foreground tracking as the
 * other bases, but onCreate records no forward visit. A go-back is reported under fragmentName
 * instead of the class name, with an empty detail id. onRestart logs numbered checkpoints prefixed
 * with tag and calls super.onRestart last, including on its early exit.
 */
package com.garravio.webcore.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garravio.webcore.action.UserActions;
import com.garravio.webcore.util.Common;
import com.baidu.mobstat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseFragmentActivityForMain extends FragmentActivity {

    private boolean isOnForground = true;
    private boolean isPowerClick = false;
    private String activityStr = "";
    /**
     * Set by the subclass to the current fragment's name, which onRestart reports as the page of a
     * go-back.
     */
    protected String fragmentName = "";
    /**
     * 页面名字
     */
    private String mPageName = "";
    /**
     * Uses this base class's simple name rather than the subclass's, so every subclass logs with
     * the same prefix.
     */
    private String tag = BaseFragmentActivityForMain.class.getSimpleName();

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (Common.getTopActivity(arg0).contains(activityStr)) {
                    isPowerClick = true;
                    Common.buryPrintln("电源键按下");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mPageName = getClass().getSimpleName().toString();
        activityStr = getClass().toString().replace("class ", "");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBatInfoReceiver, filter);
        /**
         * 初始化Umeng推送
         */
        PushAgent.getInstance(this).onAppStart();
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

    /**
     * Not called from onCreate here, so a subclass calls it itself to record a forward visit.
     */
    public void upload() {
        Common.uploadGoForward(this, getClass().toString().replace("class ", ""), "");
    }

    @Override
    protected void onRestart() {
        Common.buryPrintln(tag + "onRestart(1)");
        if (isOnForground && !isPowerClick) {
            Common.buryPrintln(tag + "onRestart(2)");
            int size = Common.getPreActivityList().size();
            if (size < 1) {
                // super.onRestart has to run on this early exit too, because the normal call sits
                // at the end of the method; Android throws SuperNotCalledException if it is
                // skipped.
                super.onRestart();
                return;
            }
            String url = (String) Common.getPreActivityList().get(size - 1);
            Common.buryPrintln(tag + "onRestart(3)");
            // Entries that look like web pages only log checkpoint 4 and send no event.
            if (url.contains("http://") || url.contains("/") || url.contains(".com")) {
                Common.buryPrintln(tag + "onRestart(4)");
            } else {
                Common.buryPrintln(tag + "onRestart()");
                Common.uploadGoBack(this, fragmentName, "");
            }
        } else if (!isOnForground) {
            isOnForground = true;
            Common.buryPrintln(tag + "AppStart");
            Common.uploadBehavior(this, UserActions.UserActionEnum.AppStart, getClass().toString().replace("class ", ""),"");
        }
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
        // Passes an empty detail id, as every call in this class does.
        Common.checkAppGoBackToWeb(this, "");
        Common.popUpClass(getClass().toString().replace("class ", ""));
        if (null != mBatInfoReceiver) {
            try {
                // unregisterReceiver throws if the receiver is not registered; the exception is
                // swallowed so super.onDestroy still runs.
                unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

}
