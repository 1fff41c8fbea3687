/*
 * Unbound background service that reads a building id and a map or fingerprint version from each
 * start intent and passes them to an UpdateHandler. The UpdateHandler runs on its own
 * HandlerThread and is created on first use. The map version takes precedence: the fingerprint
 * version is checked only when no map version extra is present.
 */
package com.zalrotix.dataUpdate;

import android.app.Service;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;

/**
 * 下载后台服务
 * 
 */
public class DataUpdateService extends Service {
	
	public static final String EXTRA_MAP_BUILDING_ID = "extra_map_building_id";
	public static final String EXTRA_MAP_VERSION = "extra_map_version";
	public static final String EXTRA_FINGER_VERSION = "extra_finger_version";
	private static Object sInstanceSync = new Object();
	private UpdateHandler mUpdateHandler = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * 接收UI传过来的参数
	 * 
	 */
	private boolean processUserPassData(Intent intent) {
		if (intent != null) {
		    // The returned flag only reports whether a building id was sent; the version checks
		    // run either way and skip themselves when the id is missing.
		    boolean hasMaps = intent.hasExtra(EXTRA_MAP_BUILDING_ID);
		    {
		        
		        // When both version extras are present, only the map version is checked.
		        if(intent.hasExtra(EXTRA_MAP_VERSION)) {
		        	checkForMapNewVersion(intent);
		        } else if(intent.hasExtra(EXTRA_FINGER_VERSION)) {
		        	checkForFingerNewVersion(intent);
		        }
		    }
		    return hasMaps;
		} else {
			return false;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(processUserPassData(intent)) {
		}
		// processUserPassData is called for its side effects; the restart mode comes from the base
		// class.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private UpdateHandler getUpdateHandler() {
		if( mUpdateHandler == null ) {
			// The lock ensures that concurrent first calls create a single handler thread.
			synchronized (sInstanceSync) {
				if(mUpdateHandler == null) {
					HandlerThread thread = new HandlerThread("QK UpdateHandler");
					thread.start();
					Looper looper = thread.getLooper();
					mUpdateHandler = new UpdateHandler(looper, this);
				}
			}
		}
		
		return mUpdateHandler;
	}
	
	private void checkForMapNewVersion(Intent intent) {
		String build_id = intent.getStringExtra(EXTRA_MAP_BUILDING_ID);
		// A missing version extra reads as -1, and the request is then dropped.
		int mapVersion = intent.getIntExtra(EXTRA_MAP_VERSION, -1);
		if(build_id != null && mapVersion != -1) {
			getUpdateHandler().updateMapVersion(build_id, mapVersion);
		}
	}
	
	private void checkForFingerNewVersion(Intent intent) {
		String build_id = intent.getStringExtra(EXTRA_MAP_BUILDING_ID);
		int fingerVersion = intent.getIntExtra(EXTRA_FINGER_VERSION, -1);
		if(build_id != null && fingerVersion != -1) {
			getUpdateHandler().updateFingerVersion(build_id, fingerVersion);
		}
	}
	
}
