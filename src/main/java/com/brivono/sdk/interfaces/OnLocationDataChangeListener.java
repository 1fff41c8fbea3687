package com.brivono.sdk.interfaces;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.util.BrinotraLocationEnum;
import com.brivono.sdk.wifi.bean.ServerApInfo;

import java.util.List;

/**
 * Real-time location data change listener callback
 */
public interface OnLocationDataChangeListener {

    /**
     * The current status information of the current positioning
     */
    void onLocationChanged(BrinotraLocationEnum.BrinotraLocationStatus status, BrinotraLocInfo brinotraLocInfo);

    /**
     * 室内搜索到的Beacon列表实时信息信息变更
     * @param scanBeaconList
     * @param floorId
     * Indoor search to the Beacon list real-time information changes
     */
    void onScanBeaconList(List<BrinotraLocServerBeaconInfo> scanBeaconList,String floorId);

    /**
     * 室内搜索到的Ap列表实时信息信息变更
     * @param scanApList
     * @param floorId
     * Ap list real-time information changes indoors
     */
    void onScanAPList(List<ServerApInfo> scanApList,String floorId);

    /**
     * 定位时服务返回的带有x、y的经纬度变更
     * @param x
     * @param y
     * @param floor
     * Service returns longitude and latitude changes with x and y when locating
     */
    void onLocation(float x, float y, String floor);

    /**
     * 方向sensor角度变更
     *
     * @param angle
     */
    void onAngleChanged(float angle);

    /**
	 * 惯性导航变更
	 * 
	 * @param x
	 * @param y
	 */
	void onLocationInertialChanged(float x, float y);
}
