/*
 * A push message service built on the Umeng base intent service; its callbacks call the base class
 * and log. An inner receiver turns a status bar click broadcast into a launch of the main activity
 * with the broadcast's extras.
 */
package com.garravio.webcore.umengpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.garravio.webcore.util.Common;
import com.umeng.message.UmengBaseIntentService;

public class MyPushIntentService extends UmengBaseIntentService {

    private String PUSH_STATUS_BAR_COVER_CLICK_ACTION = "PUSH_STATUS_BAR_COVER_CLICK_ACTION_";

    @Override
    public void onCreate() {
        super.onCreate();
        Common.println("服务启动成功 服务启动成功 服务启动成功 服务启动成功");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    protected void onMessage(Context context, Intent intent) {
        super.onMessage(context, intent);
        Common.println("message=");
    }

    class PushBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Common.println("click:"+intent.getAction());
            Common.println("click:"+PUSH_STATUS_BAR_COVER_CLICK_ACTION);
            // Reacts only to broadcasts whose action equals PUSH_STATUS_BAR_COVER_CLICK_ACTION.
            // Before the extras are passed on, isPush is set to true in them, and a broadcast
            // without extras starts nothing.
            if(intent.getAction().equals(PUSH_STATUS_BAR_COVER_CLICK_ACTION)){

                Bundle bundle=intent.getExtras();
                Common.println("bundle:"+bundle);
                if(bundle!=null) {
                    bundle.putBoolean("isPush",true);
                    Common.startMainActivity(context,bundle);

                }
            }
        }

    }

}
