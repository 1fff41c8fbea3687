/*
 * Pages through ticket list type 1 the same way as the history tab, but it uses the footer's
 * visibility as the pending-request guard instead of a flag. onActivityCreated wires the views,
 * binds MyGrouponTicketsListAdapterV2 to a list that is only appended to, and requests page 1.
 * setData appends each page's "d" rows until the list size equals the total "c". Tapping a ticket
 * opens MyGrouponTicketsActivityV2 through the activity with UNUSED_REFUND, and
 * MyGrouponTicketsMainActivity rebuilds this fragment when that screen returns 1000.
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

public class MyGrouponTicketsUnusedFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{
	
	/**
	 * Request code used when opening a ticket from the unused list
	 */
	public static final int UNUSED_REFUND = 3000;
	
	private View view;
	private Activity mActivity;
	private ListView mListView;
	private MyGrouponTicketsListAdapterV2 adapter;
	private List<JSONObject> mList;
	private LoadingView mLoadingView;
	private View listviewFooter, loading;
	/**
	 * Last row on screen, footer included, as computed by onScroll.
	 */
	private int visibleLastIndex = 0;
	
	/**
	 * pi is the 1-based page number sent to the server and ps is the page size. pi rises with each
	 * page that a scroll starts and falls back after a page fails.
	 */
	private int pi = 1;
	private int ps = 10;
	/**
	 * Turned off once the appended rows reach the server total "c"; after that the footer never
	 * starts another request.
	 */
	private boolean isUpData = true;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		getViews();
		setAdapter();
		// getViews needs the view from onCreateView, setAdapter needs the ListView found there,
		// and getData needs both.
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
		// The footer is added before setAdapter, which older ListView versions require.
		mListView.addFooterView(listviewFooter);
		
		mLoadingView = (LoadingView)view.findViewById(R.id.loadingpage);
		
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getData();
			}
		});
		
		mListView.setOnScrollListener(this);
		mListView.setOnItemClickListener(this);
		
	}
	
	private void setAdapter(){
		mList = new ArrayList<JSONObject>();
		adapter = new MyGrouponTicketsListAdapterV2(mActivity, mList, 1);
		mListView.setAdapter(adapter);
	}
	
	private void setData(final String postValue){
		try {
			mLoadingView.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			JSONObject object = new JSONObject(postValue);
			// Rows are appended only when CheckCallback returns 1; otherwise the server message is
			// shown and the list is untouched.
			if (CheckCallback.checkHttpResult(mActivity, object)==1){
				if (object.optJSONArray("d").length()>0){
					for (int i=0; i<object.optJSONArray("d").length(); i++){
						mList.add(object.optJSONArray("d").getJSONObject(i));
					}
					// Example: "c" 15 with ps 10 gives sizes of 10 and then 15, and the second
					// page ends paging.
					if (mList.size()==object.optInt("c")){
						isUpData = false;
					}
				}else{
					// An empty page shows the no-orders text through the loading view and appends
					// nothing.
					mLoadingView.setNoData(getResources().getString(R.string.my_groupon_tickets_unused_fragment_not_order));	
				}
			}else{
				mLoadingView.setMessage(CheckCallback.getMessage(mActivity, object));
			}
			adapter.notifyDataSetChanged();
		} catch (JSONException e) {
			// JSON that cannot be parsed is only logged, leaving the list and pi as they were.
			e.printStackTrace();
		}
	}
	
	private void getData(){
		if (pi==1){
			mLoadingView.setShowLoading(true);
		}
		Map<String, String> map = new HashMap<String, String>();
		// "t" 1 selects the unused tickets; the history tab sends 3 to the same endpoint.
		map.put("t", "1");
		map.put("pi", pi+"");
		map.put("ps", ps+"");
		
		WebAPI.getInstance(mActivity).requestPost(Constant.GET_GROUPON_TICKETS_LIST, map, new Response.Listener<String>() {
	
			@Override
			public void onResponse(String obj) {
				setData(obj);
				Common.println(obj);
			}
		}, new Response.ErrorListener() {
	
			@Override
			public void onErrorResponse(VolleyError error) {
				// pi steps back after a failed page, so a retry requests that page again.
				mLoadingView.setShowLoading(false);				
				// Hiding the footer here also clears the pending-request guard that
				// onScrollStateChanged checks.
				loading.setVisibility(View.GONE);
				if (pi > 1){
					pi -= 1;
				}
			}
		});
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The footer row's position is past the last ticket, so a tap on it is ignored.
		if (arg2 >= mList.size()){
			return;
		}
		JSONObject obj = mList.get(arg2);
		int gt = obj.optInt("gt");
		Intent intent = null;
		//是否使用新的团购卷对接方式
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
		// intent stays null only in old-groupon mode with a gt other than 1 or 2.
		if (intent == null){
			return;
		}
		// The screen is started on the activity, not the fragment, so the result goes to
		// MyGrouponTicketsMainActivity.onActivityResult.
		mActivity.startActivityForResult(intent, UNUSED_REFUND);
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
		// The footer is set visible right after each later-page request, and setData and the error
		// handler hide it again, so a visible footer means a request is still pending. Example:
		// with 10 tickets the footer is at position 10, so an idle stop with visibleLastIndex 10
		// loads page pi + 1.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && isUpData
				&& loading.getVisibility() != View.VISIBLE) {
			pi += 1;
			getData();
			loading.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: a first visible row of 2 and 9 visible rows give a last index of 10.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
		
	}
}
