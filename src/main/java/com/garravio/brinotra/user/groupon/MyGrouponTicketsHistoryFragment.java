/*
 * Loads ticket list type 3 from the server one page at a time and shows it in a ListView with a
 * load-more footer. onActivityCreated wires the views, binds MyGrouponTicketsListAdapterV2 to a
 * list that is only ever appended to, and requests page 1. getData posts pi and ps, and setData
 * appends the returned "d" rows and stops paging once the list size equals the total "c". Stopping
 * a scroll on the footer row raises pi and fetches the next page, and isLoading blocks a second
 * request while one is pending.
 */
package com.garravio.brinotra.user.groupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGrouponTicketsHistoryFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	private View view;
	private Activity mActivity;
	private ListView mListView;
	private MyGrouponTicketsListAdapterV2 adapter;
	private List<JSONObject> mList;
	private LoadingView mLoadingView;
	private View listviewFooter, loading;
	/**
	 * Position of the last row seen on screen, footer included; onScroll sets it and
	 * onScrollStateChanged compares it with the footer position.
	 */
	private int visibleLastIndex = 0;
	
	/**
	 * pi is the 1-based page index sent to the server and ps the page size; pi grows page by page
	 * (a failed page steps it back), so the list is appended to and never cleared here.
	 */
	private int pi = 1;
	private int ps = 10;
	/**
	 * Stays true until a page brings the list size up to the server total "c"; once it is false,
	 * scrolling to the footer no longer requests pages.
	 */
	private boolean isUpData = true;
	/**
	 * True from the moment a request is sent until its response or error arrives, so an idle
	 * scroll cannot start a second request for the same pi.
	 */
	private boolean isLoading = false;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// The order matters: getViews needs the view inflated in onCreateView, setAdapter needs
		// the ListView that getViews finds, and getData needs both the loading view and the
		// adapter's list.
		getViews();
		setAdapter();
		getData();
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.my_groupon_tickets_list, container, false);
		return view;
	}
	
	private void getViews(){
		listviewFooter = LayoutInflater.from(mActivity).inflate(R.layout.listview_footer, null);
		listviewFooter.findViewById(R.id.listview_footer_roundfooter).setVisibility(View.GONE);
		loading = (LinearLayout)listviewFooter.findViewById(R.id.listview_footer_loadmoredata);
		
		mListView = (ListView)view.findViewById(R.id.list);
		// The footer is added before setAdapter runs, which older ListView versions require for
		// footers.
		mListView.addFooterView(listviewFooter);
		
		mLoadingView = (LoadingView)view.findViewById(R.id.loadingpage);
		
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// A retry re-sends the current pi; after a first-page failure that is still page
				// 1.
				getData();
			}
		});
		
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		
	}
	
	private void setAdapter(){
		mList = new ArrayList<JSONObject>();
		adapter = new MyGrouponTicketsListAdapterV2(mActivity, mList, 3);
		mListView.setAdapter(adapter);
	}
	
	private void setData(final String postValue){
		try {
			mLoadingView.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			JSONObject object = new JSONObject(postValue);
			// Only a result of 1 from CheckCallback counts as success; any other result shows the
			// server's message and leaves the list as it was.
			if (CheckCallback.checkHttpResult(mActivity, object)==1){
				if (object.optJSONArray("d").length()>0){
					for (int i=0; i<object.optJSONArray("d").length(); i++){
						mList.add(object.optJSONArray("d").getJSONObject(i));
					}
					// Example: with "c" 23 and ps 10 the list grows to 10, 20 and then 23, and
					// only the third page turns paging off; if the size never equals the total
					// exactly, paging stays on.
					if (mList.size()==object.optInt("c")){
						isUpData = false;
					}
				}else{
					// An empty "d" array hands the no-orders text to the loading view and adds
					// nothing to the list.
					mLoadingView.setNoData(getResources().getString(R.string.my_groupon_tickets_history_fragment_not_order));	
				}
			}else{
				mLoadingView.setMessage(CheckCallback.getMessage(mActivity, object));
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// A body that is not valid JSON is only logged; the list and the paging state stay
			// unchanged.
			e.printStackTrace();
		}
	}
	
	private void getData(){
		// The full-page loader appears only for the first page; later pages use the footer spinner
		// that onScrollStateChanged shows.
		if (pi==1){
			mLoadingView.setShowLoading(true);
		}
		isLoading = true;
		Map<String, String> map = new HashMap<String, String>();
		// "t" 3 selects this list's ticket type; the unused tab sends 1 to the same endpoint.
		map.put("t", "3");
		map.put("pi", pi+"");
		map.put("ps", ps+"");
		
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_GROUPON_TICKETS_LIST, map, new Response.Listener<String>() {
	
			@Override
			public void onResponse(String obj) {
				isLoading = false;
				setData(obj);
				Common.println(obj);
			}
		}, new Response.ErrorListener() {
	
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed later page steps pi back, so a retry asks for the same page again.
				isLoading = false;
				if (pi > 1){
					pi -= 1;
				}
				// Both the footer spinner and the full-page loader are turned off, whichever page
				// failed.
				loading.setVisibility(View.GONE);
				mLoadingView.setShowLoading(false);				
			}
		});
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// Positions at or past the list size belong to the footer row, which holds no ticket.
		if (arg2 >= mList.size()){
			return;
		}
		JSONObject obj = mList.get(arg2);
		int gt = obj.optInt("gt");
		Intent intent = null;
		// Every branch opens MyGrouponTicketsActivityV2 with the ticket's cid. intent stays null,
		// and the tap does nothing, only in old-groupon mode with a gt other than 1 or 2. The
		// screen is opened with startActivity, so no result comes back, unlike the unused list.
		if(ReleaseConfig.isOldGroupon(mActivity)){
			if(gt == 1){
				intent = new Intent(mActivity, MyGrouponTicketsActivityV2.class);
				intent.putExtra("cid", obj.optInt("cid"));
			}else if(gt == 2){
				intent = new Intent(mActivity, MyGrouponTicketsActivityV2.class);
				intent.putExtra("cid", obj.optInt("cid"));
			}
		}else{
			if(gt == 1){
				 intent = new Intent(mActivity, MyGrouponTicketsActivityV2.class);
				 intent.putExtra("cid", obj.optInt("cid"));
			 }else{
				 intent = new Intent(mActivity, MyGrouponTicketsActivityV2.class);
				 intent.putExtra("cid", obj.optInt("cid"));
			 }
		}


		if (intent != null){
			startActivity(intent);
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		// Example: with 10 tickets the footer sits at position 10, so a stop with visibleLastIndex
		// 10, more pages left and no request running asks for the next pi.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isUpData && !isLoading) {
			pi += 1;
			getData();
			loading.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: a first visible row of 3 and 8 visible rows give a last index of 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		
	}
}
