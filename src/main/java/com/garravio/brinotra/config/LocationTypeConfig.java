package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.location.util.LocationEnum;

/**
 * 定位类型配置类
 */
public class LocationTypeConfig {
    /**
     * Maps the integer resource location_type to a location mode. Values 0 and any value outside 1
     * to 7 keep the GARVOTRO_WIFI default. A resource that is not an integer throws
     * NumberFormatException.
     */
    public static LocationEnum.LocationType getLocationType(Context context){
        int type = Integer.parseInt(context.getResources().getString(R.string.location_type));

        LocationEnum.LocationType locationType = LocationEnum.LocationType.GARVOTRO_WIFI;

        switch (type) {
            // 0 deliberately falls through to the default, so it behaves the same as 1.
            case 0:
                break;
            case 1://wifipix和wifi定位
                locationType = LocationEnum.LocationType.GARVOTRO_WIFI;
                break;
            case 2://rtmap+wifi定位
                locationType = LocationEnum.LocationType.RTMAP_LOC;
                break;
            case 3:
                locationType = LocationEnum.LocationType.CLOUD_POSITION_BT;
                break;
            case 4://abeacon蓝牙定位
                locationType = LocationEnum.LocationType.BRINOTRA_BT;
                break;
            case 5://abeacon的wifi定位
                locationType = LocationEnum.LocationType.BRINOTRA_WIFI;
                break;
            case 6://abeacon的wifi或蓝牙
                locationType = LocationEnum.LocationType.BRINOTRA_WIFI_BT;
                break;
            case 7:
                locationType = LocationEnum.LocationType.QK_LOC;
                break;
        }

        return locationType;
    }
}
