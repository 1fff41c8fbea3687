/*
 * Shows sequence options with a name and a check mark. The state comes from each entity's own
 * isChecked flag rather than from a stored position, so a change to that flag shows once the row
 * is bound again.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.SequenceEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class SequenceAdapter extends QuickAdapter<SequenceEntity> {

    public SequenceAdapter(Context context) {
        super(context, R.layout.sequence_list_item_v2);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, SequenceEntity item) {
        boolean checked=item.isChecked();
    	helper.setText(R.id.tag,item.getName()).setVisible(R.id.check, checked);
    	View v=helper.getView().findViewById(R.id.tag);
    	// Both branches set the state, so recycled rows drop the previous row's selection.
    	if(checked){
			v.setSelected(true);
    	}else{
    		v.setSelected(false);
    	}
    	
    }

}
