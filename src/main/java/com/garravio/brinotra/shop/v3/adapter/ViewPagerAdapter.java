/*
 * Turns the header entries into pages. ListUtils.createList(tl, MAX_COUNT) yields a list of lists,
 * and each inner list becomes one ShopListHeaderFragment, built once in the constructor. getItem
 * and getCount read that fixed fragment list.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.garravio.brinotra.entity.ShopListConfigDataApiEntity;
import com.garravio.brinotra.shop.v3.ShopListHeaderFragment;
import com.garravio.brinotra.util.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	/**
	 * The grouping argument given to createList, the same for every page.
	 */
	private static final int MAX_COUNT = 8;
	private List<ShopListHeaderFragment> fragments = new ArrayList<ShopListHeaderFragment>();

	public ViewPagerAdapter(FragmentManager fm,
			List<ShopListConfigDataApiEntity.Tl> tl) {
		super(fm);
		List<List<ShopListConfigDataApiEntity.Tl>> daList = ListUtils.createList(tl,MAX_COUNT);
		// Page order follows the order of the inner lists, so page 0 holds the first group of
		// entries.
		for (List<ShopListConfigDataApiEntity.Tl> list : daList) {
			fragments.add(ShopListHeaderFragment.newInstance(list));
		}
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
