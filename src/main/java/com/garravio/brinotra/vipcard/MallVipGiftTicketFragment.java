/*
 * Shows a gift-ticket screen that holds two child fragments, one listing unused tickets and one
 * listing used tickets, each in its own FrameLayout container. onCreate reads the back-arrow flag
 * from the arguments. onViewCreated builds the two tab titles, picks which header widget to show
 * from Common.checkMall and Common.getMid, wires the tab clicks, and opens the unused list first.
 * Each tab click calls setFragment, which toggles the containers' visibility and creates each
 * child only on its first selection, so switching tabs keeps both children alive.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragment;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.header.TabHeader;

public class MallVipGiftTicketFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Argument key written by newInstance and read back in onCreate.
	 */
	private static final String ARG_KEY_SHOW_BACK = "show_back_arrow";
	private Header header;

	private TabHeader tabHeader;
	private String[] titleArray;
	/**
	 * Reassigned on every setFragment call and used only inside that call.
	 */
	private FragmentTransaction ft;
	/**
	 * Stays null until its tab is first selected, then is kept for the life of this fragment.
	 */
	private MallVipGiftTicketUnusedFragment unusedFragment;
	private MallVipGiftTicketUsedFragment usedFragment;
	/**
	 * These strings serve both as child fragment tags and as the selector passed to setFragment
	 * and setViewVisibility.
	 */
	private String unused = "unused";
	private String used = "used";
	private TabWidget tab;
	private FrameLayout unusedFra;
	private FrameLayout usedFra;
	/**
	 * Controls both whether the back arrows are visible and whether onClick finishes the activity.
	 */
	private boolean mShowBack;

	/**
	 * Use this factory to create the fragment, because onCreate reads getArguments() without a
	 * null check.
	 */
	public static Fragment newInstance(boolean showBack) {
		Bundle args = new Bundle();
		args.putBoolean(ARG_KEY_SHOW_BACK, showBack);
		Fragment frg = new MallVipGiftTicketFragment();
		frg.setArguments(args);
		return frg;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.mall_vip_gift_ticket_list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		mShowBack = args.getBoolean(ARG_KEY_SHOW_BACK);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The order matters: index 0 is the unused tab and index 1 the used tab, matching the
		// position checks in the item click handlers.
		titleArray = new String[] {
				getResources()
						.getString(
								R.string.mall_vip_gift_ticket_list_activity_v2_take_gift),
				getResources().getString(
						R.string.mall_vip_gift_ticket_list_activity_v2_history) };
		// initView must run first, because initTabHeader uses header, tab and tabHeader, and
		// setFragment uses unusedFra and usedFra.
		initView();
		initTabHeader();
		setFragment(unused);
	}

	private void initView() {
		tabHeader = (TabHeader) findViewById(R.id.tab_header);
		header = (Header) findViewById(R.id.header);
		tab = (TabWidget) findViewById(R.id.tab);
		// The plain Header hides the tab here, and initTabHeader makes it visible again in this
		// same checkMall case.
		if (Common.checkMall(getActivity()) == 27) {
			header.setVisibility(View.VISIBLE);
			tab.setVisibility(View.GONE);
			header.setLineGone();
			tabHeader.setVisibility(View.GONE);
		} else {
			// On this branch no tab widget is visible, so only the unused list can be reached.
			if (Common.getMid(getActivity()).equals("61")) {
				header.setVisibility(View.VISIBLE);
				header.setHeaderText(R.string.mall_vip_gift_ticket_list_activity_v2_gift_tickets_list);
				tab.setVisibility(View.GONE);
				tabHeader.setVisibility(View.GONE);
			} else {
				header.setVisibility(View.GONE);
				tab.setVisibility(View.GONE);
				tabHeader.setVisibility(View.VISIBLE);
			}
		}
		unusedFra = (FrameLayout) findViewById(R.id.unused_activity_fra);
		usedFra = (FrameLayout) findViewById(R.id.used_activity_fra);
		// Both listeners are set whichever header is visible, so either back arrow reaches
		// onClick.
		tabHeader.setLeftImageClickListener(this);
		header.setLeftClickListener(this);
		// 返回按钮
		if (mShowBack) {
			// Only visibility changes here; onClick checks mShowBack again before finishing.
			findViewById(R.id.new_back).setVisibility(View.VISIBLE);
			findViewById(R.id.tab_header_left_img).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.new_back).setVisibility(View.INVISIBLE);
			findViewById(R.id.tab_header_left_img).setVisibility(
					View.INVISIBLE);
		}
	}

	/**
	 * 加载fragment
	 */
	private void setFragment(String tager) {
		// The child manager ties the two lists to this fragment's lifecycle rather than the
		// activity's.
		FragmentManager fm = getChildFragmentManager();
		ft = fm.beginTransaction();
		setViewVisibility(tager);
		// 每个fragment只创建并放入容器一次
		if (tager.equals(unused)) {
			if (unusedFragment == null) {
				unusedFragment = new MallVipGiftTicketUnusedFragment();
				// Each container only ever receives one child, so replace works here as a one-time
				// add.
				ft.replace(R.id.unused_activity_fra, unusedFragment, unused);
			}
		} else if (tager.equals(used)) {
			if (usedFragment == null) {
				usedFragment = new MallVipGiftTicketUsedFragment();
				ft.replace(R.id.used_activity_fra, usedFragment, used);
			}
		}
		// This commits even when nothing was added, and it still commits after the state has been
		// saved.
		ft.commitAllowingStateLoss();

	}

	/**
	 * 设置界面View的显示与隐藏状态。
	 */
	private void setViewVisibility(String tager) {
		// Both containers are hidden first so that at most one is visible; a tag matching neither
		// name leaves both hidden.
		unusedFra.setVisibility(View.GONE);
		usedFra.setVisibility(View.GONE);
		if (tager.equalsIgnoreCase(unused)) {
			unusedFra.setVisibility(View.VISIBLE);
		} else if (tager.equalsIgnoreCase(used)) {
			usedFra.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 标题处理
	 */
	private void initTabHeader() {
		// This uses the same checkMall test as initView and shows the tab that initView hid.
		if (Common.checkMall(getActivity()) == 27) {
			header.setHeaderText(R.string.mall_vip_gift_ticket_list_activity_v2_gift_tickets_list);
			tab.setVisibility(View.VISIBLE);
			tab.init(titleArray, new TabWidget.IOnItemClickListener() {

				@Override
				public void itemCilck(int position) {
					if (position == 0) {
						setFragment(unused);
					} else if (position == 1) {
						setFragment(used);
					}
				}
			});
		} else {
			// When getMid gives "61", no tab listener is set at all.
			if (!Common.getMid(getActivity()).equals("61"))
				tabHeader.initTab(titleArray, new TabWidget.IOnItemClickListener() {

					@Override
					public void itemCilck(int position) {
						if (position == 0) {
							setFragment(unused);
						} else if (position == 1) {
							setFragment(used);
						}
					}
				});
		}
	}

	@Override
	public void onClick(View v) {
		// When the flag is false, clicks on either back arrow are ignored.
		if (mShowBack) {
			if (v.getId() == R.id.new_back) {
				getActivity().finish();
			} else if (v.getId() == R.id.tab_header_left_img) {
				// 返回
				getActivity().finish();
			}
		}
	}

}
