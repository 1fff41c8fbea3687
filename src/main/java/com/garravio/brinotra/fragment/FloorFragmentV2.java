/*
 * Shows the floors in a GridView backed by FilterListAdapter and reports choices through
 * IFloorListCallBackListener. onCreateView calls load, which sends one of two requests. The reply
 * either fills the grid at once or, with blocks, builds a row of block buttons whose taps swap the
 * grid to that block's floors. Every floor from every block is also kept in allFloors; the lookups
 * search it and loaded picks the default parking floor from it. Public methods that touch adapter
 * or areaLin need onCreateView to have run first.
 */
package com.garravio.brinotra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The mall's floors as a grid, loaded from the floor list (or, for a mall with blocks when areas
 * are shown and the mall's config is loaded, from the block list with a row of blocks above the
 * floors). A parking screen
 * sees only the floors with parking and is told the first of them as its default.
 */
public class FloorFragmentV2 extends Fragment {

	/** The entry that stands for all floors; the shop list sends no floor for its id. */
	private static final int ALL_FLOORS_ID = -99;

	public interface IFloorListCallBackListener {
		/** A floor was chosen: the block's name ("" without blocks), the block's index and the floor. */
		void floorListItemClickCallBack(String areaName, int areaID, JSONObject floor);

		/** The floors are loaded; the first parking floor, or null, for a parking screen. */
		void dataReadyAndGetDefaultParkFloor(JSONObject floor);

		/**
		 * Called once the reply has filled the grid, before the default parking floor is reported.
		 */
		void floorListLoadingComplete();
	}

	/**
	 * isPark keeps floors without parking out of the grid, hasAll adds the all-floors entry at the
	 * top, and hasArea allows the block row.
	 */
	private final boolean isPark;
	private final boolean hasAll;
	private final boolean hasArea;
	private final IFloorListCallBackListener listener;
	/** Every floor loaded, in every block. */
	private final JSONArray allFloors = new JSONArray();
	private FilterListAdapter adapter;
	private LinearLayout areaLin;
	/**
	 * The block the grid shows now. areaID counts blocks from 1; with no blocks it stays 0 and the
	 * name stays "".
	 */
	private String areaName = "";
	private int areaID = 0;

	public FloorFragmentV2() {
		// No listener, no parking filter, no all-floors entry and no blocks.
		this(false, null);
	}

	@SuppressLint("ValidFragment")
	public FloorFragmentV2(boolean isPark, IFloorListCallBackListener listener) {
		this(isPark, false, false, listener);
	}

	@SuppressLint("ValidFragment")
	public FloorFragmentV2(boolean isPark, boolean hasAll, boolean hasArea, IFloorListCallBackListener listener) {
		this.isPark = isPark;
		this.hasAll = hasAll;
		this.hasArea = hasArea;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_floor_v2, container, false);
		areaLin = (LinearLayout) view.findViewById(R.id.floor_area_lin);
		GridView grid = (GridView) view.findViewById(R.id.floor_grid);
		// Each row's text is read from the floor's "Name".
		adapter = new FilterListAdapter(getActivity(), "Name");
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// A tap on the all-floors entry reports that built entry, whose ID is
				// ALL_FLOORS_ID.
				adapter.selected = position;
				adapter.notifyDataSetChanged();
				if (listener != null) {
					listener.floorListItemClickCallBack(areaName, areaID, adapter.getItem(position));
				}
			}
		});
		load();
		return view;
	}

	private void load() {
		MallConfig config = new MallConfigDB(getActivity()).getMallConfig();
		// Blocks are used only when all three hold: hasArea is set, a mall config is stored, and
		// that config says the mall has blocks. A missing config falls back to the plain floor
		// list.
		final boolean blocks = hasArea && config != null && config.isHaveBlock();
		WebAPI.getInstance(getActivity()).requestPost(blocks ? Constant.GET_BLOCK_FLOORLIST : Constant.GET_MALLFLOORLIST,
				new HashMap<String, String>(), new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// A reply that arrives after the fragment has left its activity is
							// dropped, because the steps below inflate views and read resources
							// through it.
							if (json.optInt("m") != 1 || getActivity() == null) {
								return;
							}
							JSONArray d = json.getJSONArray("d");
							// With blocks, "d" is a list of blocks, each holding its own
							// "floorlist"; without blocks, "d" is the floor list itself.
							if (blocks) {
								showAreas(d);
							} else {
								addFloors(d);
								showFloors(d);
							}
							// Runs after the grid is filled, so the listener can already call
							// setSelectFloor.
							loaded();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
	}

	/**
	 * Appends without clearing, so floors from every block build up in one array.
	 */
	private void addFloors(JSONArray floors) throws JSONException {
		for (int i = 0; i < floors.length(); i++) {
			allFloors.put(floors.getJSONObject(i));
		}
	}

	private void showAreas(final JSONArray blocks) throws JSONException {
		// Old buttons are removed first, so only this reply's blocks show.
		areaLin.setVisibility(View.VISIBLE);
		areaLin.removeAllViews();
		for (int i = 0; i < blocks.length(); i++) {
			final JSONObject block = blocks.getJSONObject(i);
			// One-based; for example, the third block reports areaID 3.
			final int index = i + 1;
			// Throws when a block has no "floorlist", which stops the loop and skips loaded.
			addFloors(block.getJSONArray("floorlist"));
			TextView area = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.item_view_filter_text, areaLin, false);
			area.setText(block.optString("name"));
			area.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					areaName = block.optString("name");
					areaID = index;
					showFloors(block.optJSONArray("floorlist"));
				}
			});
			// Width 0 with weight 1 splits the row evenly; for example, four blocks get a quarter
			// each.
			areaLin.addView(area, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// The first block is shown by default. With no blocks the grid stays empty and areaID
		// stays 0.
		if (blocks.length() > 0) {
			areaName = blocks.getJSONObject(0).optString("name");
			areaID = 1;
			showFloors(blocks.getJSONObject(0).getJSONArray("floorlist"));
		}
	}

	private void showFloors(JSONArray floors) {
		adapter.items.clear();
		// The mark is cleared because row positions change with the new list; setSelectFloor can
		// mark a row again.
		adapter.selected = -1;
		if (hasAll) {
			try {
				adapter.items.add(new JSONObject().put("ID", ALL_FLOORS_ID).put("Name",
						getResources().getString(R.string.food_list_bottom_fragment_v2_restaurants_all)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		for (int i = 0; i < floors.length(); i++) {
			JSONObject floor = floors.optJSONObject(i);
			// A parking screen lists only floors whose IsHavePark is true; a missing flag counts
			// as false.
			if (!isPark || floor.optBoolean("IsHavePark")) {
				adapter.items.add(floor);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private void loaded() {
		if (listener == null) {
			return;
		}
		listener.floorListLoadingComplete();
		if (isPark) {
			JSONObject first = null;
			// The loop stops at the first match, in the order floors were added. With blocks, the
			// default therefore comes from the earliest block that has a parking floor.
			for (int i = 0; i < allFloors.length() && first == null; i++) {
				if (allFloors.optJSONObject(i).optBoolean("IsHavePark")) {
					first = allFloors.optJSONObject(i);
				}
			}
			listener.dataReadyAndGetDefaultParkFloor(first);
		}
	}

	/**
	 * Searches all blocks by "ID" and returns the first match, or null. The two callers turn null
	 * into "" and false.
	 */
	private JSONObject floor(int floorId) {
		for (int i = 0; i < allFloors.length(); i++) {
			if (allFloors.optJSONObject(i).optInt("ID") == floorId) {
				return allFloors.optJSONObject(i);
			}
		}
		return null;
	}

	public String getFloorNameByFloorId(int floorId) {
		JSONObject floor = floor(floorId);
		return floor == null ? "" : floor.optString("Name");
	}

	public boolean isParkFloor(int floorId) {
		JSONObject floor = floor(floorId);
		return floor != null && floor.optBoolean("IsHavePark");
	}

	/** Draws the floor floorId as the chosen one. */
	public void setSelectFloor(int floorId) {
		// Starts at -1, so an id not in the grid, such as a floor of another block, leaves no row
		// marked. If two rows share the id, the last one wins.
		adapter.selected = -1;
		for (int i = 0; i < adapter.items.size(); i++) {
			if (adapter.items.get(i).optInt("ID") == floorId) {
				adapter.selected = i;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/** Hides the row of blocks. */
	public void closeArea() {
		// Only hides the row; areaName and areaID keep the last block.
		areaLin.setVisibility(View.GONE);
	}
}
