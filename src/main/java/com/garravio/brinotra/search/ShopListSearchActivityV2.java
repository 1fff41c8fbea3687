/*
 * Shop result screen that hosts MerchantListFragment for either a tag keyword or a shop name
 * passed in the intent. The header shows whichever text was chosen. Tapping that text either
 * reopens SearchActivityV2 or just closes this screen, depending on a flag set by the launcher.
 */
package com.garravio.brinotra.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.shop.v3.MerchantListFragment;
import com.garravio.brinotra.widget.header.SearchHeaderV2;

public class ShopListSearchActivityV2 extends BaseFragmentActivity implements View.OnClickListener {

    private static final String INTENT_KEY = "searchKey";
    private   static final String INTENT_KEY_NAME = "name";
    private static final String INTENT_KEY_BACK = "isBackToSearchActivity";
    /**
     * Tag mode puts the keyword under searchKey, while luachByName uses name instead; onCreate
     * picks the mode by which of the two is non-empty.
     */
    public static void luachByTags(Activity context,String keyword,boolean isBackToSearchActivity){
        Intent intent = new Intent(context, ShopListSearchActivityV2.class);
        intent.putExtra(INTENT_KEY, keyword);
        intent.putExtra(INTENT_KEY_BACK,isBackToSearchActivity);
        context.startActivity(intent);
    }

    public static void luachByName(Activity context,String name,boolean isBackToSearchActivity){
        Intent intent = new Intent(context, ShopListSearchActivityV2.class);
        intent.putExtra(INTENT_KEY_NAME, name);
        intent.putExtra(INTENT_KEY_BACK,isBackToSearchActivity);
        context.startActivity(intent);
    }

	public SearchHeaderV2 mHeader;
	private boolean isBackToSearchActivity;
	private String searchStr,shopName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list_search_v2);

		mHeader = (SearchHeaderV2)findViewById(R.id.header);
		searchStr = getIntent().getStringExtra(INTENT_KEY);
		isBackToSearchActivity = getIntent().getBooleanExtra(INTENT_KEY_BACK,false);
        shopName = getIntent().getStringExtra(INTENT_KEY_NAME);
        // A non-empty name wins over the tag keyword, both for the header text and for which
        // fragment argument is filled. For example, luachByName(a, "x", false) leads to
        // newInstance("", "x", false, true, false).
        if(TextUtils.isEmpty(shopName)){
            mHeader.setSearchText(searchStr);
        }else{
            mHeader.setSearchText(shopName);
        }

		mHeader.setLeftClickListener(this);
		((View) mHeader.findViewById(R.id.search_right)).setVisibility(View.GONE);
        if(TextUtils.isEmpty(shopName)){
            repalceFragment(R.id.lin, MerchantListFragment.newInstance(searchStr,"",false,true,false));
        }else{
            repalceFragment(R.id.lin, MerchantListFragment.newInstance("",shopName,false,true,false));
        }

		findViewById(R.id.new_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only launches with the flag set to true reopen the search screen, passing
				// searchStr, which is null in name mode; otherwise finishing returns to whatever
				// screen started this one.
				if (isBackToSearchActivity) {
					SearchActivityV2.luach(ShopListSearchActivityV2.this,searchStr);
				} else {
					finish();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.new_back)
		  finish();
	}
}
