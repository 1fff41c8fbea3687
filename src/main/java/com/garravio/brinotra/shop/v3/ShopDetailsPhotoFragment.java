/*
 * Shows one page of product cards inside a product-detail screen. newInstance packs the page
 * number, the whole product list as a Gson JSON string, the sizes and the page settings into the
 * fragment arguments, and onCreate reads them back into fields. onViewCreated then inflates one
 * card for each product on that page, makes each photo square and loads it through DownImage.
 * Tapping a photo builds a JSON array of every product and opens the photo viewer at the tapped
 * one. Cards are drawn only when the list is non-empty and the page number does not exceed the
 * page count.
 */
package com.garravio.brinotra.shop.v3;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragment;
import com.garravio.brinotra.entity.NewProductApiEntity;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.v2.McTextView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopDetailsPhotoFragment extends BaseFragment{
	
	/**
	 * Argument keys shared by newInstance and onCreate, so a value written under one key must be
	 * read under the same key.
	 */
	private static final String ARG_KEY_NUM = "num";
	private static final String ARG_KEY_COUNT = "iCount";
	private static final String ARG_KEY_ITEM = "iItem";
	private static final String ARG_KEY_MARGIN = "iMarginWidth";
	private static final String ARG_KEY_ITEM_WIDTH = "iItemWidth";
	private static final String ARG_KEY_DATA = "data";
	private Activity mActivity;
	/**
	 * One-based page index: page 1 starts at product 0, and the value from the arguments replaces
	 * the default.
	 */
	private int mNum = 1;
	private LinearLayout mShopdetailsPohotoLayout; // card ui layout
	/**
	 * Reassigned for each card in the loop, so after drawing it holds only the last card's layout.
	 */
	private LinearLayout mShopdetailsPohotoitem; // card ui layout
	private List<NewProductApiEntity.NewProductEntity> data;
	/**
	 * Page count; a page whose number is greater than this draws nothing.
	 */
	private int iCount = 0;
	private int iMarginWidth = 0;
	private int iItemWidth = 0;
	/**
	 * Products per page, used both as the page stride and as the cap on cards per page.
	 */
	private int iItem = 0;
	
	/**
	 * The list travels as a JSON string in the Bundle, so the fragment can be rebuilt from its
	 * arguments alone; onCreate turns it back into entities.
	 */
	public static ShopDetailsPhotoFragment newInstance(int num, List<NewProductApiEntity.NewProductEntity> newProducts, int iMarginWidth, int iCount, int item, int iItemWidth) {
		ShopDetailsPhotoFragment fragment = new ShopDetailsPhotoFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_KEY_NUM, num);
		String data = new Gson().toJson(newProducts);
		bundle.putString(ARG_KEY_DATA, data);
		bundle.putInt(ARG_KEY_MARGIN, iMarginWidth);
		bundle.putInt(ARG_KEY_COUNT, iCount);
		bundle.putInt(ARG_KEY_ITEM, item);
		bundle.putInt(ARG_KEY_ITEM_WIDTH, iItemWidth);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shop_shopdetails_photo_v2;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mNum = getArguments().getInt(ARG_KEY_NUM);
		String data = getArguments().getString(ARG_KEY_DATA, "");
		// If the list cannot be restored, data may be null, which the check in onViewCreated
		// handles.
		this.data = new Gson().fromJson(data, new TypeToken<List<NewProductApiEntity.NewProductEntity>>(){}.getType());
		iMarginWidth = getArguments().getInt(ARG_KEY_MARGIN);
		iCount = getArguments().getInt(ARG_KEY_COUNT);
		iItem = getArguments().getInt(ARG_KEY_ITEM);
		iItemWidth = getArguments().getInt(ARG_KEY_ITEM_WIDTH);
		
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mShopdetailsPohotoLayout = (LinearLayout)findViewById(R.id.shopdetails_pohoto_layout_v2);
		ImageLoader mImageLoader = DownImage.getInstance().getImageLoader();
		if(data != null && !data.isEmpty()) {
			if(mNum <= iCount) {
				// Clears any cards already in the container so that redrawing the view does not
				// add duplicates.
				mShopdetailsPohotoLayout.removeAllViews();
				// The loop stops at iItem entries and also at the end of the list.
				// For example, with 10 products, iItem 4 and mNum 2 it draws products 4 to 7; with mNum 3
				// it draws 2. Items are read from index (mNum - 1) * iItem.
				for(int i = 0 ; i < data.size() - ((mNum - 1) * iItem) && i < iItem; i++){
					final NewProductApiEntity.NewProductEntity entity = data.get((mNum - 1) * iItem + i);
					// Inflated without a parent; its size comes from lp and is applied in addView
					// below.
					View itemView = LayoutInflater.from(mActivity).inflate(R.layout.shop_shopdetails_photoitem_v3,  null);
					final NetworkImageView shopdetails_pohotoitem_photo = (NetworkImageView)itemView.findViewById(R.id.shopdetails_pohotoitem_photo_v2);
					McTextView shopdetails_pohotoitem_photoname = (McTextView)itemView.findViewById(R.id.shopdetails_pohotoitem_photoname_v2);
					mShopdetailsPohotoitem = (LinearLayout)itemView.findViewById(R.id.shopdetails_pohotoitem_layout_v2);
					// Width iItemWidth with weight 1, so the card can also share spare space with
					// its siblings.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
					ViewGroup.LayoutParams para = shopdetails_pohotoitem_photo.getLayoutParams();  
					//高度小了1px会出现白缝，故加2像素误差
					para.height = lp.width-iMarginWidth+2;
					para.width = lp.width-iMarginWidth+2;
					shopdetails_pohotoitem_photo.setLayoutParams(para);
					mShopdetailsPohotoitem.setLayoutParams(lp);
					// The image is requested at the photo's final pixel size.
					DownImage.getInstance().batchDownloadImg(mImageLoader, shopdetails_pohotoitem_photo,entity.getP() , para.width, para.height);
					// The tag keeps the product id as an Integer, and the click handler matches
					// its string form against each product id.
					shopdetails_pohotoitem_photo.setTag(Integer.valueOf(entity.getId()));
					shopdetails_pohotoitem_photoname.setText(entity.getN());
					shopdetails_pohotoitem_photo.setOnClickListener(new View.OnClickListener() {  
			            @Override  
			            public void onClick(View v) {
			            	// The array covers the whole list, not just this page, so position is
			            	// an index into the full list and stays 0 if no id matches.
			            	JSONArray imgJsonArray = new JSONArray();
			            	int position = 0;
			            	for(int i = 0; i < data.size(); i++) {
			            		try {
			            			NewProductApiEntity.NewProductEntity entity = data.get(i);
				            		JSONObject jsonObject = new JSONObject();
				            		jsonObject.put("name", entity.getN());
				            		jsonObject.put("url", entity.getP());
				            		jsonObject.put("details", entity.getD());
				            		imgJsonArray.put(jsonObject);
				            		// If two products share an id, the later one sets the
				            		// position.
				            		if(shopdetails_pohotoitem_photo.getTag().toString().equals(entity.getId())){
				            			position = i;
				            		}
			            		}catch (JSONException e) {
			            			e.printStackTrace();
			            		}
			            	}
			            	// The tap is recorded as a user action before the viewer opens.
			            	Common.uploadBehavior(mActivity, UserActions.UserActionEnum.ShowBigPicAdd, mActivity.getLocalClassName());
			            	DownImage.getInstance().viewPhotos(imgJsonArray, position);
			            }  
			        });
					mShopdetailsPohotoLayout.addView(itemView, lp);
				}
			}
		}
	}
	
	/**
	 * Returns the page count passed to newInstance.
	 */
	public int getCount() {
		return iCount;
	}
}
