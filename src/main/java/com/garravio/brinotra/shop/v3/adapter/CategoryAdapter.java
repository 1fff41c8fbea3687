/*
 * Binds category entries to cells from category_grid_item_v2, showing each entry's value as text
 * and its url as an image. One position, held in selectedItem and starting at 0, is drawn as
 * selected with its check mark shown.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.CategoryEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class CategoryAdapter extends QuickAdapter<CategoryEntity> {
	private int selectedItem=0;

    public CategoryAdapter(Context context) {
        super(context, R.layout.category_grid_item_v2);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, CategoryEntity item) {
		View v=helper.getView().findViewById(R.id.tag);
    	// Both branches set the selection and the check mark, so a recycled cell never keeps the
    	// previous row's state.
    	if(helper.getPosition()==selectedItem){
			v.setSelected(true);
			helper.setVisible2(R.id.check, true);
    	}else{
			helper.setVisible2(R.id.check, false);
			v.setSelected(false);
    	}
    	helper.setText(R.id.tag,item.getVal()).setImageUrl(R.id.tag_img,item.getUrl());
    }
 
    public void setSelectedItem(int selectedItem) {
		// Only stores the position; the change shows the next time rows are bound.
		this.selectedItem = selectedItem;
	}

}
