package com.garravio.brinotra.location.interfaces;

import com.garravio.brinotra.location.bean.ApInfo;
import com.garravio.brinotra.location.bean.LocBeaconInfo;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.location.util.LocationEnum;

import java.util.List;

/**
 * Callbacks for scan results, raw and inertial positions, corrected positions, heading and status
 * changes; x and y are floats, so map coordinates arrive here as single precision.
 */
public interface OnDataChangeListener {
    /**
     * AP扫描集合
     * @param apInfoList
     * @param mapID
     */
    void onScanAPList(List<ApInfo> apInfoList,String mapID);
    /**
     * 蓝牙扫描集合
     * @param beaconInfoList
     * @param mapID
     */
    void onScanBeaconList(List<LocBeaconInfo> beaconInfoList,String mapID);
    /**
     * 非惯性定位点
     * @param x
     * @param y
     */
    void onDontCorrectingInertialChanged(float x,float y);
    /**
     * 惯性定位点
     * @param x
     * @param y
     */
    void onLocationInertialChanged(float x,float y);
    /**
     * 校正定位点
     * @param x
     * @param y
     * @param mapId
     */
    void onLocation(float x,float y,String mapId);
    /**
     * 角度值
     */
    void onAngleChanged(float angle);
    /**
     * 定位信息状态
     * @param status
     * @param info
     */
    void onLocationChanged( LocationEnum.LocationStatus status,LocInfo info);
}
