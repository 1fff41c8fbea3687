/*
 * Shows the user's coupons in two tabs, unused and used, each in its own FrameLayout that holds a
 * fragment created the first time its tab is picked. onCreate reads ct from the intent, binds the
 * views, builds the tab bar and then opens the unused tab. Every tab click goes through
 * setFragment, which creates the fragment if needed, passes ct to it and shows only its container.
 * Whether the Header and TabWidget pair or the TabHeader serves as the tab bar depends on
 * Common.checkMall returning 27.
 */
package com.garravio.brinotra.user.preferential;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.header.TabHeader;

/**我的优惠券
 * MyPreferentialActivityV3控制类
 *
 */
public class MyPreferentialActivityV3 extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Holds a fresh transaction on each setFragment call and is overwritten the next time.
	 */
	private FragmentTransaction ft;
	/**
	 * Each fragment is kept after it is created, so switching back to a tab only changes
	 * visibility and does not rebuild the fragment.
	 */
	private MyPreferentialUnusedFragmentV3 unusedFragment;
	private MyPreferentialUsedFragmentV3 usedFragment;
	private FrameLayout unusedFra;
	private FrameLayout usedFra;
	private TabHeader tabHeader;
	private Header header;
	private TabWidget tab;
	private String[] titleArray;
	/**
	 * These strings act as the fragment tags and also as the keys that setFragment and
	 * setViewVisibility compare against.
	 */
	private String unused = "unused";
	private String used = "used";
	
	/**点我啦 = 0，有奖活动 = 1*/
	private int ct = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_preferential_activity_v3);
		//分类：点我啦 = 0，有奖活动 = 1
		ct = getIntent().getIntExtra("ct", 0);
		// Must run before initTabHeader, which uses the tab and tabHeader fields assigned here.
		getViews();
		initTabHeader();
		setFragment(unused);
	}
	
	private void getViews() {
		unusedFra = (FrameLayout) findViewById(R.id.unused_fra);
		usedFra = (FrameLayout) findViewById(R.id.used_fra);
		tabHeader = (TabHeader) findViewById(R.id.tab_header);
		header = (Header) findViewById(R.id.header);
		tab = (TabWidget) findViewById(R.id.tab);
		// With 27, Header and TabWidget are shown and TabHeader is hidden; any other value gives
		// the reverse, and the header title is set only in the first case.
		if(Common.checkMall(this) == 27){
			//正常的我的优惠券(点我啦)
			if(ct == 0){
				header.setHeaderText(R.string.my_preferential_activity_v2_my_preferential_tickets);
			}else{
				//有奖活动
				header.setHeaderText(R.string.my_preferential_activity_v2_my_activity_tickets);
			}
			header.setVisibility(View.VISIBLE);
			tab.setVisibility(View.VISIBLE);
			tabHeader.setVisibility(View.GONE);
			header.setLineGone();
		}else{
			header.setVisibility(View.GONE);
			tab.setVisibility(View.GONE);
			tabHeader.setVisibility(View.VISIBLE);
		}
		// Both back controls get this listener whichever one is visible, so either one finishes
		// the activity.
		tabHeader.setLeftImageClickListener(this);
		header.setLeftClickListener(this);
	}

	private void initTabHeader() {
		String noused = getResources().getString(
				R.string.my_preferential_activity_v2_my_available_tickets);
		String usedTitle = getResources().getString(
				R.string.my_preferential_activity_v2_my_history_tickets);
		// The order matters: index 0 must be the available title and index 1 the history title, to
		// match the index mapping in itemCilck.
		titleArray = new String[] { noused, usedTitle };
		if(Common.checkMall(this) == 27){
			Common.println("titleArray:"+titleArray);
			tab.init(titleArray, new TabWidget.IOnItemClickListener() {
				
				@Override
				public void itemCilck(int index) {
					// Any index other than 0 or 1 is ignored.
					if (index == 0) {
						setFragment(unused);
					} else if (index == 1) {
						setFragment(used);
					}
				}
			});
		}else{
			tabHeader.initTab(titleArray, new TabWidget.IOnItemClickListener() {
				@Override
				public void itemCilck(int index) {
					if (index == 0) {
						setFragment(unused);
					} else if (index == 1) {
						setFragment(used);
					}
				}
			});
		}
	}

	public void setFragment(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// Visibility changes before the fragment is added, so a tab that is already created shows
		// at once and its transaction is committed empty.
		setViewVisibility(tag);
		if (tag.equals(unused)) {
			// For example, the first tap on used creates usedFragment and replaces it into
			// used_fra, while a second tap only swaps which container is visible.
			if (unusedFragment == null) {
				unusedFragment = new MyPreferentialUnusedFragmentV3();
				//分类：点我啦 = 0，有奖活动 = 1
				Bundle args = new Bundle();
				args.putInt("ct", ct);
				unusedFragment.setArguments(args);
				// Each fragment goes into its own container, so both stay attached and switching
				// tabs only hides a FrameLayout.
				ft.replace(R.id.unused_fra, unusedFragment, unused);
			}
		} else if (tag.equals(used)) {
			if (usedFragment == null) {
				usedFragment = new MyPreferentialUsedFragmentV3();
				//分类：点我啦 = 0，有奖活动 = 1
				Bundle args = new Bundle();
				args.putInt("ct", ct);
				usedFragment.setArguments(args);
				ft.replace(R.id.used_fra, usedFragment, used);
			}
		}
		// The support library allows this commit even after the activity state is saved, where
		// commit() would throw.
		ft.commitAllowingStateLoss();
	}

	private void setViewVisibility(String tag) {
		unusedFra.setVisibility(View.GONE);
		usedFra.setVisibility(View.GONE);
		// A tag that matches neither value leaves both containers hidden.
		if (tag.equalsIgnoreCase(unused)) {
			unusedFra.setVisibility(View.VISIBLE);
		} else if (tag.equalsIgnoreCase(used)) {
			usedFra.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_header_left_img:
		case R.id.new_back:
			finish();
			break;
		}
	}
}
