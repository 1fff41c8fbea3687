/*
 * Runs a render loop: it locks the surface canvas, has the MapView draw into it and posts it,
 * about every 40 ms. The loop lasts while the run flag is true. When paused, the thread waits on
 * the SurfaceHolder's monitor, so resuming means clearing the pause flag and calling notify on
 * that same holder.
 */
package com.brinotra.map;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

/** .
  *   绘制线程
*/
public class MapDrawThread extends Thread{	
	private SurfaceHolder mHolder; 
	private  MapView mMapView;  
	private boolean mPause, mIsRun = true;	
	private final static String TAG = MapDrawThread.class.getSimpleName(); 
	private final int KSleepInterval=40;
	/** .
	 * 构造函数   
	 * @param holder 
	 * @param mapView 
	 */
	public MapDrawThread(SurfaceHolder holder, MapView mapView){
		this.mHolder   = holder; 
		mMapView    = mapView;		 
		mPause         = false;	
	}
	/** .
	 * 设定运行状态   
	 * @param flag 
	 */
	public void setRunState(boolean flag){		
		this.mIsRun = flag;
	}
	/** .
	 * 设定暂停状态  
	 * @param flag 
	 */
	public void setPauseState(boolean flag){		
		this.mPause = flag;
	}
 	/** .
	 * 运行  
	 */
	@Override
	public void run(){	
		while(mIsRun){
			if(!this.mPause){			
				Canvas canvas = null;
				try{
					// The sleep happens inside the holder lock and before posting, so each frame
					// shows after the delay, and other code locking on the holder waits too.
					synchronized (mHolder){
						canvas = mHolder.lockCanvas(null);						
						mMapView.draw(canvas);				
						Thread.sleep(KSleepInterval);
					}
				}
				catch(Exception e){
					e.printStackTrace();
				}
				finally{
					// Posting in finally releases the canvas even when drawing throws.
					if(canvas != null){	
						mHolder.unlockCanvasAndPost(canvas);
					}
				}
			}
			else{
				//如果暂停就休息
				synchronized (mHolder){
					try{
						// Blocks until notified on the holder; after waking, the loop checks the
						// run and pause flags again.
						mHolder.wait();//等待放入
					}catch(InterruptedException e){	
						e.printStackTrace();
					}
				}
			}
		}	
	}
}
