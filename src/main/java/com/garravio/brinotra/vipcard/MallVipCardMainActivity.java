/*
 * Hosts a card fragment picked by mall code and refreshes it when child screens report back.
 * onCreate reads mid and wfjs from the intent, and reads cn, imgUrl and mkt only when wfjs was
 * supplied. It packs these four values into a JSONObject and passes it with mid to the fragment
 * placed under tag "vip". onActivityResult reloads the fragment's card for result codes 600 and
 * REGISTER_CARD, and closes the screen on 6217 when no usable token is stored.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.garravio.brinotra.R;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.sns.SNSFragmentActivity;
import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

public class MallVipCardMainActivity extends SNSFragmentActivity {

	private FragmentTransaction ft;

    private MallVipCardFragmentV2 mVipCardFra;
    /**
     * Mall codes 97 and 185 both use MallVipCardFragmentV4 but keep it in separate fields; only
     * the field matching the branch taken in onCreate is set.
     */
    private MallVipCardFragmentV4 mVipCardFraV3;
	private MallVipCardFragmentV4 mVipCardFraV4;

      private int mid = -1;
 	private int wfjs = -1;
 	private String cn;
 	private String imgUrl;
 	private String mkt;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mall_vip_card_main);

		// Both extras default to -1 when absent; wfjs at -1 skips reading the card details.
		mid = getIntent().getIntExtra("mid", -1);
		wfjs = getIntent().getIntExtra("wfjs", -1);
		if (wfjs != -1) {
			cn = getIntent().getStringExtra("cn");
			imgUrl = getIntent().getStringExtra("imgUrl");
			mkt = getIntent().getStringExtra("mkt");
			Common.println("由我的卡包传入的卡号、卡样、mkt："+cn+", "+ imgUrl+", "+mkt);
		}
		
		//将wfjs，cn，imgUrl，mkt以JSON方式，通过fragment，传入下级activity
		JSONObject json = new   JSONObject();
		try {
			// JSONObject.put with a null value removes the key, so when wfjs is -1 the object
			// holds only "wfjs" and no cn, imgUrl or mkt.
			json.put("wfjs", wfjs);
			json.put("cn", cn);
			json.put("imgUrl", imgUrl);
			json.put("mkt", mkt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		//初始化fragment
		if (Common.checkMall(MallVipCardMainActivity.this)==97) {
			mVipCardFraV3 = new MallVipCardFragmentV4(true, mid, json);
			ft.replace(R.id.fragment_container, mVipCardFraV3,"vip");

		} else if(Common.checkMall(MallVipCardMainActivity.this) == 185){
			mVipCardFraV4 = new MallVipCardFragmentV4(true, mid, json);
			ft.replace(R.id.fragment_container, mVipCardFraV4,"vip");
		}
		else  {
			mVipCardFra = new MallVipCardFragmentV2(true, mid, json);
			ft.replace(R.id.fragment_container, mVipCardFra,"vip");
		}
		// commitAllowingStateLoss allows the commit even after state has been saved, at the cost
		// of losing the transaction if that state is restored.
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The switch is on resultCode, not requestCode, so any child screen that returns one of
		// these codes triggers the handling.
		switch (resultCode) {
		case 600:
			if (Common.checkMall(MallVipCardMainActivity.this)==97) {
				mVipCardFraV3.getMyVipCard();
			}else if (Common.getMid(this).equals("110")){
				mVipCardFraV4.getMyVipCard();
			} else {
				mVipCardFra.getMyVipCard();
			}
			if (data != null) {
				String sr = data.getStringExtra("sr");
				String wr = data.getStringExtra("wr");
				String wu = data.getStringExtra("wu");
				String au = data.getStringExtra("au");
			}

			break;
		case MallVipRegisterFragmentV5.REGISTER_CARD:
			if (Common.checkMall(MallVipCardMainActivity.this)==97) {
				mVipCardFraV3.getMyVipCard();
			}else if (Common.getMid(this).equals("110")){
				mVipCardFraV4.getMyVipCard();
			} else {
				mVipCardFra.getMyVipCard();
			}
			if (data != null) {
				String sr = data.getStringExtra("sr");
				String wr = data.getStringExtra("wr");
				String wu = data.getStringExtra("wu");
				String au = data.getStringExtra("au");
			}
			break;
		case 6217:
			// token lost: close when no valid token remains
			String strToken = UserData.getUserToken(MallVipCardMainActivity.this);
			// A null, empty or literal "null" token all count as signed out.
			if (strToken==null || "".equals(strToken) || "null".equals(strToken)) {
				finish();
			}
			break;
			
		}
		// super is still called so FragmentActivity can route results of requests that fragments
		// started.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
