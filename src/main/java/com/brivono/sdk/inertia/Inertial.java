/*
 * Turns phone sensor readings into a dead-reckoned position. init registers for accelerometer,
 * gyroscope and orientation events, and onSensorChanged keeps their newest values in a shared
 * INSInputData. Once startInertial sets a start point and launches a Worker thread, the Worker
 * copies that snapshot every 25 ms, logs it to a JSON array, feeds it to Native.INSUpdate and
 * posts the returned east/north deltas to a main-thread Handler. The Handler rotates the deltas by
 * the configured heading and adds them to the start point. It then passes the raw and the
 * InertialUpdate-corrected positions to the listener, spaced by at least 300 ms. stopInertial,
 * restart and inertialCorrecting clear the native state and correction data, and restart also
 * moves the origin.
 */
package com.brivono.sdk.inertia;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brivono.sdk.config.BrinotraLocationConfig;
import com.brivono.sdk.util.Common;
import com.brivono.sdk.util.FileUtils;
import com.garvotro.loc.inertialNav.INSInputData;
import com.garvotro.loc.inertialNav.INSOutputData;
import com.garvotro.loc.inertialNav.Native;

import java.io.File;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class Inertial implements SensorEventListener{
    private static String TAG = "Inertial";
    /**
     * Standard gravity; dividing m/s² accelerometer values by it gives readings in multiples of g,
     * e.g. 9.8 becomes 1.0.
     */
    private static double ACC_DIVIDER = 9.8f;
    /**
     * Minimum milliseconds a throttle window must span before the Handler calls the listener with
     * a new position.
     */
    private static int TIME = 300;
    private  Context context ;
    private SensorManager sensorManager;// 管理器对象
    private Sensor accelerometerSensor ;//加速度对象
    private Sensor gyroscopeSensor ;//旋转对象
    private Sensor orientationSensor ;//方向对象
    /**
     * Volatile because each Worker loop compares itself against it to decide whether it is still
     * the current thread.
     */
    private volatile Worker worker;
    private InertialListener listener;
      private INSInputData mInsInputData;// 传给Native层的数据
    private InertialUpdate update;
    /**
     * Added to locX/locY rather than accumulated, so it is treated as the displacement since the
     * last Native.INSClear.
     */
    private  double deltaX = 0;// 当前惯导数据
    private  double deltaY = 0;
     /**
      * Read by the Worker loop and the Handler; clearing it ends the Worker loop and makes the
      * Handler drop later deltas.
      */
     private volatile boolean isRunning = false;// 运行任务标志 true正在执行

    /**
     * Static, so setHeading sets them for all users of the class; insCalculate uses outCos/outSin
     * to rotate native deltas.
     */
    private static double inCos,inSin,outCos,outSin;
    private static double heading;

    /**
     * Each Worker tick appends one entry: raw inputs here, native outputs in resultJsonArray.
     */
    private JSONArray jsonArray = null ;
    private JSONArray resultJsonArray = null ;

    // **************************** 传感器数据相关 ****************************
   private static Inertial mInstance;
     /**
      * Start of the current 300 ms throttle window; 0 means no window is open.
      */
     private long fristInertialTime = 0;

    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {

            // Writes both logs as JSON text to files named after the configured mid under the
            // inertial path.
            if(msg.what == 1) {
                Common.println(TAG,"开始");

                String saveSdPath = FileUtils.getInertialPath() + BrinotraLocationConfig.getInstance().getMid() + "_inertial.json";

                File file = new File(saveSdPath);

                FileUtils fileUtils = new FileUtils();

                fileUtils.saveFile(file,jsonArray.toString());

                Common.println(TAG,"结束");

                Common.println(TAG,"结果开始");

                String resultSDPath = FileUtils.getInertialPath() + BrinotraLocationConfig.getInstance().getMid() + "_inertialresult.json";

                File resultFile = new File(resultSDPath);

                FileUtils fileResultUtils = new FileUtils();

                fileResultUtils.saveFile(resultFile,resultJsonArray.toString());

                Common.println(TAG,"结果结束");
            }else if(msg.what == 1){

                double[] originalResults = {locX,locY};

                double[] results = update.update(originalResults);

                listener.onInertialChanged(results);

            }else{
                // Deltas that arrive after stopInertial are discarded, so a Worker tick that was
                // already queued cannot move the position.
                if (!isRunning || msg.what == 2){
                      return;
                }else {
                    // The Worker's error message (what = 2) carries no deltas and is dropped above.
                    deltaX = msg.getData().getDouble("x");
                    deltaY = msg.getData().getDouble("y");

                    if (listener != null) {

                        // The first delta only opens a window. With ticks at 0, 25, … 300 ms, the
                        // listener is called at 300 ms, and the next delta opens a new window, so
                        // callbacks come roughly every 325 ms.
                        if (fristInertialTime == 0) {
                            fristInertialTime = new Date().getTime();
                        }

                        long exitTime = new Date().getTime() - fristInertialTime;

                        if (exitTime >= TIME) {
                            fristInertialTime = 0;

                           // Both callbacks get the same rotated position, one before and one
                           // after InertialUpdate correction.
                           double [] results = insCalculate();

                            listener.onDontCorrectingInertialChanged(results);


                            double[] inertialResults = update.update(results);
                            listener.onInertialChanged(inertialResults);
                        }
                    }
                }
            }
            // Discards Worker messages still queued, so the main thread does not fall behind the
            // 25 ms ticks.
            removeMessages(0);
        }
    };

    private void clearTime(){
            fristInertialTime = 0;
    }



    /**
     * Lazily creates one shared instance under the class lock.
     */
    public static Inertial getInstance() {
        synchronized (Inertial.class){
            if(mInstance == null){
                mInstance = new Inertial();
            }
            return mInstance;
        }
    }
    /**
     * Reads the context from BrinotraLocationConfig, so that config must hold a context before
     * construction; sensors are not touched until init.
     */
    public Inertial(){
        Common.println(TAG,"Inertial");
        update = new InertialUpdate();
        worker = new Worker();
        context = BrinotraLocationConfig.getInstance().getContext();

        jsonArray = new JSONArray();
        resultJsonArray = new JSONArray();
    }


    public interface InertialListener{

        void onInertialChanged(double[] results);

        void onDontCorrectingInertialChanged(double[] results);

        void onAngleChanged(float angle);
    }

    /**
     * Must run before startInertial, because the Worker locks on accelerometerSensor and
     * mInsInputData, which are assigned here. The context is cast to Activity, so a non-Activity
     * context throws ClassCastException.
     */
    public void init(){
        Common.println(TAG,"init");
        mInsInputData = new INSInputData();
        sensorManager = (SensorManager) ((Activity)context).getSystemService(Context.SENSOR_SERVICE);//初始化
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        registerListener();
    }

    private void registerListener(){
        Common.println(TAG,"registerListener");
        //注册
        sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, gyroscopeSensor, SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_FASTEST);
    }
    /**
     * Stops sensor events and clears the listener, so the Handler and orientation updates stop
     * calling back; the Worker keeps running until stopInertial.
     */
    public void unregisterListener(){
        listener = null;
        Common.println(TAG,"unregisterListener");
        sensorManager.unregisterListener(this);
    }

    public boolean isStart() {
        return isRunning;
    }

    // 初始化手机方向角
    public void startInertial(InertialListener listener, double x, double y){
        // Origin of the track; insCalculate adds the rotated deltas to it.
        this.locX = x;
        this.locY = y;

      this.listener = listener;
       // 计算转换矩阵
       setHeading();
       // A second call while running only updates origin, listener and heading, and keeps the
       // existing Worker.
       if (!isRunning){
           worker = new Worker();
           worker.start();
            isRunning  = true;
        }
    }
    /**
     * 设置旋转矩阵
     */
    private static void setHeading(){
       // The configured angle in degrees becomes the heading; inCos/inSin are stored, but
       // insCalculate uses only the out terms.
       heading =  Math.toRadians(BrinotraLocationConfig.getInstance().getAngle());


        inCos = Math.cos(heading);
        inSin = Math.sin(heading);

        // 6.2831852 approximates 2π, so outCos equals cos(heading) and outSin equals
        // −sin(heading).
        outCos = Math.cos(6.2831852 - heading);
        outSin = Math.sin(6.2831852 - heading);

    }
    /**
     * 惯导的计算结果，并把旋转矩阵作用于惯导的计算结果
     * 这里的作用是将 natvie 层计算出来的惯导数据转换到和手机方向相同的坐标系
     * @note 本方法的返回值是这样设计的：
     *   OUT[0]:加上X方向偏移后的位置, double 型
     *   OUT[1]:加上Y方向偏移后的位置, double 型
     * @return OUT
     */
    private double[] insCalculate() {

        // 在此处我们获得惯导的计算结果ouput是惯导在x，y轴上的位移

        double x = (deltaY * outCos - deltaX * outSin);
        // Worked example: a heading of 90° gives outCos≈0 and outSin≈−1, so x = deltaX and y =
        // −deltaY. A native delta of (2, 3) from origin (10, 10) yields (12, 7).
        double y = (deltaY * outSin + deltaX * outCos);

        return new double[]{locX +x,locY+y};

    }

    private double locX = 0d;
    private double locY = 0d;

    // 停止惯导
    public void stopInertial(){
        // Clearing the flag first lets the Worker loop end and the Handler ignore queued deltas
        // before native state is reset; sensor registration stays in place.
        isRunning = false;
        Native.INSClear();
        clearCorrectionData();
        clearTime();
    }


    // 重新开始惯导
    public void restart(double x,double y){
        // Keeps the current Worker. If it has already exited after stopInertial, a new one is
        // started below.
        boolean wasRunning = isRunning;
        isRunning = true;
        Native.INSClear();
        clearCorrectionData();
        clearTime();

        locX = x;
        locY = y;
        if (!wasRunning){
            worker = new Worker();
            worker.start();
        }
    }

    public void setPoint(double x,double y){
        update.setPoint(x,y);
    }

    /**
     * Start of the current 10-second correction window; 0 means none is open.
     */
    long fristinertialCorrectingTime = 0;

    // 惯导矫正：每隔10秒以矫正位置重新开始惯导
    public void inertialCorrecting(double x,double y){

        // The first call only opens the window. For calls at 0 s, 4 s and 10 s, only the 10 s call
        // restarts, at that call's position, and the next call opens a new window.
        if (fristinertialCorrectingTime == 0) {
            fristinertialCorrectingTime = new Date().getTime();
        }

        long exitTime = new Date().getTime() - fristinertialCorrectingTime;

        if (exitTime >= 10 * 1000) {
            fristinertialCorrectingTime = 0;

            restart(x,y);
        }
    }

    private void clearCorrectionData(){
        update.clear();
    }


    /**
     * Unlike stopInertial, this leaves the native state and the throttle timer as they are.
     */
    public void onDestroy() {
        Common.println(TAG, "stopInertial");
        isRunning = false;
        clearCorrectionData();
    }


    ///////////////////////// 传感器数据获取 /////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Only the newest reading of each kind is kept; each event overwrites the previous values.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // Each group of fields is written under a lock shared with the Worker, so the Worker
            // never copies a half-written triple.
            synchronized (accelerometerSensor) {
                mInsInputData.accelerationX = (sensorEvent.values[0])/ACC_DIVIDER;
                mInsInputData.accelerationY = (sensorEvent.values[1])/ACC_DIVIDER;
                mInsInputData.accelerationZ = (sensorEvent.values[2])/ACC_DIVIDER;
            }
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_GYROSCOPE) {

            synchronized (mInsInputData) {
                mInsInputData.rotationX = sensorEvent.values[0];
                mInsInputData.rotationY = sensorEvent.values[1];
                mInsInputData.rotationZ = sensorEvent.values[2];
            }
        }else if(sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION){

            synchronized (mInsInputData) {
                // The orientation sensor's azimuth (values[0]) fills both heading fields.
                mInsInputData.trueHeading = sensorEvent.values[0];
                mInsInputData.magneticHeading = sensorEvent.values[0];
                if(listener!=null){
                    listener.onAngleChanged(sensorEvent.values[0]);
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }



    // 数据更新线程
    class Worker extends Thread{

        public void run() {
            Common.println(TAG, "isRunning:"+isRunning);
            // A Worker replaced by a newer one sees worker != this and stops at its next check.
            while(isRunning && worker == this) {
                try {
                    Thread.sleep(25);
                    // A fresh object per tick, so Native.INSUpdate works on a copy that sensor
                    // events cannot change mid-call.
                    final INSInputData insInputData = new INSInputData();
                    insInputData.timeStamp = System.currentTimeMillis();
                    synchronized (accelerometerSensor) {
                        insInputData.accelerationX =  mInsInputData.accelerationX;
                        insInputData.accelerationY =  mInsInputData.accelerationY;
                        insInputData.accelerationZ =  mInsInputData.accelerationZ;
                    }
                    synchronized (mInsInputData) {
                        insInputData.rotationX =  mInsInputData.rotationX;
                        insInputData.rotationY =  mInsInputData.rotationY;
                        insInputData.rotationZ =  mInsInputData.rotationZ;
                    }
                    synchronized (mInsInputData) {
                        insInputData.trueHeading =  mInsInputData.trueHeading;
                        insInputData.magneticHeading =  mInsInputData.magneticHeading;
                    }

                    JSONObject jsonObject = new JSONObject();

                    jsonObject.put("timeStamp",insInputData.timeStamp);
                    jsonObject.put("accelerationX",insInputData.accelerationX);
                    jsonObject.put("accelerationY",insInputData.accelerationY);
                    jsonObject.put("accelerationZ",insInputData.accelerationZ);
                    jsonObject.put("rotationX",insInputData.rotationX);
                    jsonObject.put("rotationY",insInputData.rotationY);
                    jsonObject.put("rotationZ",insInputData.rotationZ);
                    jsonObject.put("trueHeading",insInputData.trueHeading);
                    jsonArray.put(jsonObject);

                    INSOutputData insOutputData;


                    // Its DeltaXE/DeltaYN outputs are logged and become the x/y deltas posted with
                    // what = 0.
                    insOutputData = Native.INSUpdate(insInputData);


                    JSONObject resultJsonObject = new JSONObject();

                    resultJsonObject.put("DeltaXE",insOutputData.DeltaXE);
                    resultJsonObject.put("DeltaYN",insOutputData.DeltaYN);

                    resultJsonArray.put(resultJsonObject);

                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    msg.getData().putDouble("x", insOutputData.DeltaXE);
                    msg.getData().putDouble("y", insOutputData.DeltaYN);
                    handler.sendMessage(msg);

                } catch (Exception e) {
                    // Any failure in the tick, including JSON or native errors, posts what = 2,
                    // and the loop continues with the next sleep.
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        }
    }
}
