/*
 * Hosts a ShopListFragment whose category code and display name are chosen by the integer "item"
 * intent extra. Back presses go to the fragment first, and the WslfData flag is cleared only when
 * the fragment consumes one.
 */
package com.garravio.brinotra.shop;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.data.WslfData;
import com.garravio.brinotra.util.Common;

public class ShopListActivityV2 extends BaseFragmentActivity {
	private FragmentTransaction ft;
	private ShopListFragment mShopList;
	public int item = 0;
	public String searchStr;
	public static final String SHOP_FORMAT = "220";// 逛展
	public static final String TAO_SHOP_FORMAT = "240";// 淘货
	public static final String CHILD_SHOP_FORMAT = "190";// 亲子

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_list_v2);
		// The current field value 0 is the default, so a missing extra leaves item at 0.
		item = getIntent().getIntExtra("item", item);
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		mShopList = new ShopListFragment(true, this);
		Bundle bundle = new Bundle();

		Common.println("item ==" + item);
		// Values 1, 2 and 3 map to the three category constants; any other value leaves the bundle
		// empty, so the fragment gets no category.
		if (item == 1) {
			bundle.putString("category", SHOP_FORMAT);
			bundle.putString("categoryname", "逛展");
		} else if (item == 2) {
			bundle.putString("category", TAO_SHOP_FORMAT);
			bundle.putString("categoryname", "淘货");
		} else if (item == 3) {
			bundle.putString("category", CHILD_SHOP_FORMAT);
			bundle.putString("categoryname", "亲子");
		}
		mShopList.setArguments(bundle);
		ft.replace(R.id.fragment_shop_list, mShopList, "shoplost");
		// Allowing state loss lets the commit go through even if the activity's state has already
		// been saved, instead of throwing.
		ft.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mShopList != null) {
			// The event is consumed only when the fragment reports it handled back; otherwise the
			// default back behaviour runs.
			if (mShopList.onKeyDown()) {
				WslfData.setFlag(this, null);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
