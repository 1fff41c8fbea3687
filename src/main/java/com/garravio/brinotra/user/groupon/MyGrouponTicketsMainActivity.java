/*
 * Hosts three ticket tabs, unused, expired and history, each in its own FrameLayout, and switches
 * between them by showing one frame and hiding the rest. Each fragment is created and added only
 * the first time its tab is chosen, so switching back keeps its loaded pages. Clearing a fragment
 * field and calling setFragment again replaces that fragment with a new one that reloads from page
 * 1, and onActivityResult does this when a ticket screen opened from the unused list returns. The
 * back control finishes the activity, or opens the main activity when the screen was reached from
 * groupon payment.
 */
package com.garravio.brinotra.user.groupon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.header.TabHeader;

public class MyGrouponTicketsMainActivity extends BaseFragmentActivity implements View.OnClickListener{

	private Header header;
	private TabHeader tabHeader;
	public TextView txtTitle;
	private String[] titleArray;
	private TabWidget tab;
	private FragmentTransaction ft;
	private MyGrouponTicketsUnusedFragment unusedFragment;
	private MyGrouponTicketsExpiredFragment expriedFragment;
	private MyGrouponTicketsHistoryFragment historyFragment;
	private boolean isFromGrouponPay = false;
	private FrameLayout unusedFra, expriedFra, historyFra;
	private String unused="unused", expried="expried", history="history";
	
	@SuppressWarnings("static-access")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_groupon_tickets_main);
		
		// The caller sets this flag when arriving from groupon payment; it changes what the back
		// control does.
		isFromGrouponPay = getIntent().getBooleanExtra("isFromGrouponPay", false);
		titleArray = new String[]{getResources().getString(R.string.my_groupon_tickets_main_activity_not_use),
				getResources().getString(R.string.my_groupon_tickets_main_activity_overdue),
				getResources().getString(R.string.my_groupon_tickets_main_activity_history)};
		getViews();
		initTabHeader();
		setOnClickListener();
		// The unused tab is shown first.
		setFragment(unused);
	}
	
	public void getViews(){
		tabHeader = (TabHeader)findViewById(R.id.tab_header);
		header = (Header)findViewById(R.id.header);
		tab = (TabWidget)findViewById(R.id.tab);
		unusedFra = (FrameLayout)findViewById(R.id.fra_unused);
		expriedFra = (FrameLayout)findViewById(R.id.fra_expired);
		historyFra = (FrameLayout)findViewById(R.id.fra_history);
		tab = (TabWidget)findViewById(R.id.tab);
		// A checkMall result of 27 uses the Header plus TabWidget layout; any other result uses
		// TabHeader alone. initTabHeader repeats the same test, so the titles go to the widget
		// that is visible.
		if(Common.checkMall(this) == 27){
			header.setLineGone();
			header.setHeaderText(R.string.my_groupon_tickets_main_activity_my_group_buy_tickets);
			header.setVisibility(View.VISIBLE);
			tab.setVisibility(View.VISIBLE);
			tabHeader.setVisibility(View.GONE);
		}else{
			header.setVisibility(View.GONE);
			tab.setVisibility(View.GONE);
			tabHeader.setVisibility(View.VISIBLE);
		}
	}
	
	private void initTabHeader(){
		if(Common.checkMall(this) == 27){
			header.setHeaderText(titleArray[0]);
			Common.println("titleArray:" + titleArray);
			// In both layouts positions 0, 1 and 2 map to the unused, expired and history tabs;
			// other positions do nothing.
			tab.init(titleArray, new TabWidget.IOnItemClickListener() {		
				@Override
				public void itemCilck(int position) {
					if(0 == position){
						setFragment(unused);
					}else if(1 == position){
						setFragment(expried);
					}else if(2 == position){
						setFragment(history);
					}
				}
			});
		}else{
			tabHeader.initTab(titleArray, new TabWidget.IOnItemClickListener() {		
				@Override
				public void itemCilck(int position) {
					if(0 == position){
						setFragment(unused);
					}else if(1 == position){
						setFragment(expried);
					}else if(2 == position){
						setFragment(history);
					}
				}
			});
		}

	}
	
	private void setOnClickListener(){
		tabHeader.setLeftImageClickListener(this);
		header.setLeftClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		if(arg0.getId() == R.id.tab_header_left_img || arg0.getId() == R.id.new_back){
			// When the screen was reached from payment, back opens the main activity with flags
			// that send it to the user section instead of just finishing.
			if (isFromGrouponPay){
				Bundle bundle = new Bundle();
				bundle.putBoolean("startMainActivity", true);
				bundle.putBoolean("gotoUser", true);
				Common.startMainActivity(this, bundle);
			}else{
				finish();
			}
		}
		
	}
	
	public void setFragment(String which){
		Common.println("setFragment:" + which);
        FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		// If the fragment already exists, the transaction stays empty and only the visibility
		// changes, which keeps the old list and its scroll position. A name that matches no tab
		// adds nothing and leaves every frame hidden.
		if (which.equalsIgnoreCase(unused)) {
			if (unusedFragment == null) {	        	
				unusedFragment = new MyGrouponTicketsUnusedFragment();
				ft.replace(R.id.fra_unused, unusedFragment,unused);
			}
		}else if (which.equalsIgnoreCase(expried)) {
			if (expriedFragment == null) {	        	
				expriedFragment = new MyGrouponTicketsExpiredFragment();
				ft.replace(R.id.fra_expired, expriedFragment,expried);
			}
		}else if (which.equalsIgnoreCase(history)) {
			if (historyFragment == null) {	        	
				historyFragment = new MyGrouponTicketsHistoryFragment();
				ft.replace(R.id.fra_history, historyFragment,history);
			}
		}
		// commitAllowingStateLoss lets this run even after the activity state has been saved, for
		// example from onActivityResult, at the cost that the transaction may be lost on restore.
		ft.commitAllowingStateLoss();
		setViewVisibility(which);
	}
	
	private void setViewVisibility(String which){
		unusedFra.setVisibility(View.GONE);
		expriedFra.setVisibility(View.GONE);
		historyFra.setVisibility(View.GONE);
		if (which.equalsIgnoreCase(unused)) {
			unusedFra.setVisibility(View.VISIBLE);
		}else if (which.equalsIgnoreCase(expried)) {
			expriedFra.setVisibility(View.VISIBLE);
		}else if (which.equalsIgnoreCase(history)) {
			historyFra.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Common.println("requestCode:" + requestCode + ":resultCode:" + resultCode);
		// The unused fragment starts ticket screens on the activity with UNUSED_REFUND, so their
		// results arrive here rather than in the fragment. A result of 1000 drops that fragment,
		// so setFragment builds a new one that reloads.
		if(MyGrouponTicketsUnusedFragment.UNUSED_REFUND == requestCode){
			if(1000 == resultCode){
				unusedFragment = null;
				setFragment(unused);
			}
		}else if(2000 == requestCode){
			if(1000 == resultCode){
				unusedFragment = null;
				expriedFragment = null;
				// Expired is rebuilt first and unused last, so both lists reload and the unused
				// frame is the one left visible.
				setFragment(expried);
				setFragment(unused);
			}
		}
	}	
}
