/*
 * Overlay that stacks a loading panel with a frame animation, a load-failed panel and a no-data
 * panel. Each setter makes the overlay visible and picks which panels show. The setters clear
 * click listeners on the loading and no-data panels, while the listener set on the failed panel
 * through setOnLoadFailClickListener is kept.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

public class LoadingView extends FrameLayout {
	private Context context;
	public LinearLayout loadingView;
	public LinearLayout loadfailedView;
	public LinearLayout noDataView;
	public TextView noDataText;
	public MetaballView metaballView;
	public ImageView imageView;
	public AnimationDrawable draw;

	
	/**
	 * This constructor inflates the same layout as the attribute constructor, so the panel fields
	 * are set.
	 */
	public LoadingView(Context context) {
		this(context, null);
		this.context = context;
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService (Context.LAYOUT_INFLATER_SERVICE) ;
		mInflater.inflate(R.layout.common_loading,this);
		loadingView = (LinearLayout) findViewById(R.id.common_loading);
		// An alpha of 200 out of 255 leaves the loading panel's background partly see-through.
		loadingView.getBackground().setAlpha(200);
		loadfailedView = (LinearLayout) findViewById(R.id.common_loadfail);
		noDataView = (LinearLayout) findViewById(R.id.common_nodata);
		noDataText = (TextView) findViewById(R.id.common_nodata_text);
		imageView = (ImageView) findViewById(R.id.common_loading_anim);
		imageView.setBackgroundResource(R.drawable.loading_animation);        
		draw = (AnimationDrawable) imageView.getDrawable();        
		// The animation is started once here; no method below stops or restarts it.
		draw.start();  
	}
	
	/**
	 * Unlike setNoData, this shows the no-data text and the loading panel together.
	 */
	public void setMessage(String message){
		loadingView.setOnClickListener(null);
		noDataView.setOnClickListener(null);
		setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.VISIBLE);
		noDataText.setText(message);
		loadingView.setVisibility(View.VISIBLE);
		loadfailedView.setVisibility(View.GONE);
	}
	
	/**
	 * Keeps the current no-data text, unlike setNoData(String).
	 */
	public void setNoData(){
		loadingView.setOnClickListener(null);
		noDataView.setOnClickListener(null);
		setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
		loadfailedView.setVisibility(View.GONE);
	}
	/**
	 * 设置无数据时默认显示字样
	 * @param str
	 */
	public void setNoData(String str){
		loadingView.setOnClickListener(null);
		noDataView.setOnClickListener(null);
		setVisibility(View.VISIBLE);
		noDataView.setVisibility(View.VISIBLE);
		noDataText.setText(str);
		loadingView.setVisibility(View.GONE);
		loadfailedView.setVisibility(View.GONE);
	}
	
	public void setShowLoading(boolean loading){
		loadingView.setOnClickListener(null);
		noDataView.setOnClickListener(null);
		setVisibility(View.VISIBLE);
		// true shows the loading panel and false the failed panel; the no-data panel is hidden in
		// both cases.
		if(loading){
			loadingView.setVisibility(View.VISIBLE);
			loadfailedView.setVisibility(View.GONE);
		}else{
			loadingView.setVisibility(View.GONE);
			loadfailedView.setVisibility(View.VISIBLE);
		}
		noDataView.setVisibility(View.GONE);
	}
	
	public void setOnLoadFailClickListener(View.OnClickListener listener){
		loadfailedView.setOnClickListener(listener);
	}
}
