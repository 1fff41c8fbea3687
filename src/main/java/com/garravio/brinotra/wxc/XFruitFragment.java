/*
 * Hosts a market screen with three parts: a header, a category filter and a child
 * MallXGExchangeFragment. The header's right text opens MyFruitActivity for logged-in users. The
 * child receives the chosen category id as its gcid argument. Picking a filter item stores its id,
 * clears the child reference and calls setFragment, which builds a fresh child with that id and
 * swaps it into mall_xg_exchange_fra.
 */
package com.garravio.brinotra.wxc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.header.CydycPromotionFilter;
import com.garravio.brinotra.widget.header.Header;

import java.util.ArrayList;

import org.json.JSONObject;

public class XFruitFragment extends Fragment implements View.OnClickListener{
	
	private View view;
	private Header header;
	private MyFruitAdapter mAdapter;
	private FragmentTransaction ft;
	private MallXGExchangeFragment fragment;
	private CydycPromotionFilter filter;
	/**
	 * Category id passed to the child. It stays 0 until a filter item is chosen, and optInt also
	 * yields 0 when an item has no id.
	 */
	private int gcid = 0;
	private LinearLayout lL;
	private ArrayList<JSONObject> arrayList;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initUi must run before setOnClickListener, which uses the header that initUi looks up.
		view = inflater.inflate(R.layout.activities_xfruit, container, false);
		initUi();
		setOnClickListener();
		setAdapter();
		setFragment();
		return view;
	}

	private void setFragment() {
		FragmentManager fm = getChildFragmentManager();
		ft = fm.beginTransaction();
		Common.println("setFragment");
		// Only a null child triggers a replace. When the child is still set, for example on a
		// second onCreateView, the transaction commits with no operations.
		if(fragment == null) {
			Common.println("fragment == null");
			fragment = new MallXGExchangeFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("gcid", gcid);
			fragment.setArguments(bundle);
			System.out.println("gcid===="+gcid);
			ft.replace(R.id.mall_xg_exchange_fra, fragment, "mall_xg_exchange_fra");
		}
		// commitAllowingStateLoss lets the commit go through even after the host state has been
		// saved; the change can then be lost if that state is restored.
		ft.commitAllowingStateLoss();
	}

	@SuppressLint("ResourceAsColor")
	private void initUi() {
		header = (Header) view.findViewById(R.id.header);
		header.setHeaderText(R.string.xfruit_market);
		header.setLeftVisibility(View.INVISIBLE);
		header.setRightText(R.string.my_xfruit);
		header.setRightTextColor(R.color.red_text);
		header.setRightTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		filter = (CydycPromotionFilter) view.findViewById(R.id.filter);
		initFilter();
	}
	

	private void initFilter() {
		filter.init(new CydycPromotionFilter.IOnItemClickListener() {
			@Override
			public void onItemClick(JSONObject jsonObject) {  // 产品的类型
				Common.println("jsonObject = " + jsonObject);
				gcid = jsonObject.optInt("id");
				Common.println("gcid == " + gcid);
				// Clearing the reference forces setFragment to build a new child that carries the
				// new gcid; for example, an item {"id": 7} yields a child with gcid 7.
				fragment = null;
				setFragment();
			}
		}, new CydycPromotionFilter.IOnDisplayListener() {
			@Override
			public void onDisplay(boolean isShow) {
				// The filter is only ever made visible here; false leaves its current visibility
				// unchanged.
				if (isShow) {
					filter.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void setOnClickListener() {
		header.setRightTextClickListener(this);
	}

	private void setAdapter() {
		
		
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.right_text) {
			// Users who are not logged in get no navigation from this method.
			if (UserUtil.isLogin(getActivity())) {
				Intent intent = new Intent(getActivity(), MyFruitActivity.class);
				startActivity(intent);
			}
		}
		
		
	}

}
