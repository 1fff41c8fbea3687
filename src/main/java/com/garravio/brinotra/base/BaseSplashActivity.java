/*
 * Base splash activity that sets up shared map and location services and then tracks navigation
 * like the main base. onCreate initializes AppContext and LocationMgr from Common.getMid, the mall
 * check, the location type and Constant.getApi, applies the configured language, reports AppStart
 * and a forward navigation, then registers a screen-off receiver. onRestart, onStop and the
 * receiver share isOnForground and isPowerClick to choose a go-back upload, an AppStart upload or
 * nothing. onDestroy reports the exit, removes the class name and unregisters the receiver.
 */
package com.garravio.brinotra.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garravio.brinotra.config.LocationTypeConfig;
import com.garravio.brinotra.language.LanguageControl;
import com.garravio.brinotra.location.LocationMgr;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.baidu.mobstat.StatService;
import com.brinotra.map.config.AppContext;
import com.umeng.analytics.MobclickAgent;

public class BaseSplashActivity extends Activity {

    private boolean isOnForground = true; //先默认在前台
    public String mark = "";
    private boolean isPowerClick = false; //是否点中电源键或者锁屏了
    private String activityStr = ""; //当前类名

    private String mPageName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Concatenating with "" turns the checkMall result into the String that init takes.
        AppContext.getInstance().init(this, Common.getMid(this), "" + Common.checkMall(this), Constant.getApi(), false);
        LocationMgr.getInstance().initConfig(this, "" + Common.getMid(this),
                LocationTypeConfig.getLocationType(this),
                Constant.getApi());
        AppContext.setLanguage(new LanguageControl(this).getLanguage());
        LocationMgr.getInstance().initLocationServer(this, "" + Common.getMid(this),
                LocationTypeConfig.getLocationType(this));
        mPageName = getClass().getSimpleName();

        // Navigation reports here use getLocalClassName, the name relative to the package, while
        // activityStr and popUpClass use the fully qualified class name.
        Common.buryPrintln("BaseSplashActivity getClass == " + this.getLocalClassName());
        Common.uploadBehavior(this, UserActions.UserActionEnum.AppStart, this.getLocalClassName());
        upload();

        // Fully qualified name, matched by the receiver against the top activity on screen-off.
        activityStr = this.getClass().toString().replace("class ", "");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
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
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
        StatService.onResume(this);
    }

    public void upload() {
        Common.uploadGoForward(this, this.getLocalClassName(), "", "");
    }

    // 手机按键监听
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 监听按下键盘上电源按钮
                // Only a screen-off while this activity is on top marks a power-off.
                if (Common.getTopActivity(context).contains(activityStr)) {
                    isPowerClick = true;
                }
            }
        }
    };

    @Override
    protected void onRestart() {
        super.onRestart();

        // Unlike the main base, super.onRestart runs first and the go-back upload carries the
        // local class name, not a subclass-set name.
        if (isOnForground && !isPowerClick) {
            int length = Common.getPreActivityList().size();
            if (length < 1) {
                // isPowerClick is already false on this branch, so skipping its reset changes
                // nothing.
                return;
            }
            String src = (String) Common.getPreActivityList().get(length - 1);
            if (src.contains("http://") || src.contains("/") || src.contains(".com")) {
                /**
                 * 不进行上传
                 */
            } else {
                Common.buryPrintln("onRestart()");
                Common.uploadGoBack(this, this.getLocalClassName(), "", "");
            }
        } else if (!isOnForground) {
            isOnForground = true;
            Common.buryPrintln("AppStart");
            Common.uploadBehavior(this, UserActions.UserActionEnum.AppStart, this.getLocalClassName());
        }
        // Reset so a screen-off suppresses only this one restart.
        isPowerClick = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A false result makes the next onRestart report AppStart.
        isOnForground = Common.isAppOnForeground(this);
    }

    @Override
    protected void onDestroy() {
        Common.checkAppGoBackToWeb(this, "", "");
        Common.popUpClass(this.getClass().toString().replace("class ", ""));
        if (mBatInfoReceiver != null) {
            try {
                // An exception from unregistering is dropped so super.onDestroy still runs.
                this.unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }
}
