/*
 * Lists floor names as text rows and marks one position as selected. selectedItem starts at 0, so
 * the first row is highlighted until setSelectedItem stores another position, which applies the
 * next time rows are bound.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.FloorEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class FloorListAdapter extends QuickAdapter<FloorEntity> {
	private int selectedItem=0;
	
    public FloorListAdapter(Context context) {
        super(context, R.layout.item_view_floor_text);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, FloorEntity item) {
    	View v=helper.getView().findViewById(R.id.textView_tag);
    	// Setting the state in both branches clears a highlight that a recycled row may still
    	// carry.
    	if(helper.getPosition()==selectedItem){
    		v.setSelected(true);
    	}else{
    		v.setSelected(false);
    	}
    	
    	TextView textView_tag=helper.getView(R.id.textView_tag);
    	item.getName().length();
		textView_tag.setText(item.getName());
    }

	public void setSelectedItem(int selectedItem) {
		this.selectedItem = selectedItem;
	}
}
