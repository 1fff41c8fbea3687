/*
 * Subclass of the promotion list fragment that supplies only three hooks: the list url, the
 * adapter for small or big rows over the inherited arrayList, and the details activity to open.
 */
package com.garravio.brinotra.activity;

import android.widget.BaseAdapter;

import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.preferential.PreferentialFragmentV5;
import com.garravio.brinotra.util.Constant;

/**
 * One category's activity list; the promotion list's rules with the activities' url, rows and
 * details screen.
 */
public class ActivitiesFragmentV5 extends PreferentialFragmentV5 {

    @Override
    protected String getListUrl() {
        return Constant.MALL_ACTIVITY_LIST;
    }

    @Override
    protected BaseAdapter createAdapter(boolean small) {
        // Both adapters wrap the parent's arrayList itself, so the rows show whatever the parent
        // loads into it.
        return small ? new ActivitiesSmallAdapterV4(getActivity(), arrayList)
                : new ActivitiesBigAdapterV4(getActivity(), arrayList);
    }

    @Override
    protected Class<?> getDetailsClass() {
        // When ReleaseConfig.isOldActivity is true the V3 details screen opens; otherwise V4 does.
        return ReleaseConfig.isOldActivity(getActivity()) ? ActivitiesDetailsActivityV3.class
                : ActivitiesDetailsActivityV4.class;
    }
}
