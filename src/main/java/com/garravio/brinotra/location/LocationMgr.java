/*
 * Dispatches location-service lifecycle calls to provider singletons chosen by LocationType:
 * BRINOTRA_WIFI and BRINOTRA_BT go to BrinotraLocation, GARVOTRO_WIFI goes to GarvotroLocation,
 * RTMAP_LOC goes to RtmapLocation for start and stop only, and CLOUD_POSITION_BT reaches nothing.
 * initConfig fills both LocationConfig and BrinotraLocationConfig and is documented to run before
 * initLocationServer. Each start call stores the caller's listener in one field per mode
 * (navigation or single) and hands that field to the provider, so a second start in the same mode
 * replaces the earlier listener.
 */
package com.garravio.brinotra.location;

import static com.garravio.brinotra.location.util.LocationEnum.LocationType.CLOUD_POSITION_BT;
import static com.garravio.brinotra.location.util.LocationEnum.LocationType.BRINOTRA_BT;
import static com.garravio.brinotra.location.util.LocationEnum.LocationType.BRINOTRA_WIFI;
import static com.garravio.brinotra.location.util.LocationEnum.LocationType.RTMAP_LOC;
import static com.garravio.brinotra.location.util.LocationEnum.LocationType.GARVOTRO_WIFI;

import android.content.Context;
import android.os.Build;

import com.garravio.brinotra.location.interfaces.OnDataChangeListener;
import com.garravio.brinotra.location.util.LocationConfig;
import com.garravio.brinotra.location.util.LocationEnum.LocationMode;
import com.garravio.brinotra.location.util.LocationEnum.LocationType;
import com.garravio.brinotra.util.Common;
import com.brivono.sdk.config.BrinotraLocationConfig;

public class LocationMgr {
    String TAG = LocationMgr.class.getSimpleName();

    private static LocationMgr mService;

    /**
     * Lazily creates the one shared manager, and the inner null check under the class lock keeps
     * two threads from both constructing it.
     */
    public static LocationMgr getInstance() {
        if (mService == null) {
            synchronized (LocationMgr.class) {
                if (mService == null) {
                    mService = new LocationMgr();
                }
            }
        }
        return mService;
    }

    private boolean isBTLoc() {
        // Bluetooth LE scanning needs API level 18 or higher, so BRINOTRA_BT requests on older
        // devices return without effect.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }


    /**
     * The context and mid parameters are not used; only type selects the provider, and both
     * Brinotra types pass the type through to BrinotraLocation.initService.
     */
    public void initLocationServer(Context context, String mid, LocationType type){
        if(type == BRINOTRA_BT && !isBTLoc())
            return;
        if( type == BRINOTRA_BT || type == BRINOTRA_WIFI )
            BrinotraLocation.getInstance().initService(type);
        else if( type == CLOUD_POSITION_BT ) {

        } else if( type == GARVOTRO_WIFI ) {
            GarvotroLocation.getInstance().initService();
        }else if(type == RTMAP_LOC){

        }
    }

    /**
     * Mirrors initLocationServer, including the early return for BRINOTRA_BT below API 18, so a BT
     * service on such a device is neither created nor destroyed here.
     */
    public void destroyLocationServer(Context context, LocationType type){
        if(type == BRINOTRA_BT && !isBTLoc())
            return;
        if( type == BRINOTRA_BT || type == BRINOTRA_WIFI ) {
            BrinotraLocation.getInstance().onDestroy();
        } else if( type == CLOUD_POSITION_BT ) {

        } else if( type == GARVOTRO_WIFI ) {
            GarvotroLocation.getInstance().destroyServer();
        }else if(type == RTMAP_LOC){

        }
    }

    /**
     * Call before initLocationServer so both LocationConfig and BrinotraLocationConfig share the
     * same context, mall id and mode.
     */
    public void initConfig(Context context,String mid, LocationType type,String mode) {
        LocationConfig.setContext(context);
        BrinotraLocationConfig.getInstance().setContext(context);
        LocationConfig.setMid(mid);
        BrinotraLocationConfig.getInstance().setMid(mid);
        LocationConfig.setMode(mode);
        BrinotraLocationConfig.getInstance().setMode(mode);
        // Debug output of the Brinotra config is switched off on every call.
        BrinotraLocationConfig.getInstance().setDebug(false);

        // mid must be non-null, because equals is called on it. Only the five listed mall ids set
        // a consumer id and app key, and any other id leaves those two settings untouched by this
        // call.
        if (mid.equals("42")) {
            LocationConfig.setCONSUMER_ID(10003);
            LocationConfig.setAPP_KEY("APP_KEY_PLACEHOLDER_42");
        }
        else if (mid.equals("61")) {
            LocationConfig.setCONSUMER_ID(10006);
            LocationConfig.setAPP_KEY("APP_KEY_PLACEHOLDER_61");

        }
        else if (mid.equals("1")) {
            LocationConfig.setCONSUMER_ID(10002);
            LocationConfig.setAPP_KEY("APP_KEY_PLACEHOLDER_1");

        }
        else if (mid.equals("174")) {
            LocationConfig.setCONSUMER_ID(10007);
            LocationConfig.setAPP_KEY("APP_KEY_PLACEHOLDER_174");
        }
        else if (mid.equals("122")) {
            LocationConfig.setCONSUMER_ID(10008);
            LocationConfig.setAPP_KEY("APP_KEY_PLACEHOLDER_122");
        }
    }

    /**
     * The angle is logged and copied into both config holders, so both providers read the same
     * value.
     */
    public void setAngle(double angle) {
        Common.println(TAG, "angle:" + angle);
        LocationConfig.setAngle(angle);
        BrinotraLocationConfig.getInstance().setAngle(angle);
    }

    /**
     * The listener is saved before dispatch: startNavLocation(GARVOTRO_WIFI, l) sets navlistener
     * to l and then calls GarvotroLocation.startNavGarvotroLocation(l). With BRINOTRA_BT below API
     * 18 the listener is still saved but nothing starts.
     */
    public void startNavLocation(LocationType type, OnDataChangeListener listener) {
        this.navlistener = listener;
        startLocation(type, LocationMode.NAV_LOCATION);
    }

    public void  startSingleLocation(LocationType type, OnDataChangeListener listener) {
        this.singlelistener = listener;
        startLocation(type, LocationMode.SINGLE_LOCATION);

    }

    /**
     * The API-level guard runs before logging, so rejected BRINOTRA_BT requests leave no log line.
     * A type with no branch, such as CLOUD_POSITION_BT, is logged and then ignored.
     */
    private void startLocation(LocationType type, LocationMode mode) {
        if(type == BRINOTRA_BT && !isBTLoc())
            return;
        Common.println(TAG, "startLocation:type:" + type + ":mode:" + mode);
        if (mode == LocationMode.NAV_LOCATION) {
            if (type == BRINOTRA_WIFI || type == LocationType.BRINOTRA_BT) {
                BrinotraLocation.getInstance().startNavBrinotraLocation(navlistener);
            } else if( type == CLOUD_POSITION_BT ) {

            } else if( type == GARVOTRO_WIFI ) {
                GarvotroLocation.getInstance().startNavGarvotroLocation(navlistener);
            } else  if(type == RTMAP_LOC) {
                RtmapLocation.getInstance().startNavRtmaoLocation(navlistener);
            }
        } else if (mode == LocationMode.SINGLE_LOCATION) {
            if (type == BRINOTRA_WIFI || type == LocationType.BRINOTRA_BT) {
                BrinotraLocation.getInstance().startSingleBrinotraLocation(singlelistener);
            } else if( type == CLOUD_POSITION_BT ) {

            } else if( type == GARVOTRO_WIFI ) {
                GarvotroLocation.getInstance().startSingleGarvotroLocation(singlelistener);
            }else  if(type == RTMAP_LOC) {
                RtmapLocation.getInstance().startSingleRtmaoLocation(singlelistener);
            }
        }
    }

    /**
     * The listener fields are not cleared on stop, so navlistener keeps the last listener until
     * the next startNavLocation.
     */
    public void stopNavLocation(LocationType type) {
        stopLocation(type, LocationMode.NAV_LOCATION);
    }

    public void stopSingleLocation(LocationType type) {
        stopLocation(type, LocationMode.SINGLE_LOCATION);
    }

    /**
     * No API-level check here, so stopping BRINOTRA_BT on old devices still reaches
     * BrinotraLocation.
     */
    private void stopLocation(LocationType type, LocationMode mode) {
        Common.println(TAG, "stopLocation:type:" + type + ":mode:" + mode);
        // Both Brinotra types call the same stop method on the shared BrinotraLocation instance,
        // so the two types are not told apart when stopping.
        if (mode == LocationMode.NAV_LOCATION) {
            if (type == LocationType.BRINOTRA_WIFI) {
                BrinotraLocation.getInstance().stopNavBrinotraLocation();
            } else if (type == LocationType.BRINOTRA_BT) {
                BrinotraLocation.getInstance().stopNavBrinotraLocation();
            } else if( type == CLOUD_POSITION_BT ) {

            } else if( type == GARVOTRO_WIFI ) {
                GarvotroLocation.getInstance().stopNavGarvotroLocation();
            } else  if(type == RTMAP_LOC) {
                RtmapLocation.getInstance().stopNavRtmaoLocation();
            }

        } else if (mode == LocationMode.SINGLE_LOCATION) {
            if (type == LocationType.BRINOTRA_WIFI) {
                BrinotraLocation.getInstance().stopSingleBrinotraLocation();
            } else if (type == LocationType.BRINOTRA_BT) {
                BrinotraLocation.getInstance().stopSingleBrinotraLocation();
            } else if( type == CLOUD_POSITION_BT ) {

            } else if( type == GARVOTRO_WIFI ) {
                GarvotroLocation.getInstance().stopSingleGarvotroLocation();
            }else  if(type == RTMAP_LOC) {
                RtmapLocation.getInstance().stopSingleRtmaoLocation();
            }
        }
    }

    /**
     * Set only by startSingleLocation and read by the SINGLE_LOCATION branch of startLocation.
     */
    private OnDataChangeListener singlelistener;

    /**
     * Set only by startNavLocation and read by the NAV_LOCATION branch of startLocation.
     */
    private OnDataChangeListener navlistener;



}
