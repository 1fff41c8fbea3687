/*
 * Turns one batch of scanned iBeacons into a position, using server beacon info keyed by string.
 * BluetoothLocUtil helpers group the scan by floor, sort that floor's beacons by RSSI, pick the
 * final beacons, look each one up and compute distances. The X/Y result comes from getClientPosXy
 * on the sorted list. The method returns null when the input list is null, no floor grouping is
 * found, none of the final beacons is known, or no coordinates are produced.
 */
package com.brivono.sdk.bluetooth;

import com.brivono.sdk.bean.BrinotraLocInfo;
import com.brivono.sdk.bluetooth.bean.BrinotraLocIBeacon;
import com.brivono.sdk.bluetooth.bean.BrinotraLocServerBeaconInfo;
import com.brivono.sdk.util.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class IndoorPos {

	private static String TAG = IndoorPos.class.getSimpleName();

	public static BrinotraLocInfo TrilaterationIps(
			HashMap<String, BrinotraLocServerBeaconInfo> beacoonNoInfo, List<BrinotraLocIBeacon> mList) {
		if (mList == null){
			return null;
		}
		for (int j = 0; j < mList.size(); j++) {
			Common.println(TAG, "第 " +j+ "个最原始传入的扫描到的蓝牙 == " + mList.get(j).getMajor() + "   "
					+ mList.get(j).getMinor() + "   " + mList.get(j).getRssi() + "   ");
		}
		float[] distance = new float[mList.size()];
		List<BrinotraLocServerBeaconInfo> mFilterList = new ArrayList<BrinotraLocServerBeaconInfo>();
		HashMap<String, List<BrinotraLocServerBeaconInfo>> mSameFloor = BluetoothLocUtil.getSameFloorBeaconInfo(
				beacoonNoInfo, mList);
		if (mSameFloor == null){
			return null;
		}
		Common.println(TAG, "sameFidBeacons长度 = " + mSameFloor.size());
		Iterator<String> keys = mSameFloor.keySet().iterator();
		// Only one floor is used: the first key in the HashMap's iteration order, which is
		// unspecified when several floors are present.
		String fid = keys.next();

		List<BrinotraLocServerBeaconInfo> mResultList = mSameFloor.get(fid);
		List<BrinotraLocServerBeaconInfo> mSortList = BluetoothLocUtil.sortBeaconByRssi(mResultList);
		Common.println(TAG, "fid = " + fid);
		for (int j = 0; j < mSortList.size(); j++) {
			Common.println(TAG, "第 " +j+ "个扫描到的蓝牙 == " + mSortList.get(j).getMajor() + "   "
					+ mSortList.get(j).getMinor() + "   " + mSortList.get(j).getScanRssi() + "   ");
		}
		List<BrinotraLocIBeacon> finalBeacons = BluetoothLocUtil.getfinalBeaconDatas(mList);
		
		// a and n end up holding the values of the last beacon found on the server, so a single
		// pair of ranging parameters is applied to all beacons.
		float a = 0;
		float n = 0;
		for (int i = 0; i < finalBeacons.size(); i++) {//取出最终筛选出来的蓝牙在服务器上的信息及测距参数
			BrinotraLocServerBeaconInfo ibcn = BluetoothLocUtil.getBeaconInfo(beacoonNoInfo,
					finalBeacons.get(i));
			if (ibcn != null) {
				a = ibcn.getOneMeterRssiA();
				n = ibcn.getAttenuationFactorN();
				mFilterList.add(ibcn);
			}
		}
		if(mFilterList.size()==0){
			return null;
		}
		// Called with the a and n values left by the loop above.
		BluetoothLocUtil.getMuToBeaconDistance(n, a, finalBeacons);
		BrinotraLocServerBeaconInfo[] BeaconInfos = mFilterList.toArray(new BrinotraLocServerBeaconInfo[0]);

		float[] XY = BluetoothLocUtil.getClientPosXy(mSortList);
		if(XY==null){
			return null;
		}
		BrinotraLocInfo brinotraLocInfo = new BrinotraLocInfo();
		brinotraLocInfo.setX((double)XY[0]);
		brinotraLocInfo.setY((double)XY[1]);
		// The floor key is a string and is parsed with Integer.valueOf. The mall id comes from the
		// first known beacon.
		brinotraLocInfo.setFid(Integer.valueOf(fid));
		Common.println(TAG, "当前楼层 === " +fid);
		brinotraLocInfo.setMallID(BeaconInfos[0].getMid());
		return brinotraLocInfo;
	}

}
