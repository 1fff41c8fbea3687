/*
 * Binds the cached indoor parking rows to the list: each row uses the park_list_item_v4 layout,
 * and its park name is set from the entity.
 */
package com.garravio.brinotra.parkv4;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.parkv4.modle.ParkListIndoorEntity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

/**
 * 车位列表式适配器
 *
 */
public class ParkListAdapterV4 extends QuickAdapter <ParkListIndoorEntity.Data> {

    public ParkListAdapterV4(Context context) {
        // Every row inflates the same item layout; QuickAdapter hands each row and its item to
        // convert.
        super(context, R.layout.park_list_item_v4);
    }


    @Override
    protected void convert(BaseAdapterHelper helper, ParkListIndoorEntity.Data item) {
        // Only the park name is bound, so the other fields of each item are not shown in the row.
        helper.setText(R.id.park_name, item.getParkName());

        Common.println("22222:"+item.getParkName());
    }
}
