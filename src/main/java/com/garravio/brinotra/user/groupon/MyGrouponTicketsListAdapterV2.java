/*
 * Turns each ticket JSONObject in a shared list into a row view and reuses inflated rows through a
 * ViewHolder kept in the row's tag. The list reference is the same one the fragments append to, so
 * their notifyDataSetChanged calls show new pages without a new adapter.
 */
package com.garravio.brinotra.user.groupon;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import java.util.List;

import org.json.JSONObject;

public class MyGrouponTicketsListAdapterV2 extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<JSONObject> list;
	private Context context;
	private int ticketsListType;	
	private static final String TAG = "======== MyGrouponTicketsListAdapterV2 ========\n";
	
	public MyGrouponTicketsListAdapterV2(Context context,List<JSONObject> list, int ticketsListType) {
		this.context = context;
		// The list is kept by reference, so getCount and getView read whatever the owning fragment
		// has appended since.
		this.list = list;
		this.ticketsListType = ticketsListType;
		mInflater = LayoutInflater.from(context);

		Common.println(TAG);
	}
	
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Row ids are just the positions.
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		ViewHolder mViewHolder;
		// A recycled view without a ViewHolder tag is treated like a missing one and inflated
		// afresh.
		if (arg1==null||arg1.getTag()==null){
			mViewHolder = new ViewHolder();
			arg1 = mInflater.inflate(R.layout.my_groupon_tickets_list_item_v2, null);
			mViewHolder.left = (TextView)arg1.findViewById(R.id.left);
			mViewHolder.tagName = (TextView)arg1.findViewById(R.id.combination_groupon);
			mViewHolder.name = (TextView)arg1.findViewById(R.id.name);
			mViewHolder.time = (TextView)arg1.findViewById(R.id.time);
			mViewHolder.grouponBg = (RelativeLayout)arg1.findViewById(R.id.groupon_bg);
			mViewHolder.rightImg = (ImageView)arg1.findViewById(R.id.right);
			arg1.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder)arg1.getTag();
		}
		JSONObject object = list.get(arg0);
		Common.println(TAG + object);

		
		//团购标识
		if (object.optInt("gt")==1){
			// gt 1 shows the group icon, the tag label and the group background and hides the
			// right arrow; any other value uses the common style. Each branch sets all four views,
			// so a recycled row never keeps the look of a row with a different gt.
			mViewHolder.left.setBackgroundResource(R.drawable.ic_ticket_group);
			mViewHolder.tagName.setVisibility(View.VISIBLE);
			mViewHolder.grouponBg.setBackgroundResource(R.drawable.groupon_bg_v2);
			mViewHolder.rightImg.setVisibility(View.GONE);
		}else{
			mViewHolder.left.setBackgroundResource(R.drawable.ic_ticket_common);
			mViewHolder.tagName.setVisibility(View.GONE);
			mViewHolder.grouponBg.setBackgroundResource(R.drawable.groupon_default_bg_v2);
			mViewHolder.rightImg.setVisibility(View.VISIBLE);
		}
		
		//名称
		String t = object.optString("t");
		// Falls back to "cn" when "t" is missing or empty.
		if (TextUtils.isEmpty(t)){
			mViewHolder.name.setText(object.optString("cn"));
		}else{
			mViewHolder.name.setText(t);
		}
			
		//时间
		mViewHolder.time.setText(context.getResources().getString(R.string.my_groupon_tickets_list_adapter_v2_validity_period)+ Common.formatDateTime(object.optString("et"), "yyyy.MM.dd"));
		
		
		// The time line is the validity label followed by "et", formatted as yyyy.MM.dd by
		// Common.formatDateTime.
		return arg1;
	}
	
	/**
	 * Holds the row's child views after the first lookup, stored as the row's tag.
	 */
	class ViewHolder{
		public TextView name, time, left, tagName;
		public RelativeLayout grouponBg;
		public ImageView rightImg;
		
	}

}
