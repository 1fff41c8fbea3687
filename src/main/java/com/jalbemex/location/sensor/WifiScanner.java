/*
 * Wraps WifiManager to scan nearby access points and report the device's IP address. init must run
 * first: it stores the context and manager, and it returns whether Wi-Fi is on. scanWifi records
 * that state in LocationApp and requests a scan. It can also save the current scan results to
 * WifiEntity. destroy drops the manager.
 */
package com.jalbemex.location.sensor;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.jalbemex.location.LocationApp;
import com.jalbemex.location.entity.WifiEntity;
import com.jalbemex.location.utils.UtilLoc;

import java.util.List;

public class WifiScanner {

    private static WifiScanner instance;
    private static Context context;
    private WifiManager wifiManager;

    public void disableWifi() {
        if (wifiManager != null) {
            wifiManager.setWifiEnabled(false);
        }
    }

    private WifiScanner() {

    }

    public static synchronized WifiScanner getInstance() {
        if (instance == null) {
            instance = new WifiScanner();
        }
        return instance;
    }

    /**
     * @Title: init
     * @Description: 初始化 是否开启WIFI
     * @param ctx 参数
     * @return boolean 返回类型
     */
    public boolean init(Context ctx) {
        WifiScanner.context = ctx;
        wifiManager = (WifiManager) WifiScanner.context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }

    /**
     * isopen only decides whether results are stored; a scan is requested either way while Wi-Fi
     * is on.
     */
    public void scanWifi(boolean isopen) {
        boolean isWifiOpen = wifiManager.isWifiEnabled();
        LocationApp.getInstance().setWifiopen(isWifiOpen);
        if (wifiManager != null && isWifiOpen) {
            wifiManager.startScan();  
            if(isopen){
                // startScan only asks for a scan, so this reads whatever results the system last
                // finished.
                List<ScanResult> scanResults = wifiManager.getScanResults();  
                WifiEntity.getInstance().put(scanResults);
            }
        }
    }
    public String getIpAddress2() {
        // Used as the result for "no address".
        String strIp = "0.0.0.0";
        try {
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                strIp = UtilLoc.intToIp(wifiInfo.getIpAddress());
            }
            // When the Wi-Fi connection gives no address, falls back to UtilLoc.getLocalIpAddress.
            // A null from it, or any exception, yields 0.0.0.0.
            if (strIp.equals("0.0.0.0")) {
                strIp = UtilLoc.getLocalIpAddress();
                if (strIp == null)
                    strIp = "0.0.0.0";
            }
        } catch (Exception e) {
            strIp = "0.0.0.0";
        }
        return strIp;
    }

    public void destroy() {
        if (wifiManager != null) {
            wifiManager = null;
        }

    }
}
