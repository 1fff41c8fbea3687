/*
 * Wraps one Baidu LocationClient as a lazily created singleton that asks for high-accuracy bd09ll
 * fixes with addresses every 1000 ms. The inner listener stores each fix in mBDLocation and
 * forwards it to the callback most recently passed to requestLocationInfo or restart. stop clears
 * that callback before stopping the client.
 */
package com.garravio.brinotra.location;

import android.content.Context;

import com.garravio.brinotra.util.Common;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocationAPI {

  private static BaiduLocationAPI single;
  private LocationClient mLocClient;
  private Context mContext;

  // 最近一次定位结果
  public BDLocation mBDLocation = null;

  /**
   * If LocationClient construction throws, the exception is swallowed and mLocClient stays null.
   * requestLocationInfo and restart then return without doing anything.
   */
  private BaiduLocationAPI(Context context) {
    mContext = context;
    try{
      mLocClient = new LocationClient(context);
    }catch (Exception ex){
      single = null;
    }

    // 创建失败时不注册监听
    if (mLocClient != null) {
      mLocClient.registerLocationListener(new MyLocationListener());
      setLocationOption();
    }
  }

  public static synchronized BaiduLocationAPI getInstance(Context context) {
    if (single == null) {
      synchronized (BaiduLocationAPI.class) {
        single = new BaiduLocationAPI(context);
      }
    }
    return single;
  }
  /**
   * Replaces the shared instance with a fresh one built from this instance's context, and callers
   * still holding the old reference keep using the old client.
   */
  public  void  reRegister(){
    single = null;
    single = new BaiduLocationAPI(mContext);
  }

  private void setLocationOption(){
    LocationClientOption option = new LocationClientOption();
    option.setOpenGps(true);// 打开gps
    option.setLocationNotify(true);
    option.setIgnoreKillProcess(false);
    option.SetIgnoreCacheException(false);
    option.setCoorType("bd09ll");// 设置坐标类型
    option.setAddrType("all");//返回全部地址信息
    option.setScanSpan(1000);//定位请求间隔1000ms
    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置高精度模式
    option.setIsNeedAddress(true);//需要地址信息
    mLocClient.setLocOption(option);
  }

  /**
   * Returns early when Common.isConnect reports false, which leaves the previous callback in
   * place.
   */
  public void requestLocationInfo(SuccessLocationListenner successLocationListenner) {
      if (!Common.isConnect(mContext)) {
          return;
      }
    if (mLocClient != null) {
      mLocClient.start();
      mLocClient.requestLocation();
      this.mSLListenner = successLocationListenner;
    }

  }

  public interface SuccessLocationListenner{
    public void onReceiveLocation(BDLocation location);
  }

  public void restart(SuccessLocationListenner successLocationListenner) {
      if (!Common.isConnect(mContext)) {
          return;
      }
    if (mLocClient != null) {
      mLocClient.restart();
      this.mSLListenner = successLocationListenner;
      mLocClient.requestLocation();
    }
  }

  public void stop(){
    this.mSLListenner = null;
    mLocClient.stop();
  }

  public SuccessLocationListenner mSLListenner;

  public class MyLocationListener extends BDAbstractLocationListener{

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The fix is stored before forwarding, so mBDLocation holds the latest fix even when no
        // callback is set.
        mBDLocation = location;
        if (mSLListenner != null) {
            mSLListenner.onReceiveLocation(location);
        }
    }

  }


}
