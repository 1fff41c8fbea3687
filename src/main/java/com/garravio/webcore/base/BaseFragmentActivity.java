/*
 * FragmentActivity base with the same lifecycle reporting as the plain activity base: a forward
 * visit on create, a go-back or app start on restart, a hand-off to Common on destroy, and page
 * timing on pause and resume. Here the foreground state at stop comes from BackgroundUtil. Two
 * helpers replace a fragment in a container and look up the first visible fragment.
 */
package com.garravio.webcore.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garravio.webcore.action.UserActions;
import com.garravio.webcore.util.BackgroundUtil;
import com.garravio.webcore.util.Common;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Iterator;
import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {

    /**
     * Written in onStop from BackgroundUtil.isMyProcessInTheForeground; false makes onRestart
     * report an app start.
     */
    private boolean isOnForground = true;
    private boolean isPowerClick = false;
    private String activityStr = "";
    /**
     * 页面名字
     */
    private String mPageName = "";
    /**
     * 详情id
     */
    protected String detailId = "";

    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Compares against the full class name, so only the instance on top marks a
                // screen-off.
                if (Common.getTopActivity(arg0).contains(activityStr)) {
                    isPowerClick = true;
                    Common.buryPrintln("电源键按下");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so detailId still holds its initial value.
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

    public void upload() {
        Common.uploadGoForward(this, getClass().toString().replace("class ", ""), detailId);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Foreground with no screen-off reports a go-back; background reports an app start; a
        // screen-off while in the foreground reports nothing.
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
            // This call passes no Context, unlike the matching call in the other bases.
            Common.uploadBehavior(UserActions.UserActionEnum.AppStart, getClass().toString().replace("class ", ""));
        }
        // The early return above skips this reset, but that branch runs only with the flag already
        // false.
        isPowerClick = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnForground = BackgroundUtil.isMyProcessInTheForeground(this);
    }

    /**
     * 替换Fragment
     *
     * @param target    要替换的区域
     * @param fragmeent 替换的Fragment
     */
    public void repalceFragment(int target, Fragment fragmeent) {
        // Uses the support manager. commit throws IllegalStateException if called after the
        // activity saved its state, unlike the state-loss commit in BaseFragment.replace.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(target, fragmeent);
        ft.commit();
    }

    /**
     * 获取当前fragment
     */
    public Fragment getCurrenFragment() {
        // Returns the first fragment, in the manager's order, that is non-null and visible, or
        // null. For example, [null, hidden A, visible B, visible C] gives B; a null or empty list
        // gives null.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (null != fragmentList) {
            Iterator<Fragment> iterator = fragmentList.iterator();
            // The loop ends only through one of the two returns.
            while (true) {
                if (!iterator.hasNext())
                    return null;
                Fragment fragment = iterator.next();
                if ((fragment != null) && (fragment.isVisible()))
                    return fragment;
            }
        } else {
            return null;
        }
    }

    @Override
    protected void onDestroy() {
        Common.checkAppGoBackToWeb(this, detailId);
        Common.popUpClass(getClass().toString().replace("class ", ""));
        if (null != mBatInfoReceiver) {
            try {
                // A failed unregister is swallowed so super.onDestroy still runs.
                unregisterReceiver(mBatInfoReceiver);
            } catch (Exception e) {
            }
        }
        super.onDestroy();
    }
}
