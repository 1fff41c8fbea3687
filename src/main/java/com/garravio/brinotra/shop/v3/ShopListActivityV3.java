/*
 * Shows the list of shops in a MerchantListFragment placed in the container view, under a search
 * header and a three-tab filter bar. Tapping the search field opens SearchActivityV2 with
 * searchType. The right header button opens LookingForwardActivity or MapActivity, depending on
 * the stored mall configuration. Tab positions 0, 1 and 2 open floor, category and sort pop
 * windows. All three report their choices to one shared ShopFilter, which passes the floor,
 * category and sort tags to the fragment's changeFilter. onCreate must find the views before it
 * builds the pop windows, because each window takes a text view and the tab layout.
 */
package com.garravio.brinotra.shop.v3;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.data.WslfData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.search.SearchActivityV2;
import com.garravio.brinotra.shop.v3.filter.CategoryPopWindow;
import com.garravio.brinotra.shop.v3.filter.Filter;
import com.garravio.brinotra.shop.v3.filter.FloorPopWindow;
import com.garravio.brinotra.shop.v3.filter.PopWindowWrapper;
import com.garravio.brinotra.shop.v3.filter.SequencePopWindow;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.TabLayout;
import com.garravio.brinotra.widget.header.SearchHeaderV2;
import com.garravio.brinotra.widget.v2.McTextView;

public class ShopListActivityV3 extends BaseFragmentActivity implements View.OnClickListener, TabLayout.OnTabSelectListener {

	/**
	 * Created once in onCreate; ShopFilter reaches it to apply filter changes.
	 */
	private MerchantListFragment mMerchantListFragment;
	private PopWindowWrapper mFloorPopWindow;
	private PopWindowWrapper mCategoryPopWindow;
	private PopWindowWrapper mSequencePopWindow;
	public SearchHeaderV2 mHeader;
	private TabLayout mTabLayout;
	/**
	 * One instance is registered with all three pop windows, so every selection reaches the same
	 * onFilterChange.
	 */
	private Filter filter;
	/**
	 * Read once during setup, but the map button reads the configuration again through
	 * getMallConfig.
	 */
	MallConfig mallConfig;
	/*楼层id*/
	private String floorId = "";
	/*楼层名称*/
	private String floorName = "";
	/**
	 * Sent as the "type" extra when the search screen opens.
	 */
	private int searchType = 2;
	String defaultKeywordDesc = "";
	private McTextView floorText;
	private McTextView categoryText;
	private McTextView sequenceText;
	/**
	 * isShowBack == true 显示返回键
	 * */
	private boolean isShowBack = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list_activity);
		// Must run before setOnClickListener and the pop window constructors, which use mHeader,
		// mTabLayout and the text views set here.
		initViews();
		setOnClickListener();
		filter = new ShopFilter();
		mMerchantListFragment = MerchantListFragment.newInstance("", "",  true, false, true);
		mTabLayout.setOnTabSelectListener(this);
		mFloorPopWindow = new FloorPopWindow(this, floorText, mTabLayout);
		mCategoryPopWindow = new CategoryPopWindow(this, categoryText, mTabLayout);
		mSequencePopWindow = new SequencePopWindow(this, sequenceText, mTabLayout);
		// All three windows share the same filter, so a change in any one of them sends all three
		// tags together.
		mFloorPopWindow.setOnPopItemClickListener(filter);
		mCategoryPopWindow.setOnPopItemClickListener(filter);
		mSequencePopWindow.setOnPopItemClickListener(filter);
		// Added last, once the fragment and the filter wiring exist.
		bindShopListFragment();
	}
	
	private void initViews() {
		mHeader = (SearchHeaderV2) findViewById(R.id.header);
		mallConfig = new MallConfigDB(this).getMallConfig();
		mHeader.setSearchText("输入商户或品牌名称搜索");
		mHeader.setRightText(getResString(R.string.shop_list_fragment_map));
		mHeader.setLineGone();
		// The back arrow is hidden only when isShowBack is false.
		if (!isShowBack) {
			mHeader.setLeftVisibility(View.GONE);
		}
		
		mHeader.setSearchClickListener(new SearchHeaderV2.SearchClickLinstener() {
			
			@Override
			public void callback() {
				Intent intent = new Intent(ShopListActivityV3.this,
						SearchActivityV2.class);
				intent.putExtra("type", searchType);
				startActivity(intent);
			}
		});
		// Looked up here so that onCreate can pass them to the pop windows.
		mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
		floorText = (McTextView) findViewById(R.id.floor_text);
		categoryText = (McTextView) findViewById(R.id.category_text);
		sequenceText = (McTextView) findViewById(R.id.sequence_text);
	}
	
	private String getResString(int resId) {
		return getResources().getString(resId);
	}
	
	
	private void setOnClickListener() {
		mHeader.setLeftClickListener(this);
		mHeader.setRightClickListener(this);
	}
	
	public void bindShopListFragment() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.container, mMerchantListFragment);
		ft.commit();
	}

	@Override
	public void onClick(View v) {
		// Back clears the WslfData flag before closing the screen, as onKeyDown does.
		if (v.getId() == R.id.new_back) {
			WslfData.setFlag(this, null);
			finish();
		}
		
		else if (v.getId() == R.id.search_right) {
			// Reads the configuration again on each tap, so a changed stored value is used without
			// restarting the screen.
			if (getMallConfig().isMapWait()) {
				Intent intent = new Intent(ShopListActivityV3.this,
						LookingForwardActivity.class);
				startActivity(intent);
			} else {
				// 地图
				Intent intent1 = new Intent(ShopListActivityV3.this,
						MapActivity.class);
				// CLEAR_TOP removes activities above an existing map screen in the task, so taps
				// do not stack map screens.
				intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent1.putExtra("floor", floorId);
				intent1.putExtra("floorname", floorName);
				Common.println("floor == " + floorId);
				Common.println("floorname == " + floorName);
				startActivityForResult(intent1, 10002);
			}
		}
	}

	private MallConfig getMallConfig() {
		return new MallConfigDB(this).getMallConfig();
	}


	/**
	 * Clears the same flag as the back button and returns false.
	 */
	public boolean onKeyDown() {
		WslfData.setFlag(this,null);
		return false;
	}
	
	@Override
	public void onSeleted(int position) {
		// Any position other than 0, 1 or 2 opens nothing.
		switch (position) {
		case 0:
			mFloorPopWindow.show();
			break;
		case 1:
			mCategoryPopWindow.show();
			break;
		case 2:
			mSequencePopWindow.show();
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		// Each pop window is released when the activity is destroyed.
		super.onDestroy();
		mFloorPopWindow.destory();
		mCategoryPopWindow.destory();
		mSequencePopWindow.destory();
	}

	/**
	 * An inner class, so it can reach mMerchantListFragment, and it forwards every filter change
	 * to it without changing the tags.
	 */
	private class ShopFilter extends Filter {
		@Override
		protected void onFilterChange(String floorTag, String categoryTag, String sequenceTag) {
			mMerchantListFragment.changeFilter(floorTag, categoryTag, sequenceTag);
		}
	}
}
