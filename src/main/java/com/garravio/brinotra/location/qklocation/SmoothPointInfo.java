/*
 * Moves a point along a polyline at a set speed in m/s, forward or backward through the list, and
 * reports each move to a LineEventListener. calcDistanceInfo turns each segment into a per-step
 * offset covering 100 ms of travel. setStartDirection places the point at the start and runs a
 * Timer that calls nextSteepPoint every 100 ms. The listener is called from the Timer thread after
 * each step, and the timer stops itself once the last point is reached.
 */
package com.garravio.brinotra.location.qklocation;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SmoothPointInfo {
	private Context mContext;
	double[] everyDis = null;
    List<PointLonLat> latlons = null;   // 集合坐标点，用于描点走线
	
    boolean direction = true;           // true，将pois按照原有点序移动，false，倒序
	PointLonLat currentlatlon = null;   // 当前位置坐标
	int currentIndex;                   // 当前处在点在点序集合的位置，
	
	
	private Timer mTimer = null;
	private LineEventListener mMoveEventListener = null;
	double sumMeters;       // 该路线的总距离，单位米
	double[] disLons;       // 划线的时候划分经度的每一刻度大小
	double[] disLats;       // 划线的时候划分纬度的每一刻度大小
	
	float speedMeterSecond = 0.1f;      // 每秒的速度
    
	/**
	 * Sets the speed to 3 m/s, replacing the 0.1 field default.
	 */
	public SmoothPointInfo(Context context, LineEventListener listener){
		mContext = context;
		mMoveEventListener = listener;
		speedMeterSecond = 3;
	}
	
	/**
	 * 设置当前移动的速度，单位：m/s
	 * @param speedMeterSecond
	 */
	public void setSpeedMeter(float speedMeterSecond) {
		// Step sizes depend on speed, so they are rebuilt whenever points exist.
		this.speedMeterSecond = speedMeterSecond;
		if(latlons != null) {
			calcDistanceInfo();
		}
	}
	
	/**
	 * 设置拟合线的集合
	 * @param lines
	 */
	public void setLineListPoints(List<PointLonLat> lines) {
		this.latlons = lines;
		calcDistanceInfo();
	}
	
	
	/**
	 * 获取起点
	 * @return
	 */
	public PointLonLat getStartPoint()  {
		// Needs a non-empty list; an empty one throws.
		return direction?latlons.get(0):latlons.get(latlons.size() - 1);
	}
	
	/**
	 * 获取终点
	 * @return
	 */
	public PointLonLat getEndPoint() {
		return direction?latlons.get(latlons.size() - 1):latlons.get(0);
	}
	
	
	/**
	 * 计算每段路线的单次移动步长
	 */
	public void calcDistanceInfo() {
		// One step pair per segment, len - 1 entries. Each step is the segment delta divided by
		// tenths of a second of travel: 5 m at 2.5 m/s is 2 s, so each step is a twentieth of the
		// delta. Zero-length segments get 0, which avoids dividing by zero.
		if(latlons == null || latlons.size() == 0) {
			return;
		}
		int len = latlons.size();
		disLons = new double[len - 1];
		disLats = new double[len - 1];
		sumMeters = 0;
		double distanceTmp;
		double disX;
		double disY;
		for(int i=1; i<len; i++) {
			distanceTmp = PointLonLat.getDistance(latlons.get(i - 1).lon, latlons.get(i - 1).lat, latlons.get(i).lon, latlons.get(i).lat);
			sumMeters += distanceTmp;
			disX = latlons.get(i).lon - latlons.get(i - 1).lon;		// 经度的差值
			disY = latlons.get(i).lat - latlons.get(i - 1).lat;		// 维度的差值
			double timeTmp = distanceTmp / this.speedMeterSecond;	// 按当前速度需要走的时间（单位秒）
			if(timeTmp == 0) {
				disLons[i -1] = 0;
				disLats[i -1] = 0;
			} else {
				disLons[i -1] = disX / (timeTmp * 10);
				disLats[i -1] = disY / (timeTmp * 10);
			}
		}
		// Truncates the total to two decimals: 12.3456 becomes 1234, then 12.34.
		int temp = (int)(sumMeters * 100);
		sumMeters = temp / 100.0;
	}
	
	
	/**
	 * 从当前方向的起点开始移动
	 */
	public void setStartDirection(){
		// Needs points set; any running timer is replaced, so only one walk runs at a time.
		currentlatlon = new PointLonLat();
		if(this.direction) {
			currentIndex = 0;
		} else {
			currentIndex = latlons.size() - 1;
		}
		currentlatlon.lat = latlons.get(currentIndex).lat;
		currentlatlon.lon = latlons.get(currentIndex).lon;
		
		if(mTimer != null){
			mTimer.cancel( );
		}
		mTimer = new Timer( );
		MyTimerTask task = new MyTimerTask();
		// Steps run every 100 ms, matching the 100 ms of travel each one covers.
		mTimer.schedule(task, 50, 100);
	}
	
	
	
	public void setCancelDirection() {
		if(mTimer != null){
			mTimer.cancel( );
			mTimer = null;
		}
	}
	
	
	// 匀速返回下一个定点
	private boolean nextSteepPoint() {
		// Returns false once the last point in the current direction is reached, which ends the
		// timer.
		if(latlons == null) {
			Toast.makeText(mContext, "没有需要处理的坐标点，异常。。。", Toast.LENGTH_SHORT).show();
			return false;
		}
		boolean isFirst = true;
		if(direction == true) {
			int tmpIndex = currentIndex + 1;	//下个点
			if(tmpIndex > latlons.size() - 1) {
				return false;
			} else {
				isFirst = true;
			}
			
		} else {
			int tmpIndex = currentIndex - 1;	//下个点
			if(tmpIndex < 0) {
				return false;
			} else {
				isFirst = false;
			}
		}
		
		PointLonLat tmplatlon1;				// 当前点
		PointLonLat tmplatlon2;				// 下一个点
			
		tmplatlon1 = latlons.get(currentIndex);
		if(isFirst == true) {
			tmplatlon2 = latlons.get(currentIndex + 1);
		} else {
			tmplatlon2 = latlons.get(currentIndex - 1);
		}
		double disLon = tmplatlon2.lon - tmplatlon1.lon;		// 经度的差值
		double disLat = tmplatlon2.lat - tmplatlon1.lat;		// 维度的差值
		
		// Backward travel uses segment currentIndex - 1 with its sign flipped, since the steps are
		// stored for forward travel.
		if(direction == true) {
			currentlatlon.lon = currentlatlon.lon + disLons[currentIndex];
			currentlatlon.lat = currentlatlon.lat + disLats[currentIndex];
		} else {
			currentlatlon.lon = currentlatlon.lon + (-disLons[currentIndex - 1]);
			currentlatlon.lat = currentlatlon.lat + (-disLats[currentIndex - 1]);
		}
		
		// For a zero-length segment both checks below pass at once, so the index advances without
		// moving.
		if(disLon == 0 && disLat == 0) {
			currentlatlon.lat = tmplatlon1.lat;
			currentlatlon.lon = tmplatlon2.lon;
		}
		int tag = 0;
		// 判断是否需要切换到下一个点
		if(Math.abs(currentlatlon.lat - tmplatlon1.lat) >= Math.abs(disLat)) {
			currentlatlon.lat = tmplatlon2.lat;
			tag++;
		}
		if(Math.abs(currentlatlon.lon - tmplatlon1.lon) >= Math.abs(disLon)) {
			currentlatlon.lon = tmplatlon2.lon;
			tag++;
		}
		if(tag == 2) {
			if(this.direction == true) {
				currentIndex++;
			} else {
				currentIndex--;
			}
		}
		return true;
	}
	
	
	
		
		/**
		 * Runs on the Timer thread; the listener is called after each successful step, and the
		 * timer is cancelled and dropped when nextSteepPoint reports the end.
		 */
		private class MyTimerTask extends TimerTask {
			int count = 0;
			public MyTimerTask(){
				count = 0;
			}
			@Override
			public void run() {
				if(nextSteepPoint() == true){
					count ++;
					if(mMoveEventListener!= null){
						mMoveEventListener.everySecondChanged();
					}
	            }else{
	            	mTimer.cancel();
	            	mTimer= null;
	            }
			}
		}
	
	
	public void printCurrentPoint()
	{
		Log.i("QK", "currentlatlon: " + currentlatlon.lon + ", " + currentlatlon.lat);
	}

	/**
	 * 返回当前的点
	 */
	public PointLonLat getCurrentPoint() {
		// Returns the live point, which later steps keep changing; it is null until
		// setStartDirection runs.
		return currentlatlon;
	}
	
	
	
	public interface LineEventListener
	{
		public void everySecondChanged( );
	}
}
