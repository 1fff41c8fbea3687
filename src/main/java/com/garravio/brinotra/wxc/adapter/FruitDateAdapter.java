/*
 * Binds each fruit date record to one row of item_view_xg_deatil for a QuickAdapter list.
 */
package com.garravio.brinotra.wxc.adapter;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.FruitDateApiEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class FruitDateAdapter extends QuickAdapter<FruitDateApiEntity.FruitDateEntity> {



    public FruitDateAdapter(Context context) {
        super(context, R.layout.item_view_xg_deatil);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, FruitDateApiEntity.FruitDateEntity item) {
         helper.setText(R.id.textView_shop_name,item.getN());
         helper.setText(R.id.textView_date,item.getD());
         // The amount is shown with a leading plus and the unit text; for example, a getM() of 20
         // gives "+20象果". getP() gets only the plus sign.
         helper.setText(R.id.textView_count,"+" + item.getM() + "象果");
         helper.setText(R.id.textView_goods,"+" +  item.getP());
    }
}
