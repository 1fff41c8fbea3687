/*
 * Keeps one shared instance that listens to the legacy orientation sensor and stores a smoothed
 * heading in mCurAngle. Callers get the instance, call registerListener to start readings, poll
 * getCurAngle and call unregisterListener to stop. Until the first reading the angle stays 0.
 */
package com.brinotra.map;

import android.content.Context;
import android.hardware.SensorListener;
import android.hardware.SensorManager;

public class Compass {
	private static final String TAG=Compass.class.getSimpleName(); 
	/**
	 * Created by the first getInstance call; later calls ignore their context argument and return
	 * this same object.
	 */
	private static Compass mCompass=null;
	private SensorManager sm = null;  
	
    private int mCurAngle=0;
    /**
     * Last heading accepted past the threshold. Readings are compared with it, so with 100 stored
     * a reading of 102.5 keeps 100 and a reading of 103.5 stores 103.
     */
    private int mPreDegree=0;   
    private SensorListener mListener = null;  
   
    private Context mContext=null;

    private Compass(Context context){
    	mContext=context;
    	   sm =(SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
    	   mListener = new SensorListener(){
     			
 
				@Override
				public void onAccuracyChanged(int sensor, int accuracy) {
				}
 
				@Override
				public void onSensorChanged(int sensor, float[] values) {
					if (sensor == SensorManager.SENSOR_ORIENTATION) {
		                // 变化超过3度才更新角度，避免抖动
		                if( Math.abs(values[0]-mPreDegree)>3){
		                	// The cast truncates toward zero, so 103.9 becomes 103.
		                	mCurAngle= (int)values[0];
		                	mPreDegree=mCurAngle;
		                }
		                else{
		                	mCurAngle=mPreDegree;
		                }

		                
		            }
					
				}
     			
     		};
    }
    public static Compass getInstance(Context context){
    	if(null==mCompass){
    		mCompass = new Compass(context);
    	}
    	return mCompass;
    }
    public int getCurAngle(){
    	return mCurAngle;
    }
    public void registerListener(){

        sm.registerListener(mListener,  
        		SensorManager.SENSOR_ORIENTATION, SensorManager.SENSOR_DELAY_NORMAL); 
    }

    public void unregisterListener(){

    	sm.unregisterListener(mListener);
    }
 	

}
