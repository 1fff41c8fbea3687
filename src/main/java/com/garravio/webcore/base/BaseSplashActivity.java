/*
 * Launch-screen base. Before super.onCreate it sets up AppContext and LocationMgr with the id from
 * Common.getMid, the project config id, the API from Constant and the location type, then starts
 * Common's location handling. After that it has the same screen-off and foreground tracking as the
 * other bases. onRestart, however, sends no events, and page timing goes only to MobclickAgent.
 */
package com.garravio.webcore.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.garravio.webcore.config.LocationTypeConfig;
import com.garravio.brinotra.location.LocationMgr;
import com.garravio.webcore.util.Common;
import com.garravio.webcore.util.Constant;
import com.brinotra.map.config.AppContext;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class BaseSplashActivity extends Activity {
    private boolean isOnForground = true;
    public String mark = "";
    private boolean isPowerClick = false;
    private String activityStr = "";
    private String mPageName="";

    /**
     * Marks a screen-off only when this class is the top activity; onRestart reads and clears the
     * flag.
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (Common.getTopActivity(arg0).contains(activityStr)) {
                    isPowerClick = true;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Common.println("mid =============== " + Common.getMid(this));
        // The "" + converts the config id to a String, as mid + "" does below. initConfig runs
        // before initLocationServer, and both get the same id and location type.
        AppContext.getInstance().init(this, Common.getMid(this), "" + Common.getProjectConfigId(this), Constant.getApi(), false);
        LocationMgr.getInstance().initConfig(this, Common.getMid(this) + "", LocationTypeConfig.getLocationType(this), Constant.getApi());
        LocationMgr.getInstance().initLocationServer(this, Common.getMid(this) + "", LocationTypeConfig.getLocationType(this));
        Common.initLocation(this);
        mPageName = getClass().getSimpleName().toString();
        Common.buryPrintln("BaseSplashActivity getClass == " + getLocalClassName());
        PushAgent.getInstance(this).onAppStart();
        // The full class name, without the "class " prefix, that the receiver matches against the
        // top activity.
        activityStr = getClass().toString().replace("class ", "");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mBatInfoReceiver, filter);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    /**
     * getLocalClassName gives the name relative to the package, unlike the full names used by the
     * other bases; onCreate does not call this.
     */
    public void upload() {
        Common.uploadGoForward(this, getLocalClassName(), "");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Both branches only log; unlike the other bases, no go-back or app-start event is
        // uploaded.
        if (isOnForground && !isPowerClick) {
            int size = Common.getPreActivityList().size();
            if (size < 1) {
                return;
            }
            String url = (String) Common.getPreActivityList().get(size - 1);
            if (!url.contains("http://") && !url.contains("/") && !url.contains(".com")) {
                Common.buryPrintln("onRestart()");
            }
        } else if (!isOnForground) {
            isOnForground = true;
            Common.buryPrintln("AppStart");
        }
        isPowerClick = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnForground = Common.isAppOnForeground(this);
    }

    @Override
    protected void onDestroy() {
        // Passes an empty detail id, then hands the full class name to Common before unregistering
        // the receiver.
        Common.checkAppGoBackToWeb(this, "");
        Common.popUpClass(getClass().toString().replace("class ", ""));
        if (null != mBatInfoReceiver) {
            try {
                unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }

}
