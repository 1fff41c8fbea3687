/*
 * Runs a dead-reckoning loop fed by device sensors. A sensor listener caches the latest
 * accelerometer readings (divided by 9.8), gyroscope readings and orientation readings. Every 25
 * ms a worker thread combines these with a clone of the input coordinate and passes them to
 * Native.INSUpdate. Input x and y are rotated by the heading angle, and the native output is
 * rotated back by the opposite angle. The result is written into the clone, kept as
 * outputCoordinate and published. start registers listeners and launches the worker; stop
 * unregisters them, disables the worker and clears the input.
 */
package com.garvotro.loc.location;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.garvotro.loc.inertialNav.INSInputData;
import com.garvotro.loc.inertialNav.INSOutputData;
import com.garvotro.loc.inertialNav.Native;
import com.garvotro.loc.util.LogMgr;
import com.garvotro.loc.util.Utils;

public class InertialNav implements SensorEventListener {

    private static final double PI = 3.1415926;
    private static final double DEFAULT_HEADING = 90;

    /**
     * 惯导运算周期(以毫秒为单位)
     */
    private static final int NERTIAL_NAVIGATION_CYCLE = 25;

    /**
     * 惯导运算频率(以每秒运算次数为单位)
     */
    private static final int INERTIAL_NAVIGATION_FREQUENCY = 40;
    /**
     * Android reports acceleration in m/s², so dividing by this gives values in units of g, e.g.
     * 9.8 becomes 1.0.
     */
    private static final float ACC_DIVIDER = 9.8F;
    private static final String TAG = "InertialNav";

    /**
     * 惯导运算是否运行
     */
    private volatile boolean running;
    private SensorManager sensorManager;
    private Sensor accelerometerSensor;
    private Sensor gyroscopeSensor;// 陀螺仪
    private Sensor orientationSensor;
    /**
     * 朝向
     */
    private double heading;
    /**
     * Recomputed by setHeading from the heading in radians; the worker copies each pair under the
     * instance monitor, so one rotation never mixes old and new values.
     */
    private double inCos;
    private double inSin;
    private double outCos;
    private double outSin;


    /**
     * Construction.
     */
    public InertialNav(Context context) {
        // Any of the three sensors may be null on a device that lacks it, which isSupported
        // reports. The heading starts at 90 degrees.
        this.context = context;
        sensorManager = (SensorManager) this.context
                .getSystemService(Context.SENSOR_SERVICE);
        accelerometerSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        gyroscopeSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_GYROSCOPE);

        orientationSensor = sensorManager
                .getDefaultSensor(Sensor.TYPE_ORIENTATION);

        setHeading(DEFAULT_HEADING);

        this.cacheInsInputData = new INSInputData();
        this.insInputData = new INSInputData();
    }

    public synchronized void setContext(Context context) {
        this.context = context;
    }

    /**
     * Changes the level on the stored input object in place, so the worker's next clone carries
     * it.
     */
    public synchronized void setCoordinateLevel(Coordinate.Level level) {
        if (this.inputCoordinate != null)
            this.inputCoordinate.setLevel(level);
    }

    /**
     * Stores the reference as given. The worker clones it every cycle, so the loop never modifies
     * the caller's object. Passing null makes the worker skip cycles.
     */
    public synchronized void setInputCoordinate(Coordinate coordinate) {
        this.inputCoordinate = coordinate;
    }

    public synchronized Coordinate getInputCoordinate() {


        if (this.inputCoordinate == null) {
            return null;
        }

        return this.inputCoordinate.clone();
    }

    /**
     * Converts degrees to radians: 90 gives about 1.5708, so inCos is about 0 and inSin about 1.
     * The out angle 2π minus heading gives outCos about 0 and outSin about -1, which is the
     * inverse rotation.
     */
    public synchronized void setHeading(double heading) {
        LogMgr.i(TAG, "change heading from " + this.heading + " to " + this.heading);
        this.heading = heading * PI / 180;

        this.inCos = Math.cos(this.heading);
        this.inSin = Math.sin(this.heading);

        this.outCos = Math.cos(2 * PI - this.heading);
        this.outSin = Math.sin(2 * PI - this.heading);
    }

    /**
     *
     * 是否支持惯导
     *
     */
    public boolean isSupported() {
        // True only when all three sensors exist.
        boolean result = true;
        if (this.accelerometerSensor == null
                || this.gyroscopeSensor == null
                || orientationSensor == null) {
            result = false;
        }

        if (result) {
            LogMgr.i(TAG, "InertialNav can run");
        } else {
            LogMgr.i(TAG, "InertialNav can't run");
        }

        return result;
    }

    private void registerListener() {
        this.sensorManager.registerListener(this, this.accelerometerSensor,
                SensorManager.SENSOR_DELAY_FASTEST);
        this.sensorManager.registerListener(this, this.gyroscopeSensor,
                SensorManager.SENSOR_DELAY_FASTEST);

        this.sensorManager.registerListener(this, this.orientationSensor,
                SensorManager.SENSOR_DELAY_FASTEST);
        LogMgr.i(TAG, "registerListener");
    }

    private void unregisterListener() {
        this.sensorManager.unregisterListener(this);
        LogMgr.i(TAG, "unregisterListener");
    }

    /**
     *
     * 运行惯导运算，如果运算正在运行，则不做处理
     *
     */
    public synchronized void start() {
        if (this.running) {
            LogMgr.i(TAG, "InertialNav is already running");
            return;
        }

        this.running = true;

        // With the input cleared, the new worker idles until a caller supplies a coordinate.
        this.inputCoordinate = null;

        registerListener();

        // 开启线程
        String workerName = Utils.getThreadName(InertialNav.class,
                Worker.class);
        this.worker = new Worker(workerName);
        this.worker.start();
        LogMgr.i(TAG, "InertialNav is started");
    }

    /**
     *
     * 停止惯导运算
     *
     */
    public synchronized void stop() {
        // The worker thread is not joined, so a cycle already in progress can still finish and
        // publish after stop returns.
        if (this.running) {
            this.running = false;

            this.unregisterListener();

            // 停止工作线程
            this.worker.disable();

            this.setInputCoordinate(null);
        }

        LogMgr.i(TAG, "InertialNav is stoped");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            synchronized (this.accelerometerSensor) {
                this.cacheInsInputData.accelerationX = event.values[0] / ACC_DIVIDER;
                this.cacheInsInputData.accelerationY = event.values[1] / ACC_DIVIDER;
                this.cacheInsInputData.accelerationZ = event.values[2] / ACC_DIVIDER;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            synchronized (this.gyroscopeSensor) {
                this.cacheInsInputData.rotationX = event.values[0];
                this.cacheInsInputData.rotationY = event.values[1];
                this.cacheInsInputData.rotationZ = event.values[2];
            }
        } else if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            synchronized (this.orientationSensor) {
                this.cacheInsInputData.trueHeading = event.values[0];
                this.cacheInsInputData.magneticHeading = event.values[0];
            }
        }


    }

    /**
     * Latest result kept by the worker; written on the worker thread and read by
     * getOutputCoordinate without locking.
     */
    private Coordinate outputCoordinate;
    private Coordinate inputCoordinate;
    /**
     * Written by the sensor listener; the worker snapshots it into insInputData, which the worker
     * alone uses and reuses every cycle.
     */
    private INSInputData cacheInsInputData;
    private INSInputData insInputData;
    private Worker worker;
    private Context context;

    public Coordinate getOutputCoordinate() {
        return this.outputCoordinate;
    }

    private class Worker extends Thread {

        private volatile boolean working = true;

        public Worker(String name) {
            super(name);
            LogMgr.i(TAG, this.getName() + " created!");
        }

        public void disable() {
            this.working = false;
            LogMgr.i(TAG, this.getName() + " disabled!");
        }

        @Override
        public void run() {
            LogMgr.i(TAG,
                    this.getName() + " working is " + this.working + "! thread id " + Thread.currentThread().getId());

            while (this.working) {

                Utils.sleep(NERTIAL_NAVIGATION_CYCLE);

                // A fresh clone taken under the instance monitor, so setX and setY below only
                // affect this copy.
                Coordinate coordinate = getInputCoordinate();

                if (coordinate == null) {// 如果输入坐标为空，则跳过
                    continue;
                }

                insInputData.timeStamp = System.currentTimeMillis();

                double inCos;
                double inSin;
                synchronized (InertialNav.this) {
                    inCos = InertialNav.this.inCos;
                    inSin = InertialNav.this.inSin;
                }

                // Rotates the input by the heading. At 90 degrees (inCos about 0, inSin about 1),
                // input (3, 4) gives WifiY about -4 and WifiX about 3.
                insInputData.WifiY = (coordinate.getX() * inCos - coordinate.getY() * inSin);
                insInputData.WifiX = (coordinate.getX() * inSin + coordinate.getY() * inCos);

                synchronized (accelerometerSensor) {
                    insInputData.accelerationX = cacheInsInputData.accelerationX;
                    insInputData.accelerationY = cacheInsInputData.accelerationY;
                    insInputData.accelerationZ = cacheInsInputData.accelerationZ;
                }

                synchronized (gyroscopeSensor) {
                    insInputData.rotationX = cacheInsInputData.rotationX;
                    insInputData.rotationY = cacheInsInputData.rotationY;
                    insInputData.rotationZ = cacheInsInputData.rotationZ;
                }

                synchronized (orientationSensor) {
                    insInputData.trueHeading = cacheInsInputData.trueHeading;
                    insInputData.magneticHeading = cacheInsInputData.magneticHeading;
                }

                INSOutputData output = Native.INSUpdate(insInputData);

                double outCos;
                double outSin;
                synchronized (InertialNav.this) {
                    outCos = InertialNav.this.outCos;
                    outSin = InertialNav.this.outSin;
                }

                // Inverse rotation. At 90 degrees (outCos about 0, outSin about -1), DeltaYN -4
                // and DeltaXE 3 give x = 3 and y = 4, which recovers (3, 4).
                double x = output.DeltaYN * outCos - output.DeltaXE * outSin;
                double y = output.DeltaYN * outSin + output.DeltaXE * outCos;

                coordinate.setX((float) x);
                coordinate.setY((float) y);

                // The kept object is a separate clone, so it and the published instance are
                // distinct objects.
                outputCoordinate = coordinate.clone();
                LocationPublisher.getInstance().publish(coordinate);
            }

        }

    }

}
