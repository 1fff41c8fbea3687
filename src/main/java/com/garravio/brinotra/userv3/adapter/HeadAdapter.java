/*
 * Supplies eight built-in avatar drawables to an adapter-backed view such as a grid or list.
 * getCount sizes the view from the array, and getView inflates or reuses a cell and shows the
 * drawable at its position. getItem or getHeadItem map a chosen position back to its resource id.
 */
package com.garravio.brinotra.userv3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garravio.brinotra.R;

public class HeadAdapter extends BaseAdapter{
    private Context context;
	/**
	 * Position i always shows head[i], and getItemId returns the position itself, so the array
	 * order is the only link between a position and its drawable; an index outside 0 to 7 throws.
	 */
	private int head[] = new int[] { 
			R.drawable.icon_system_header_1,
			R.drawable.icon_system_header_2,
			R.drawable.icon_system_header_3, 
			R.drawable.icon_system_header_4,
			R.drawable.icon_system_header_5,
			R.drawable.icon_system_header_6,
			R.drawable.icon_system_header_7,
			R.drawable.icon_system_header_8 }; 
	
	public HeadAdapter(Context context){
		super();
		this.context = context;
	}

	@Override
	public int getCount() {
		return head.length;
	}

	@Override
	public Object getItem(int arg0) {
		return head[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	public int getHeadItem(int index){
		return head[index];
	} 

	public final class ViewHolder{
		private ImageView img;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder;
		// A recycled view with no tag was not built here, so it is inflated fresh rather than cast
		// to a ViewHolder.
		if (convertView == null || convertView.getTag() == null){
			mHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.account_img_layout, null);
			mHolder.img = (ImageView) convertView.findViewById(R.id.account_img_header);
			convertView.setTag(mHolder);
		}else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		mHolder.img.setImageResource(head[position]);
		return convertView;
	}

	
}
