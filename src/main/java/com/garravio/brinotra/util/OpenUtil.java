/*
 * Turns the text of a scanned code into a screen launch. checkResult parses the query string after
 * a fixed open marker into a key/value map and copies t, id, sid and mid into fields. start() then
 * picks the activity for that type and launches it with the ids as extras. For types 2, 3 and 11,
 * when no user is signed in, a login broadcast receiver is registered instead; when it fires it
 * calls start() with the fields saved earlier, and start() unregisters it. Because the fields are
 * shared, a later scan overwrites what a pending login would launch.
 */
package com.garravio.brinotra.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV3;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.groupon.GrouponDetailsActivity;
import com.garravio.brinotra.movie.MovieDetailsActivityV3;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.sale.SaleDetailsActivityV3;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.vipcard.MallVipCardMainActivity;
import com.garravio.brinotra.vipcard.MallVipGiftExchangeDetailsActivityV2;

import java.util.HashMap;

/***
 * 扫码:解析
 *
 */
public class OpenUtil {
    /**
     * Target type from the t parameter, which selects the branch in start().
     */
    private int type;
    /**
     * Content id sent as pid, fid or gid depending on type; a code without id keeps the value from
     * an earlier scan.
     */
    private int id;
    private int sid;//电影院id
    /**
     * Mall id, also stored through MallData; sent as the mid extra for types 2 and 3.
     */
    private int mid;

    private Context context;
    /**
     * Non-null only while a launch waits for login; start() clears it, and checkResult tests it so
     * a second scan does not register another receiver.
     */
    private LoginBroadcastReceiver mBroadcastReceiver;

    public OpenUtil(Context context) {
        this.context = context;

    }

    /**
     * Which broadcast the receiver listens for is decided inside Receiver; the receiver is
     * registered with the stored context.
     */
    private void registerLoginBroadcastReceiver() {
        mBroadcastReceiver = new LoginBroadcastReceiver();
        new Receiver().registerBoradcastReceiver(context, mBroadcastReceiver);
    }

    /**
     * Integer.parseInt throws NumberFormatException on a non-numeric t, id, sid or mid. Example:
     * t=7&id=12&sid=3&mid=5 sets type 7; since 7 needs no login, the movie screen opens with fid
     * 12 and sid 3.
     */
    public void checkResult(String result) {
        HashMap<String, String> map = resolveResult(result);

        if (!TextUtils.isEmpty(map.get("t"))) {
            type = Integer.parseInt(map.get("t"));
            if (!TextUtils.isEmpty(map.get("id"))) {
                id = Integer.parseInt(map.get("id"));
            }
            if (!TextUtils.isEmpty(map.get("sid"))) {
                sid = Integer.parseInt(map.get("sid"));
            }
            // Nothing is launched unless mid is present, even when t is valid.
            if (!TextUtils.isEmpty(map.get("mid"))) {
                MallData.setMid(context, map.get("mid"));
                mid = Integer.parseInt(map.get("mid"));

                // 会员卡和礼品兑换需要先登录
                if (type == 2 || type == 3 || type == 11) {
                    if (UserUtil.isLogin(context)) {
                        start();
                    } else if (mBroadcastReceiver == null) {
                        registerLoginBroadcastReceiver();
                    }
                } else {
                    start();
                }
            }
        }
    }

    /**
     * Builds the intent for the current type; an unknown type builds none but still unregisters
     * any waiting receiver.
     */
    private void start() {
        Intent intent = null;
        Common.println("type::::::::::::::::::::::::::::::::" + type);
        switch (type) {
            case 1:
                intent = new Intent(context, MainActivity.class);
                break;
            case 2:
                intent = new Intent(context, MallVipCardMainActivity.class);
                intent.putExtra("mid", mid);
                break;
            case 3:
                intent = new Intent(context, MallVipCardMainActivity.class);
                intent.putExtra("mid", mid);
                break;
            case 4:
                intent = ConfigUtils.createShopDatailIntent(context, id);
                break;
            case 5:
                // ReleaseConfig chooses between two detail screens; both get the id as pid.
                if (ReleaseConfig.isOldActivity(context)) {
                    intent = new Intent(context, ActivitiesDetailsActivityV3.class);
                } else {
                    intent = new Intent(context, ActivitiesDetailsActivityV4.class);
                }
                intent.putExtra("pid", id);
                break;
            case 6:
                if (ReleaseConfig.isOldPreferential(context)) {
                    intent = new Intent(context, PreferentialDetailsActivityV2.class);
                } else {
                    intent = new Intent(context, PreferentialDetailsActivityV3.class);
                }
                intent.putExtra("pid", id);
                break;
            case 7:
                intent = new Intent(context, MovieDetailsActivityV3.class);
                intent.putExtra("fid", id);
                intent.putExtra("sid", sid);
                break;
            case 8:
                if (ReleaseConfig.isOldGroupon(context)) {
                    intent = new Intent(context, GrouponDetailsActivity.class);
                } else {
                    intent = new Intent(context, GrouponDetailsActivity.class);
                }
                intent.putExtra("gid", id);
                break;
            case 9:
                intent = new Intent(context, MainActivity.class);
                break;
            case 10:
                intent = new Intent(context, SaleDetailsActivityV3.class);
                intent.putExtra("pid", id);
                break;
            case 11:
                intent = new Intent(context, MallVipGiftExchangeDetailsActivityV2.class);
                intent.putExtra("pid", id);
                break;
            default:
                break;
        }
        if (intent != null) {
            // NEW_TASK lets startActivity run from a non-Activity context such as a receiver's;
            // CLEAR_TOP reuses an existing instance of the target in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
        // Unregistering here means the login receiver triggers at most one launch.
        if (mBroadcastReceiver != null) {
            new Receiver().unRegisterBoradcastReceiver(context, mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    /**
     * Returns an empty map when the marker is absent, so checkResult does nothing. Pairs without
     * exactly one '=' are skipped: 'a=1&b&c=2=3' gives only a→1. A repeated key keeps its last
     * value.
     */
    private HashMap<String, String> resolveResult(String result) {
        HashMap<String, String> map = new HashMap<String, String>();
        if (result.indexOf("api.scan-service.example/open?") != -1) {
            String contentString = result.split("open\\?")[1];
            String[] param = contentString.split("&");
            for (int i = 0; i < param.length; i++) {
                if (param[i].split("=").length == 2) {
                    String key = param[i].split("=")[0];
                    String value = param[i].split("=")[1];
                    map.put(key, value);
                }
            }
        }
        return map;
    }

    /**
     * Inner (non-static) so onReceive can reach the enclosing instance's fields through start().
     */
    class LoginBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            start();
        }
    }
}
