/*
 * Provides one process-wide preferences store named "map_svg", built on the first getInstance call
 * with the context taken from AppContext. getInstance is synchronized, so concurrent first calls
 * still create a single instance. The public constants are the key names for the interval values
 * kept in this store.
 */
package com.brinotra.map.svg;

import android.content.Context;

import com.brinotra.map.config.AppContext;
import com.brinotra.map.util.SpBase;

public class SpSVG extends SpBase {
    private static final String SVG_PR_KEY = "map_svg";

    private static SpSVG mSelf;
    
    public static final String KSpKeyIntervalMapSvg = "interval_map_svg";
    public static final String KSpKeyIntervalBuildingJson = "interval_building_json";
    public static final String KSpKeyIntervalCommenIcon = "interval_commen_icon";
    public static final String KSpKeyIntervalAdsorb = "interval_adsorb";
    
    private SpSVG(final Context context, final String name) {
        super(context, name);
    }

    public synchronized static SpSVG getInstance() {
        if (mSelf == null)
            mSelf = new SpSVG(AppContext.getInstance().getContext(), SVG_PR_KEY);
        return mSelf;
    }
}
