/*
 * Builds a horizontal row of cinema cards from the GET_CINEMA_LIST response and reports the
 * selected cinema to an ISelectCinemalItemListener. init stores the listener and the LoadingView,
 * inflates the layout and starts the request. The response appends the entries of the "d" array to
 * mArrayList. Cards are built only when there is more than one cinema, but the first entry is
 * always reported as the initial selection when any exist. Taps compare the stored sid with the
 * tapped card's sid to ignore reselection, and the selected card is drawn larger.
 */
package com.garravio.brinotra.movie;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CinemaList {
	private Context context;
	private LoadingView mLoadingView;
	private ISelectCinemalItemListener listener;
	private LinearLayout lin;
	private ArrayList<JSONObject> mArrayList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * sid of the currently selected cinema. It stays -1 until the first report, so a tap on any
	 * card with a different sid triggers a selection.
	 */
	private int sid = -1;
	/**
	 * Passed to the listener: false for the initial report after loading and true for a selection
	 * made by a tap.
	 */
	boolean isRemove = false;
	public CinemaList(Context context) {
		super();
		this.context = context;
		mInflater=LayoutInflater.from(context);
		mImageLoader = new DownImage(context).getImageLoader();
	}
	public View init(LoadingView mLoadingView,ISelectCinemalItemListener listener) {
		this.listener = listener;
		this.mLoadingView = mLoadingView;
		mArrayList=new ArrayList<JSONObject>();
		// Tapping the failure view re-runs the same request.
		mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getData();
			}
		});
		// The view is inflated without a parent, so the caller must attach the returned view
		// itself.
		View view = mInflater.inflate(R.layout.cinema_list, null);
		getViews(view);
		getData();
		return view;
	}
	
    /*
     * 初始化
     * */
    private void getViews(View view) {
		lin = (LinearLayout) view.findViewById(R.id.lin);
		
	}
    /**
     * 获取电影院列表
     */
    private void getData(){
    	mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
		WebAPI.getInstance(context).requestPost(Constant.GET_CINEMA_LIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
            	// On success the whole loading view is hidden; the error path only turns its
            	// loading state off.
            	mLoadingView.setVisibility(View.GONE);
            	Common.println(result);
                try {
                	JSONObject jsonObject=new JSONObject(result);
                	// A missing "d" array gives zero iterations, which leaves the list empty, so
                	// neither the cards nor the listener are touched.
                	for(int i=0;jsonObject.optJSONArray("d")!=null&&i<jsonObject.optJSONArray("d").length();i++){
                		mArrayList.add(jsonObject.optJSONArray("d").optJSONObject(i));
                	}
                	// With exactly one cinema no card row is built, but the next block still
                	// reports it to the listener.
                	if(mArrayList.size()>1){
        				initHorizontalScrollView(mArrayList);
        				getSeclectView(0);
        			}
                	if(mArrayList.size()>0){
                		// Storing the first sid means a later tap on the first card counts as a
                		// reselection and doesn't fire the listener again.
                		sid = mArrayList.get(0).optInt("sid");
                		listener.onSelectCinemalItem(0,isRemove,mArrayList.get(0));
                	}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        }, new Response.ErrorListener() {
            
            @Override
            public void onErrorResponse(VolleyError arg0) {
            	mLoadingView.setShowLoading(false);
            }
        });
    }
    /**
     * 设置电影院布局
     * @param mArrayList
     */
	private void initHorizontalScrollView(ArrayList<JSONObject> mArrayList) {
		for(int i=0;i<mArrayList.size();i++){
			final JSONObject jsonObject = mArrayList.get(i);
			// Each card's view id is its list index, and the click handler uses v.getId() to look
			// up the cinema in mArrayList.
			View view = setHorizontalScrollViewData(i,jsonObject);
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(sid != mArrayList.get(v.getId()).optInt("sid")){
						sid = mArrayList.get(v.getId()).optInt("sid");
						isRemove=true;
						getSeclectView(v.getId());
						listener.onSelectCinemalItem(v.getId(),isRemove,mArrayList.get(v.getId()));
					}else{
						isRemove=false;
					}
				}
			});
			lin.addView(view);
		}
	}
	private View setHorizontalScrollViewData(int index,JSONObject jsonObject){
		View view = mInflater.inflate(R.layout.cinema_list_item, null);
		view.setId(index);
		NetworkImageView img = (NetworkImageView) view.findViewById(R.id.img);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView address = (TextView) view.findViewById(R.id.address);
		
		name.setText(jsonObject.optString("sn"));
		address.setText(jsonObject.optString("bid")+jsonObject.optString("fn"));
		/**设置布局参数**/
		int width = Common.getWidth(context)/2-20; 
		int height = (int)(width*0.6); 
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,height);
		view.setLayoutParams(lp);
		
		HomeWidgetUtil.getInstance().setImage(context, mImageLoader, img, jsonObject.optString("logo"), 80, 80);
		
		return view;
	}
	/**
	 * 设置选中电影院
	 * @param visible
	 */
	public void setArrowVisible(int visible,int index){
		for(int i=0;i<lin.getChildCount();i++){
			View view = lin.getChildAt(i);
			
			ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
			
			if(i == index){
				arrow.setVisibility(visible);
			}else{
				arrow.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * The card at index is enlarged with bigger text, and all other cards are reset to the base
	 * size and size_14 text.
	 */
	private void getSeclectView(int index){
		for(int i=0;i<lin.getChildCount();i++){
			View view = lin.getChildAt(i);
			ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView address = (TextView) view.findViewById(R.id.address);
			if(i == index){
				setLayoutParams(true,view);
				setTextSize(true,name);
				setTextSize(true,address);
			}else{
				setLayoutParams(false,view);
				setTextSize(false,name);
				setTextSize(false,address);
			}
		}
	}
	private void setTextSize(boolean  isBig,TextView text){
		
		if(isBig){
			// The enlarged size is derived from the view's current size, e.g. 14 sp becomes 17 sp,
			// so enlarging a card that is already enlarged grows it again.
			text.setTextSize(Common.px2sp(context, text.getTextSize())+3);
		}else{
			text.setTextSize(Common.px2sp(context, context.getResources().getDimension(R.dimen.size_14)));
		}
		
	}
	private void setLayoutParams(boolean isBig,View view){
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		if(isBig){
			// The card grows by 30 px from its current size, while the other branch recomputes the
			// base size from the screen width.
			lp.width += 30;
			lp.height += 30;
		}else{
			/**设置布局参数**/
			int width = Common.getWidth(context)/2-20; 
			int height = (int)(width*0.6); 
			lp.width = width;
			lp.height = height;
		}
	}
	/**
	 * Called once with index 0 after loading and again for each tap that changes the selected
	 * cinema.
	 */
	public interface ISelectCinemalItemListener{
		public void onSelectCinemalItem(int index,boolean isRemove,JSONObject jsonObject);
	}
}
