/*
 * Process-wide singleton that builds and owns the locating pipeline: a LocationHandler, a
 * LocationWifiBLEHandler constructed with that LocationHandler, and a sensor walk handler that
 * reports deltas through XYChangedAdapter, each on its own HandlerThread. It keeps the listener
 * list that LocationHandler iterates and sets the static LocationState.running and firstFix flags
 * that gate those handlers. The expected order is getInstance, requestLocationUpdates, a load
 * call, then requestLocationLooper. stopLocation or removing the last listener pauses locating,
 * while destroy releases everything and clears the singleton so the next getInstance builds a new
 * one.
 */
package com.qk.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 地图算法处理器管理类.
 */
public class LocationManagement {
	
	/**
	 * wifi定位.
	 */
	public static final int LOCATION_WIFI_MODE = 0x01;
	/**
	 * BLE蓝牙定位.
	 */
	public static final int LOCATION_BLE_MODE = 0x02;
	/**
	 * Static and shared by the instance; set by the constructor and nulled in destroy.
	 */
	private static Context mContext;

	
	/**
	 * Intent数据;建筑ID.
	 */
	public static final String EXTRA_MAP_BUILDING_ID = "extra_map_building_id";
	/**
	 * Intent数据;wifi定位文件版本号.
	 */
	public static final String EXTRA_FINGER_VERSION = "extra_finger_version";
	/**
	 * Intent数据;设置类型.
	 */
	public static final String TYPE_CHECK_FINGER_NEW_VERSION = "type_check_finger_new_version";
	
	/**
	 * Appended to getFilesDir() to form the directory of working copies.
	 */
	private static String s7kersWorkDir = "/7kers/datawork/";

	/**
	 * Lock for the double-checked creation in getInstance.
	 */
	private static Object sInstanceSync = new Object();
	/**
	 * locationManagementInstance.
	 */
	private static volatile LocationManagement mInstance = null;
	/**
	 * QKLocationListener监听者集合.
	 */
	private static ArrayList mLocationListenerList = null;

	/**
	 * 业务处理handler. +定位点打印到UI，通过广播把定位点推送给QKLocationListener
	 */
	LocationHandler mLocationHandler = null;
	
	/**
	 * wifi、BLE定位handler. +通过算法处理的wifi或BLE原始数据变成可读的定位点（x，y）
	 * <p>
	 * 发送数据给LocationHandler更新坐标
	 */
	LocationWifiBLEHandler mLocationWifiBLEHandler = null;
	
	/**
	 * 行走模式传感器容器.
	 */
	LocationSensorWalkModeHandler mLocationSensorWalkModeHandler = null;

	/**
	 * 当前使用的地图编号.
	 */
	String mCurrentUseMapCode = null;

	/**
	 * 是否需要重新启动定位标识，开启行走模式定位时设置为true.
	 */
	boolean bIsNeedRestartLocation = false;

	/**
	 * wifi知识库加载完成回调.
	 */
	QKLoadDataListener mQKLoadDataListener = null;

	/**
	 * 当前定位模式.
	 */
	int mCurrentLocationMode = 0;

	/**
	 * 行走模式下实时的X,Y坐标点变化监听.
	 */
	XYChangedListener mXYChangedListener = new XYChangedAdapter(this);
	
	/**
	 * 行走模式下坐标点方向角.
	 */

	int mOreientation = -1;

	/**
	 * 服务器端地图更新检测完成父界面接收广播.
	 */
	private BroadcastReceiver mFingerUpdateBroadcastReceiver = new FingerUpdateReceiver(this);
	

	static {
		// Loaded when the class is first initialized, before any constructor runs.
		System.loadLibrary("locate_core");

	}
	
	/**
	 * 私有化构造.
	 * @param context
	 */
	private LocationManagement(Context context) {
		// Must be set before registerFingerDBUpdate, which does nothing when mContext is null.
		mContext = context;
		//注册接收检测更新完成广播.
		registerFingerDBUpdate();
		//初始化稍后需要接收各方算法返回的定位点.
		mLocationListenerList = new ArrayList();
		
		// getLooper() waits until the started thread has prepared its looper, so the handler below
		// has a live queue.
		HandlerThread thread = new HandlerThread("LocationHandler");
		thread.start();
		Looper looper = thread.getLooper();

		// 业务处理handler. +定位点打印到UI，通过广播把定位点推送给QKLocationListener
		mLocationHandler = new LocationHandler(looper, mContext);
		
		HandlerThread thread1 = new HandlerThread("LocateWifiHandler");
		thread1.start();
		Looper looper1 = thread1.getLooper();
		// wifi、BLE定位handler. +通过算法处理的wifi或BLE原始数据变成可读的定位点（x，y），发送数据给LocationHandler更新坐标
		mLocationWifiBLEHandler = new LocationWifiBLEHandler(looper1, mContext,mLocationHandler);
		
		HandlerThread thread2 = new HandlerThread("LocateSensorHandler");
		thread2.start();
		Looper looper2 = thread2.getLooper();
		// 行走模式传感器模块设定.
		mLocationSensorWalkModeHandler = new LocationSensorWalkModeHandler( looper2, mContext,mXYChangedListener);
	}
	
	/**
	 * Copies "assets/QKData/<id>.db" from the class loader into filePath. It returns false when
	 * the id is null or the copy fails, and deletes the target file on any failure.
	 */
	private boolean copyMapFileFromAssets2WorkPath(String mapBuildID, String filePath) {
		boolean result = false;
		if (mapBuildID != null) {
			InputStream input = null;
			try {
				input = mContext.getClass().getClassLoader().getResourceAsStream("assets/QKData/" + mapBuildID + ".db");
				result = LocationMath.copyStream(input, new FileOutputStream(filePath));
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if(input != null) {
					try {
						input.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Removing a partial copy matters because loadLocationFileUseMapID treats any
				// existing file as ready and would load a truncated database.
				if(!result) {
					new File(filePath).delete();
				}
			}
		}
		
		return result;
	}
	
	/**
	 * 获取定位句柄.
	 * @param context
	 */
	public static LocationManagement getInstance(Context context) {
		// The context is used only on the first call; later calls return the existing instance and
		// ignore the argument.
		if (mInstance == null) {
			synchronized (sInstanceSync) {
				if (mInstance == null) {
					mInstance = new LocationManagement(context);
				}
			}
		}

		return mInstance;
	}
	/**
	 * Description:注册检测更新完成回调.. <br>
	 */
	private void registerFingerDBUpdate() {
		if(mContext != null)
			mContext.registerReceiver(mFingerUpdateBroadcastReceiver, new IntentFilter("com.zalrotix.service.fingerUpdate"));
	}
	/**
	 * Description:释放检测更新完成回调.. <br>
	 */
	private void unregisterFingerDBUpdate() {
		if(mContext != null)
			mContext.unregisterReceiver(mFingerUpdateBroadcastReceiver);
	}
	
	void cleanLocateData() {
		
	}

	/**
	 * 释放定位资源.
	 */
	public void destroy() {
		// 注销 接收服务器端地图更新检测完成回调.
		unregisterFingerDBUpdate();
		// The flags are cleared before the handlers are released, so LocationHandler drops any
		// messages still queued.
		LocationState.running = false;
		LocationState.firstFix = false;
		
		if(mLocationSensorWalkModeHandler != null) {
			//各模块资源释放.
			mLocationSensorWalkModeHandler.release();
			mLocationSensorWalkModeHandler = null;
		}
		
		if(mLocationWifiBLEHandler != null) {
			mLocationWifiBLEHandler.release();
			mLocationWifiBLEHandler = null;
		}
		if(mLocationHandler != null) {
			mLocationHandler.release();
			mLocationHandler = null;
		}
		
		if(mLocationListenerList != null ) {
			mLocationListenerList.clear();
			mLocationListenerList = null;
		}
		// The next getInstance call constructs a fresh instance with new handler threads.
		mInstance = null;
		mContext = null;
	}

	ArrayList getLocationListenerList() {
		return mLocationListenerList;
	}
	
	/**
	 * Description:获取用户手机行走状态 <br>
	 * 
	 * @return 0 未定位，1 行走中，2 超过2秒未检测到步伐
	 */
	public int getPhoneStatus() {
		// Gives 2 when more than 2000 ms have passed since the last detected step. A step at 10000
		// ms read at 12500 ms gives 2, and at exactly 12000 ms gives 1. Before any step,
		// lastStepTime is 0, so a running session reports 2.
		if (LocationState.running) {
			long lastTime = mLocationSensorWalkModeHandler.getLastStepTime();
			long currTime = System.currentTimeMillis();
			if ((currTime - lastTime) > 2000) {
				return 2;
			}
			return 1;
		}
		return 0;
	}
	

	int getWalkModeOrientation() {
		return mOreientation;
	}

	/**
	 * Description:加载assets目录下的定位所需要的数据 <br>
	 * 
	 */
	public void loadLocateDBFromAssets(String building_id,QKLoadDataListener listener) {
		if(mLocationWifiBLEHandler!=null){
			// The current map code is cleared here and never restored by this path; the true flag
			// selects the asset source.
			mCurrentUseMapCode = null;
			mLocationWifiBLEHandler.loadData(true,building_id,listener);
		}
	}
	/**
	 * Description:已下载数据地址 <br>
	 * 
	 * @param localDatabasePath
	 */
	public void loadLocateDBFromExternalFile(String localDatabasePath,QKLoadDataListener listener) {
		if (mLocationWifiBLEHandler != null) {
			mCurrentUseMapCode = null;
			mLocationWifiBLEHandler.loadData(false, localDatabasePath, listener);
		}
	}
	
	/**
	 * Description:加载定位所需要的DB文件【本地存在workdir目录不复制直接加载，如果workdir不存在先从assets目录复制后加载】 <br>
	 * 
	 */
	public boolean loadLocationFileUseMapID(String mapBuildID, QKLoadDataListener listener) {
		// Loads from files/7kers/datawork/<id>.db. An existing file is reused as is, and a missing
		// one is first copied from assets. It returns false only when that copy fails, and
		// mCurrentUseMapCode is set only after the load has been requested.
		boolean result = true;
		mCurrentUseMapCode = null;
		Log.i("QK_Locate", "loadLocationFileUseMapID");
		String filePath = mContext.getFilesDir() + s7kersWorkDir + mapBuildID + ".db";
		File localFile = new File(filePath);
		boolean fileExist = false;
		// 如果文件已经存在
		if(localFile.exists()) {
			fileExist = true;
		}else{
			// The parent directories must exist before FileOutputStream can create the copy.
			File dir = new File(localFile.getParent().toString());
			if(!dir.exists()) {
				dir.mkdirs();
			}
			fileExist = copyMapFileFromAssets2WorkPath(mapBuildID, filePath);
		}
		Log.i("QK_Locate", "loadLocationFileUseMapID fileExist: " + fileExist);
		if(fileExist) {
			if(mLocationWifiBLEHandler != null)
				mLocationWifiBLEHandler.setCheckOnlineVersionFlag(mapBuildID, true);
			mQKLoadDataListener = listener;
			loadLocateDBFromExternalFile(filePath,listener);
			mCurrentUseMapCode = new String(mapBuildID);
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Description:重新加载行走模式算法 <br>
	 * 
	 */
	public void reLoadNavigation() {
		if(mLocationSensorWalkModeHandler!=null)
			mLocationSensorWalkModeHandler.restartSensors();
	}

	/**
	 * 移除定位监听器.
	 * @param listener
	 */
	public void removeUpdates(QKLocationListener listener) {
		// Removing the last listener stops every source and clears the first fix, even when the
		// listener passed in was not registered.
		mLocationListenerList.remove(listener);
		
		if(mLocationListenerList.size()==0){
			if(LocationState.running){
				LocationState.running = false;
				mLocationSensorWalkModeHandler.stopWalking();
				mLocationWifiBLEHandler.stopWifiLocating();
				mLocationWifiBLEHandler.stopBleLocating();
				bIsNeedRestartLocation = false;
				LocationState.firstFix = false;
			}
		}
	}

	/**
	 * Description:开启定位 <br>
	 */
	public void requestLocationLooper() {
		// When already running, firstFix is kept, so a second start does not force a new first
		// fix.
		if(LocationState.running==false) {
			LocationState.running = true;
			LocationState.firstFix = false;
		} 
		
		// Unlike the provider overload, this leaves mCurrentLocationMode and
		// bIsNeedRestartLocation unchanged.
		if (mLocationWifiBLEHandler!=null) {
			mLocationWifiBLEHandler.startBleLocating();
		}
		if(mLocationSensorWalkModeHandler!=null) {
			mLocationSensorWalkModeHandler.startWalking();
		}
	}

	/**
	 * Description:开启定位 <br>
	 * 
	 * @param provider
	 *            ：定位模式
	 */
	public void requestLocationLooper(int provider) {
		boolean isStartWalkingMode = false;
		if(LocationState.running==false) {
			LocationState.running = true;            	
        	LocationState.firstFix = false;
		} 
        
        if (mLocationWifiBLEHandler!=null) {
        	// provider is a bit mask: 3 starts both wifi and BLE. With 0, or with no wifi/BLE
        	// handler, running is still set and the mode recorded, but walking is not started.
        	if( (provider&LOCATION_WIFI_MODE) > 0 ) {
	        	isStartWalkingMode = true;
	    		mLocationWifiBLEHandler.startWifiLocating();
        	} 
        	if( (provider&LOCATION_BLE_MODE) > 0 ) {
        		isStartWalkingMode = true;
	    		mLocationWifiBLEHandler.startBleLocating();
        	}
		}

		mCurrentLocationMode = provider;
		
		if(isStartWalkingMode) {
			mLocationSensorWalkModeHandler.startWalking();
			bIsNeedRestartLocation = true;
		}
	}

	/**
	 * 设置定位监听
	 * @param qkLocationListener
	 */
	public void requestLocationUpdates(QKLocationListener qkLocationListener) {
		// Duplicates, as judged by equals, are ignored, so each listener is called once per event.
		if(!mLocationListenerList.contains(qkLocationListener)) {
			mLocationListenerList.add(qkLocationListener);
		}
	}
	
	/**
	 * Description:设备BLE特征 <br>
	 * 
	 * @param status
	 */
	public void setEnableSpecialBeacon(boolean status){
		mLocationWifiBLEHandler.setSpecialBeacon(status);
	}
	
	/**
	 * Description:设置定位有效范围 <br>
	 * 
	 * @param rangeMeter
	 *            :单位是米
	 */
	public void setLocationRangeMeter(float rangeMeter) {
		mLocationWifiBLEHandler.setMapLocationRange(rangeMeter);
	}
	
	/**
	 * Description:设定步长参数 <br>
	 * 
	 * @param stepFrequencyThresholdMax
	 *            ：步频上限阀值
	 * @param stepFrequencyThresholdMin
	 *            ：步频下限阀值
	 * @param statisticalCycleTimeMilliseconds
	 *            ：统计时间窗口
	 * @param statisticalMinimumNumber
	 *            ：统计计数
	 * @param stepLengthAffectingVariables
	 *            ：步长系数影响值
	 */
	public void setMapStepConfigInfoMeter(int stepFrequencyThresholdMax,
			int stepFrequencyThresholdMin,
			int statisticalCycleTimeMilliseconds, int statisticalMinimumNumber,
			float stepLengthAffectingVariables) {
		if (mLocationSensorWalkModeHandler != null) {

			mLocationSensorWalkModeHandler
					.setConfig(stepFrequencyThresholdMax,
							stepFrequencyThresholdMin,
							statisticalCycleTimeMilliseconds,
							statisticalMinimumNumber,
							stepLengthAffectingVariables);
		} else {
			Log.e("QK_Locate", "sensor handler is null");
		}
	}

	/**
	 * 停止定位.
	 */
	public void stopLocation() {		
		// firstFix is reset even when locating was not running.
		bIsNeedRestartLocation = false;
    	if (LocationState.running) {
			LocationState.running = false;
			if (mLocationSensorWalkModeHandler != null) {
				mLocationSensorWalkModeHandler.stopWalking();
			}
			if (mLocationWifiBLEHandler != null) {
				mLocationWifiBLEHandler.stopWifiLocating();
				mLocationWifiBLEHandler.stopBleLocating();
			}
		}
    	LocationState.firstFix = false;
	}

}
