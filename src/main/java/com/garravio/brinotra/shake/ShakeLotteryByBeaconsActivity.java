/*
 * Runs a shake-to-win lottery driven by Bluetooth beacons. On creation it fetches the prize pool
 * from the server, keeping the list and the first entry's uuid, and registers a shake listener. On
 * each shake, when Bluetooth use is allowed, it turns Bluetooth on if needed, starts a beacon
 * scan, shows a scanning dialog and plays a sound. It also vibrates for 2000 ms with shake
 * listening paused. Scan results reach mHandler as messages, where the uuid, major and minor
 * decide which prize text or the no-scan text appears. onDestroy clears pending messages,
 * vibration, listening and the player.
 */
package com.garravio.brinotra.shake;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.garravio.bledetector.BluetoothPushManager;
import com.garravio.bledetector.IBeacon;
import com.garravio.bledetector.IBeaconDetectedListener;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.media.Media;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.ShakeListener;
import com.garravio.brinotra.util.http.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摇一摇蓝牙 Beacons抽奖
 */
public class ShakeLotteryByBeaconsActivity extends BaseActivity {

    /**
     * Fetched as a singleton on every allowed shake, so repeated shakes reuse the same manager.
     */
    private BluetoothPushManager mBluetoothPushManager;
    private ShakeListener mShakeUtil;
    private MediaPlayer mMediaPlayer;
    private LoadingDialog mLoadingDialog;
    /**
     * Shown when a scan starts and dismissed by the first single-beacon result, whether found or
     * not.
     */
    private LoadingDialog scanDialog;
    /**
     * Stays empty until the pool response arrives, so a beacon scanned before that never matches
     * any prize.
     */
    private String uuid = "";

    /**
     * Holds the server's d array of pool entries, or null until a successful response; only the
     * list callback reads it.
     */
    private JSONArray jsonArray = null;

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            if(msg.what == 1){
                Bundle mBundle = msg.getData();
                Common.println("摇一摇：" + mBundle.toString());
                String mUuid = mBundle.getString("uuid");
                int major = mBundle.getInt("major");
                int minor = mBundle.getInt("minor");
                String prizeStr = "";
                // A prize is given only for the prize pool's uuid with major 100 and one of the
                // minors 11, 12, 28 or 5, and every other beacon gets the no prize text.
                if(mUuid.equalsIgnoreCase(uuid) && major == 100 && minor == 11) {
                    prizeStr = getResources().getString(R.string.shake_lottery_by_beacons_activity_prize_one);
                }else if(mUuid.equalsIgnoreCase(uuid) && major == 100 && minor == 12) {
                    prizeStr = getResources().getString(R.string.shake_lottery_by_beacons_activity_prize_two);
                }else if(mUuid.equalsIgnoreCase(uuid) && major == 100 && minor == 28) {
                    prizeStr = getResources().getString(R.string.shake_lottery_by_beacons_activity_prize_three);
                }else if(mUuid.equalsIgnoreCase(uuid) && major == 100 && minor == 5) {
                    prizeStr = getResources().getString(R.string.shake_lottery_by_beacons_activity_prize_four);
                }else {
                    prizeStr = getResources().getString(R.string.shake_lottery_by_beacons_activity_not_prize);
                }
                mLoadingDialog.alertDialog(ShakeLotteryByBeaconsActivity.this, prizeStr, getResources().getString(R.string.shake_lottery_by_beacons_activity_ok));
            }else if(msg.what == 2){
                mLoadingDialog.alertDialog(ShakeLotteryByBeaconsActivity.this, getResources().getString(R.string.shake_lottery_by_beacons_activity_no_scan),
                        getResources().getString(R.string.shake_lottery_by_beacons_activity_ok));
            }
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_lottery_by_beacons_activity);
        // The pool request is asynchronous, so initShake runs before jsonArray and uuid are
        // filled.
        getData();
        initShake();
    }
    /*
     * 获取奖池数据
     */
    private void getData(){
        Map<String, String> param = new HashMap<String, String>();
        WebAPI.getInstance(this).requestPost(Constant.GROUPON_BEACONS, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                try{
                    JSONObject jsonObject = new JSONObject(arg0);
                    // The returned code decides the outcome, and only a code of 1 stores the pool;
                    // parse errors are printed and leave the previous values.
                    int m = CheckCallback.checkHttpResult(
                            ShakeLotteryByBeaconsActivity.this, jsonObject);
                    if(m == 1){
                        jsonArray = jsonObject.optJSONArray("d");
                        if(jsonArray != null && jsonArray.length() > 0){
                            // Only the first entry's uuid is kept for prize matching, while the
                            // list callback walks every entry.
                            uuid = jsonArray.optJSONObject(0).optString("uuid");
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }

    /*
     * 初始化摇一摇
     */
    private void initShake() {
        scanDialog = new LoadingDialog();
        mLoadingDialog = new LoadingDialog();
        mShakeUtil = new ShakeListener(this, new ShakeListener.OnShakeListener() {
            @Override
            public void onShake() {
                // Nothing happens on a shake unless this check passes; Bluetooth is then switched
                // on only if it is off.
                if (Common.whetherOrNotOpenBt()) {
                    if(!Common.isBtOpen()){
                        Common.openBt();
                    }
                    mBluetoothPushManager = BluetoothPushManager.getInstance(getApplicationContext());
                    mBluetoothPushManager.startBltLocThread(new IBeaconDetectedListener() {
                        @Override
                        public void onDataReceived(boolean isOK, IBeacon mIBeacon) {
                            // Every outcome is handed to mHandler as a message rather than acting
                            // here, so all dialog work runs in handleMessage.
                            Message message = new Message();
                            scanDialog.progressDialogDismiss();
                            if(isOK){
                                Common.println(mIBeacon.toString());
                                Bundle mBundle = new Bundle();
                                mBundle.putString("uuid", mIBeacon.getProximityUuid());
                                mBundle.putInt("major", mIBeacon.getMajor());
                                mBundle.putInt("minor", mIBeacon.getMinor());
                                message.setData(mBundle);
                                message.what = 1;
                                mHandler.sendMessage(message);
                            }else{
                                message.what = 2;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onDataListReceived(boolean isOK,ArrayList<IBeacon> list) {
                            // Pairs every pool entry with every scanned beacon by lowercase uuid,
                            // major and minor strings. Major and minor are compared as text, so a
                            // server major "100" equals a scanned 100, but "0100" does not.
                            if(jsonArray != null && jsonArray.length() > 0 && list != null && list.size() > 0){
                                for(int i = 0;i < jsonArray.length();i++){
                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                    String serverUUID = jsonObject.optString("uuid").toLowerCase();
                                    String serverMajor = jsonObject.optString("major").toLowerCase();
                                    String serverMinor = jsonObject.optString("minor").toLowerCase();
                                    for(int j = 0;j < list.size();j++){
                                        IBeacon iBeacon = list.get(j);
                                        String scanUUID = iBeacon.getProximityUuid().toLowerCase();
                                        String scanMajor = String.valueOf(iBeacon.getMajor()).toLowerCase();
                                        String scanMinor = String.valueOf(iBeacon.getMinor()).toLowerCase();
                                        if(serverUUID.equals(scanUUID) && serverMajor.equals(scanMajor) && serverMinor.equals(scanMinor)){

                                        }
                                    }
                                }
                            }
                        }
                    });
                    // The scanning dialog appears after the scan is started and stays until
                    // onDataReceived dismisses it.
                    scanDialog.progressDialogShow(ShakeLotteryByBeaconsActivity.this);
                    // Prepare and start failures are only printed, so the shake still vibrates and
                    // the scan continues without sound.
                    mMediaPlayer = getMedia();
                    try {
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Listening stops during the 2000 ms vibration. The delayed runnable then
                    // restarts it, ends the vibration and releases the player, nulling the field
                    // so the next shake builds a fresh one.
                    mShakeUtil.stop();
                    mShakeUtil.startVibrato();
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            mShakeUtil.cancelVibrato();
                            mShakeUtil.start();
                            if(mMediaPlayer != null){
                                mMediaPlayer.release();
                                mMediaPlayer = null;
                            }
                        }
                    }, 2000);
                }
            }
        });
    }

    /**
     * Creates the player only when the field is null, so repeated calls within one shake cycle
     * return the same instance.
     */
    private MediaPlayer getMedia(){
        if(mMediaPlayer == null){
            mMediaPlayer = new Media().createLocalMp3(this);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    mMediaPlayer.release();
                }
            });
        }
        return mMediaPlayer;
    }

    protected void onDestroy() {
        // Passing null removes every pending message and the delayed reset runnable, so none of
        // them runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        mShakeUtil.cancelVibrato();
        mShakeUtil.stop();
        // The player is released and the field cleared only if a shake left one in place.
        if(mMediaPlayer != null){
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        super.onDestroy();
    }
}
