/*
 * The header is built in onCreateView, and the bottom list fragment is attached in
 * onActivityCreated. The bottom fragment reports floor changes through onFloorChange, which stores
 * floorId and floorName; the map button later puts those in its intent, so the map opens on the
 * last floor reported, or gets empty strings if none was reported. Back presses reach the filter
 * panels only when the host calls onKeyDown.
 */
package com.garravio.brinotra.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.data.WslfData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.search.SearchActivityV2;
import com.garravio.brinotra.widget.header.SearchHeaderV2;

/**
 * The shop list tab (and ShopListActivityV2's page): a search header over ShopListBottomFragmentV2,
 * which filters by floor, category and order; the arguments (category, categoryname) are handed on
 * to it. The header's right button opens the map on the chosen floor.
 */
public class ShopListFragment extends Fragment implements View.OnClickListener,
		ShopListBottomFragmentV2.IfloorChange, ShopListBottomFragmentV2.IListViewScroll {

	/** The search screen's list type for shops. */
	private static final int SEARCH_TYPE_SHOP = 2;

	/**
	 * When false, the header's left button is hidden; the no-argument constructor leaves it false.
	 */
	private boolean isShowBack;
	/**
	 * Handed to the bottom fragment; when it is null, the attached activity is used instead.
	 */
	private FragmentActivity fragmentActivity;
	private ShopListBottomFragmentV2 bottomFragment;
	/**
	 * Both floor fields stay empty until the bottom fragment reports a floor.
	 */
	private String floorId = "";
	private String floorName = "";

	public ShopListFragment() {
	}

	/**
	 * The annotation silences lint's warning about non-default fragment constructors. A fragment
	 * recreated by the system goes through the no-argument constructor, so it comes back with
	 * isShowBack false and fragmentActivity null.
	 */
	@SuppressLint("ValidFragment")
	public ShopListFragment(boolean isShowBack, FragmentActivity fragmentActivity) {
		this.isShowBack = isShowBack;
		this.fragmentActivity = fragmentActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.shop_list_fragment, container, false);
		SearchHeaderV2 header = (SearchHeaderV2) view.findViewById(R.id.header);
		header.setSearchText(getResources().getString(R.string.search_activity_search_shop_name));
		header.setRightText(getResources().getString(R.string.shop_list_fragment_map));
		if (!isShowBack) {
			header.setLeftVisibility(View.GONE);
		}
		header.setLeftClickListener(this);
		header.setRightClickListener(this);
		// Tapping the search field opens the search screen with the shop list type; no search runs
		// in place.
		header.setSearchClickListener(new SearchHeaderV2.SearchClickLinstener() {
			@Override
			public void callback() {
				Intent intent = new Intent(getActivity(), SearchActivityV2.class);
				intent.putExtra("type", SEARCH_TYPE_SHOP);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bottom fragment is created only once per fragment object, so a later
		// onActivityCreated re-attaches the same instance instead of building a new one.
		if (bottomFragment == null) {
			bottomFragment = new ShopListBottomFragmentV2("", "", "-1",
					fragmentActivity != null ? fragmentActivity : getActivity(), this, this);
			// The bottom fragment receives this fragment's own arguments bundle, which carries
			// category and categoryname.
			bottomFragment.setArguments(getArguments());
		}
		// replace is used instead of add, so attaching again does not stack a second copy in the
		// container.
		getChildFragmentManager().beginTransaction().replace(R.id.shop_list_container, bottomFragment).commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_back) {
			WslfData.setFlag(getActivity(), null);
			getActivity().finish();
		} else if (v.getId() == R.id.search_right) {
			// When the mall configuration reports the map as waiting, LookingForwardActivity opens
			// instead of the map.
			if (new MallConfigDB(getActivity()).getMallConfig().isMapWait()) {
				startActivity(new Intent(getActivity(), LookingForwardActivity.class));
			} else {
				Intent intent = new Intent(getActivity(), MapActivity.class);
				// If a MapActivity is already in the task, CLEAR_TOP closes the activities above
				// it and delivers the intent there instead of stacking another map.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("floor", floorId);
				intent.putExtra("floorname", floorName);
				startActivity(intent);
			}
		}
	}

	/**
	 * Back closes an open filter panel first; true when it did (the key is consumed).
	 */
	public boolean onKeyDown() {
		// isAdded keeps the panel check away from a bottom fragment that is not attached.
		if (bottomFragment != null && bottomFragment.isAdded() && bottomFragment.checkPopLayer()) {
			bottomFragment.chosePopLayer();
			return true;
		}
		return false;
	}

	@Override
	public void onFloorChange(String floorId, String floorName) {
		this.floorId = floorId;
		this.floorName = floorName;
	}

	/**
	 * Scroll and top events from the bottom fragment are received but ignored here.
	 */
	@Override
	public void onListViewScroll(int direction) {
	}

	@Override
	public void onTopListener() {
	}
}
