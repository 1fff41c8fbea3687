/*
 * Groups the products with ListUtils.createList(dataList, 4), which returns a list of lists, and
 * builds one NewProductFragment for each inner list in the constructor. getItem and getCount read
 * that fixed fragment list, and nothing in this class rebuilds it after construction.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.shop.v3.NewProductFragment;
import com.garravio.brinotra.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class NewProductPhotoAdapter extends FragmentPagerAdapter {

    private List<NewProductFragment> mFragmentList=new ArrayList<NewProductFragment>();
    
	public NewProductPhotoAdapter(FragmentManager fm,List<NewProductApiEntity.NewProductEntity> dataList,Context context) {
		super(fm);
		List<List<NewProductApiEntity.NewProductEntity>> data=ListUtils.createList(dataList, 4);
		// Fragments are created eagerly, and getItem indexes this list directly by the pager
		// position.
		for(int i=0;i<data.size();i++){
			mFragmentList.add(NewProductFragment.newInstance(data.get(i)));
		}
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentList.size();
	}
}
