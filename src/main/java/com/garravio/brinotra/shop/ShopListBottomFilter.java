/*
 * Drives three drop-down filter panels under a shop list: floor, category and sequence, each a
 * fragment placed once into its own FrameLayout. setFilterView must run first; it binds the views,
 * attaches all three fragments and sets the header labels. Header clicks toggle panels through
 * getFragment, which shows one panel and switches the arrow drawables. A pick in any panel writes
 * an id into that header's tag, collapses the panels and reloads through mFragment.getShopList. A
 * single location fix, kept in indoorX, indoorY and indoorcf, drives indoor ordering.
 */
package com.garravio.brinotra.shop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.fragment.CategoryFragment;
import com.garravio.brinotra.fragment.FloorFragmentV2;
import com.garravio.brinotra.fragment.SequenceFragment;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.location.bean.LocInfo;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.app.GgsjcUtil;
import com.garravio.brinotra.util.app.WsgclfUtil;

import org.json.JSONObject;

public class ShopListBottomFilter {

	private FrameLayout floorFilter;// 楼层筛选菜单
	public TextView floorText;// 楼层筛选名
	private FrameLayout categoryFilter;// 分类筛选菜单
	public TextView categoryText;// 分类筛选名
	private FrameLayout sequenceFilter;// 顺序筛选菜单
	public TextView sequenceText;// 顺序筛选名
	private View filterArrowLin;
	private FloorFragmentV2 floorFragment;
	private CategoryFragment categoryFragment;
	private SequenceFragment sequenceFragment;
	private ImageView floorFilterArrow;
	private ImageView categoryFilterArrow;
	private ImageView sequenceFilterArrow;
	private FragmentTransaction ft;
	private String floorTag = "floor";
	private String categoryTag = "category";
	private String sequenceTag = "sequence";
	private String otherTag = "other";
	private ShopListBottomFragmentV2.IfloorChange floorChange;
	/**
	 * Static, so all instances share it; this class only reads it, in setIndoorFloor, and never
	 * assigns it.
	 */
	public static boolean isIndoorLocation = false;
	/**
	 * Set to 1 when indoor ordering is applied, by the indoor sequence option or indoorClick, and
	 * reset to 0 when any other sequence option is picked.
	 */
	public int isIndoor = 0;// 是不是进行了室内排序
	public double indoorX;
	public double indoorY;
	/**
	 * Stays empty until an indoor fix arrives; indoorClick returns early while it is empty.
	 */
	public String indoorcf = "";
	private Context context;
	private View view;
	private ShopListBottomFragmentV2 mFragment;
	private FragmentActivity fragmentActivity;

	/**
	 * Only stores references. floorClick, categoryClick, sequenceClick, the visibility getters and
	 * setFloorTextTag use views that are bound in setFilterView, so it must run first.
	 */
	public ShopListBottomFilter(Context context, View view,
			ShopListBottomFragmentV2.IfloorChange floorChange, FragmentActivity fragmentActivity,
			ShopListBottomFragmentV2 mFragment, String floorId, String floorName) {
		this.context = context;
		this.view = view;
		this.floorChange = floorChange;
		this.mFragment = mFragment;
		this.fragmentActivity = fragmentActivity;
		// These values win over the empty-string initialisers declared below, because field
		// initialisers run before the constructor body.
		this.floorId = floorId;
		this.floorName = floorName;
	}

	private String floorId = "";
	private String floorName = "";

	public void setFilterView(String FloorId) {
		floorFilterArrow = (ImageView) view.findViewById(R.id.floor_filter_arrow);
		categoryFilterArrow = (ImageView) view.findViewById(R.id.category_filter_arrow);
		sequenceFilterArrow = (ImageView) view.findViewById(R.id.sequence_filter_arrow);
		floorText = (TextView) view.findViewById(R.id.floor_text);
		floorFilter = (FrameLayout) view.findViewById(R.id.floor_filter);
		categoryText = (TextView) view.findViewById(R.id.category_text);
		categoryFilter = (FrameLayout) view.findViewById(R.id.category_filter);
		sequenceText = (TextView) view.findViewById(R.id.sequence_text);
		sequenceFilter = (FrameLayout) view.findViewById(R.id.sequence_filter);
		filterArrowLin = view.findViewById(R.id.filter_arrow_lin);
		// With isFrist true, each fragment is created and attached without changing any
		// visibility; FloorId reaches only the category fragment.
		getFragment(floorTag, true, null);
		getFragment(categoryTag, true, FloorId);
		getFragment(sequenceTag, true, null);

		Common.println("setFilterView");
		if (GgsjcUtil.isGgsjcByMid(context) || WsgclfUtil.isWsgclfByMid(context)) {
			floorText.setText(R.string.shop_list_bottom_filter_area);
			Common.println("区域");
		} else {
			floorText.setText(R.string.shop_list_bottom_filter_floor);
			Common.println("楼层");
		}
		// A floor given to the constructor replaces the default label and stores its id in the
		// header tag, the same way a floor pick does.
		if (!TextUtils.isEmpty(floorId) && !TextUtils.isEmpty(floorName)) {
			floorText.setTag(floorId);
			floorText.setText(floorName);
		}

		if (Common.checkMall(context) == 185) {
			categoryText.setText(context.getResources().getString(R.string.shop_list_bottom_v2_type));
		}else {
			categoryText.setText(context.getResources().getString(R.string.shop_list_bottom_v2_all_shops));
		}
	}

	/**
	 * Each call opens a new transaction in ft and commits it at the end, even when nothing was
	 * added. With isFrist false, the requested panel is shown first. A panel's fragment is created
	 * and attached only the first time its tag is requested; an unknown tag just collapses all
	 * panels.
	 */
	public void getFragment(String tag, boolean isFrist, String FloorId) {
		FragmentManager fm = fragmentActivity.getSupportFragmentManager();
		ft = fm.beginTransaction();
		if (tag.equals(floorTag)) {
			if (!isFrist)
				setItemVisible(tag);
			if (floorFragment == null) {
				floorFragment = new FloorFragmentV2(false, true, true, new FloorFragmentV2.IFloorListCallBackListener() {

					@Override
					public void floorListItemClickCallBack(String Floorurl, int areaID, JSONObject FloorList) {
						floorText.setTag(FloorList.optString("ID"));
						// A non-empty prefix is cut to its first character plus "..": Floorurl
						// "North" with Name "2F" gives the label "N..2F".
						if (!Floorurl.equalsIgnoreCase(""))
							Floorurl = Floorurl.subSequence(0, 1) + "..";
						floorText.setText(Floorurl + FloorList.optString("Name"));
						floorChange.onFloorChange(FloorList.optString("ID"), Floorurl + FloorList.optString("Name"));
						// areaID is handed to the list fragment before the panels collapse and the
						// list reloads.
						mFragment.setBid(areaID);
						setItemVisible(otherTag);
						mFragment.getShopList();
					}

					@Override
					public void dataReadyAndGetDefaultParkFloor(JSONObject DefaultParkFloor) {

					}

					@Override
					public void floorListLoadingComplete() {
						// Runs the first indoor lookup once floors are loaded, so setIndoorFloor
						// can turn the fix's floor id into a name.
						searchShopByIndoorLocation(true);
					}
				});
				ft.replace(R.id.floor_filter, floorFragment, floorTag);
			}
		} else if (tag.equals(categoryTag)) {
			if (!isFrist)
				setItemVisible(tag);
			if (categoryFragment == null) {
				categoryFragment = new CategoryFragment(new CategoryFragment.IItmeClickCallBackListener() {

					@Override
					public void onItmeClickCallBackListener(JSONObject jsonObject) {

						Common.println("jsonObject:" + jsonObject);
						categoryText.setTag(jsonObject.optString("cid"));
						categoryText.setText(jsonObject.optString("val"));
						Common.println("categoryText===" + jsonObject.optString("cid"));
						Common.println("categoryText===" + jsonObject.optString("val"));
						setItemVisible(otherTag);
						mFragment.getShopList();
					}
				});
				// Arguments are attached only when the fragment is created; a FloorId passed on
				// later calls is ignored.
				if (FloorId != null) {
					Bundle bundle = new Bundle();
					bundle.putString("a", FloorId);
					categoryFragment.setArguments(bundle);
				}
				ft.replace(R.id.category_filter, categoryFragment, categoryTag);
			} else {
				setFragmentVisible(tag);
			}
		} else if (tag.equals(sequenceTag)) {
			if (!isFrist)
				setItemVisible(tag);
			if (sequenceFragment == null) {
				sequenceFragment = new SequenceFragment(new SequenceFragment.IItmeClickCallBackListener() {

					@Override
					public void onItmeClickCallBackListener(JSONObject jsonObject) {

						Common.println("jsonObject:" + jsonObject);
						sequenceText.setTag(jsonObject.optString("tag"));
						String text = jsonObject.optString("name");
						// Names longer than four characters are cut to four plus "..", so "Nearest
						// first" shows as "Near..".
						if (text.length() > 4)
							text = text.substring(0, 4) + "..";
						sequenceText.setText(text);
						// Tag "2" does not reload directly. The reload happens in the location
						// callback, and only if the fix is indoor.
						if (jsonObject.optString("tag").equals("2")) {
							setItemVisible(otherTag);
							searchShopByIndoorLocation(false);
						} else {
							isIndoor = 0;
							setItemVisible(otherTag);
							mFragment.getShopList();
						}
					}

				});
				ft.replace(R.id.sequence_filter, sequenceFragment, sequenceTag);
			} else {
				setFragmentVisible(tag);
			}
		} else {
			setItemVisible(tag);
		}
		ft.commitAllowingStateLoss();
	}

	public void setItemVisible(String tag) {
		Common.println("tag::::::::::::::::::::" + tag);
		setFragmentVisible(tag);
		viewDrawable(tag);
	}

	private void setFragmentVisible(String tag) {
		// All arrows and the arrow strip are reset first, so exactly one panel's arrow is shown
		// afterwards, or none for the collapse tag.
		filterArrowLin.setVisibility(View.GONE);
		floorFilterArrow.setVisibility(View.INVISIBLE);
		categoryFilterArrow.setVisibility(View.INVISIBLE);
		sequenceFilterArrow.setVisibility(View.INVISIBLE);
		if (tag.equals(floorTag)) {
			filterArrowLin.setVisibility(View.VISIBLE);
			floorFilterArrow.setVisibility(View.VISIBLE);
			floorFilter.setVisibility(View.VISIBLE);
			categoryFilter.setVisibility(View.GONE);
			sequenceFilter.setVisibility(View.GONE);
		} else if (tag.equals(categoryTag)) {
			filterArrowLin.setVisibility(View.VISIBLE);
			categoryFilterArrow.setVisibility(View.VISIBLE);
			floorFilter.setVisibility(View.GONE);
			categoryFilter.setVisibility(View.VISIBLE);
			sequenceFilter.setVisibility(View.GONE);
		} else if (tag.equals(sequenceTag)) {
			filterArrowLin.setVisibility(View.VISIBLE);
			sequenceFilterArrow.setVisibility(View.VISIBLE);
			floorFilter.setVisibility(View.GONE);
			categoryFilter.setVisibility(View.GONE);
			sequenceFilter.setVisibility(View.VISIBLE);
		} else {
			floorFilter.setVisibility(View.GONE);
			categoryFilter.setVisibility(View.GONE);
			sequenceFilter.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置标头drawable
	 * 
	 * @param tag
	 */
	private void viewDrawable(String tag) {
		// The open panel's header gets the top_style drawable and the others bottom_style; the
		// collapse tag gives all three bottom_style.
		if (tag.equals(floorTag)) {
			setViewDrawableRight(floorText, 1);
			setViewDrawableRight(categoryText, -1);
			setViewDrawableRight(sequenceText, -1);
		} else if (tag.equals(categoryTag)) {
			setViewDrawableRight(floorText, -1);
			setViewDrawableRight(categoryText, 1);
			setViewDrawableRight(sequenceText, -1);
		} else if (tag.equals(sequenceTag)) {
			setViewDrawableRight(floorText, -1);
			setViewDrawableRight(categoryText, -1);
			setViewDrawableRight(sequenceText, 1);
		} else {
			setViewDrawableRight(floorText, -1);
			setViewDrawableRight(categoryText, -1);
			setViewDrawableRight(sequenceText, -1);
		}
	}

	/**
	 * Any value other than 1 picks bottom_style. Bounds must be set by hand because
	 * setCompoundDrawables uses them as given rather than sizing the drawable.
	 */
	private void setViewDrawableRight(TextView text, int drawableint) {
		Drawable down;
		if (drawableint == 1) {
			down = context.getResources().getDrawable(R.drawable.top_style);
			down.setBounds(0, 0, down.getIntrinsicWidth(), down.getIntrinsicHeight());
			text.setCompoundDrawables(null, null, down, null);
		} else {
			down = context.getResources().getDrawable(R.drawable.bottom_style);
			down.setBounds(0, 0, down.getIntrinsicWidth(), down.getIntrinsicHeight());
			text.setCompoundDrawables(null, null, down, null);
		}
	}

	/**
	 * isFrist true is the automatic lookup after floors load: it only resolves the indoor floor
	 * name and stays silent when location is off. isFrist false comes from a user choice and
	 * applies indoor ordering with a reload.
	 */
	public void searchShopByIndoorLocation(final boolean isFrist) {
		boolean isLocation = Common.isLocation(context);
		if (isLocation) {
			SingleLocation.getInstance(context).requestSingleLocation(new SingleLocation.SingleLocationListener() {

				@Override
				public void onSingleLocationLocation(boolean isIndoorLocation, LocInfo coordinate) {
					// Stopped at the first result, so each request yields one fix.
					SingleLocation.getInstance(context).stopLocation();
					// The listener's isIndoorLocation parameter hides the static field of the same
					// name, so this check reads only the location result. A non-indoor or null fix
					// changes nothing.
					if (isIndoorLocation && coordinate != null) {
						mFragment.setIndoorLocation(true);
						indoorX = coordinate.getX();
						indoorY = coordinate.getY();
						indoorcf = String.valueOf(coordinate.getFid());
						// The area id is reset to 0 unless the Wsgclf check holds, so indoor
						// ordering is not limited to a previously picked area.
						if (!WsgclfUtil.isWsgclfByMid(context))
							mFragment.setBid(0);
						Common.println("indoorcf===" + indoorcf);
						Common.println("indoorX ===" + indoorX);
						if (isFrist) {
							setIndoorFloor();
						} else {
							isIndoor = 1;
							setItemVisible(otherTag);
							mFragment.getShopList();
						}
					}
				}

			});
		} else if (!isFrist) {
			// The toast shows only for a user request; the automatic lookup stays quiet.
			Toast.makeText(context, R.string.shop_list_bottom_filter_far_away_from_the_mall, Toast.LENGTH_LONG).show();
		}
	}

	private void setIndoorFloor() {
		Common.println("setIndoorFloor:isIndoorLocation:" + isIndoorLocation + ":floorFragment:" + floorFragment);
		// indoorcf must parse as a decimal integer, or Integer.parseInt throws
		// NumberFormatException.
		if (isIndoorLocation && floorFragment != null) {
			String floorText = floorFragment.getFloorNameByFloorId(Integer.parseInt(indoorcf));
			mFragment.setIndoorFloor(floorText);
		}
	}

	public void floorClick() {
		// Clicking the header of an open panel collapses all panels; otherwise that panel opens,
		// and the same holds for the other two headers.
		if (floorFilter.getVisibility() == View.VISIBLE) {
			getFragment(otherTag, false, null);
		} else {
			getFragment(floorTag, false, null);
		}
	}

	public void categoryClick() {
		if (categoryFilter.getVisibility() == View.VISIBLE) {
			getFragment(otherTag, false, null);
		} else {
			getFragment(categoryTag, false, null);
		}
	}

	public void sequenceClick() {
		if (sequenceFilter.getVisibility() == View.VISIBLE) {
			getFragment(otherTag, false, null);
		} else {
			getFragment(sequenceTag, false, null);
		}
	}

	/**
	 * 室内排序点击
	 */
	public void indoorClick(RelativeLayout indoorRel) {
		// Needs the floor fragment and an indoor floor id from an earlier fix. It then sets the
		// floor and nearest-first ordering together, hides the passed prompt view, collapses the
		// panels and reloads once.
		if (floorFragment == null || TextUtils.isEmpty(indoorcf))
			return;
		String floorName = floorFragment.getFloorNameByFloorId(Integer.parseInt(indoorcf));
		floorFragment.setSelectFloor(Integer.parseInt(indoorcf));
		floorText.setText(floorName);
		floorText.setTag(indoorcf);
		sequenceText.setText(R.string.shop_list_bottom_filter_the_shop_closer_to_me);
		sequenceFragment.setSequenceSelect();
		sequenceText.setTag(2);// 室内排序
		isIndoor = 1;
		indoorRel.setVisibility(View.GONE);
		setItemVisible(otherTag);
		mFragment.getShopList();
	}

	/**
	 * Lets callers check whether any panel is open, for example before handling back.
	 */
	public boolean getFloorFilterVisibility() {
		return floorFilter.getVisibility() == View.VISIBLE;
	}

	public boolean getCategoryFilterVisibility() {
		return categoryFilter.getVisibility() == View.VISIBLE;
	}

	public boolean getSequenceFilterVisibility() {
		return sequenceFilter.getVisibility() == View.VISIBLE;
	}

	/**
	 * Sets the floor header from outside without reloading; the tag holds the id and the text the
	 * label.
	 */
	public void setFloorTextTag(String FloorId, String FloorText) {
		floorText.setTag(FloorId);
		floorText.setText(FloorText);
	}
}
