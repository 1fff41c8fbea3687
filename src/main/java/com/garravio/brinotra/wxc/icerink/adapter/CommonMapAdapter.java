/*
 * Adapter that fills the vip-info row layout with a MapEntity, showing its name and value side by
 * side in two text views.
 */
package com.garravio.brinotra.wxc.icerink.adapter;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.MapEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class CommonMapAdapter extends QuickAdapter<MapEntity> {

	public CommonMapAdapter(Context context) {
		super(context, R.layout.item_view_vip_info);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, MapEntity item) {

		helper.setText(R.id.textView_vip_info_name, item.getName());
		helper.setText(R.id.textView_vip_info_value, item.getValue());

	}

}
