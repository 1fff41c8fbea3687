/*
 * Menu screen for three card categories. Each row opens MallVipLineOrDiscountOrIntenerActivity
 * with a different boolean extra set to true, and the header's left button closes the screen.
 */
package com.garravio.brinotra.vipcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

/**
 * 所有卡列表
 * 
 */
public class MallVipBindCardActivity extends BaseActivity implements
		View.OnClickListener {
	private Header header;
	
	/**
	 * One row per category, all routed through this activity's onClick.
	 */
	private LinearLayout lineEntityCardLin,wsInternetCardLin,discountCardLin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bind_card_list);
        getViews();
        // Listeners are attached after getViews, since they use the views it looks up.
        setOnClickListener();
    }

    private void setOnClickListener() {
		header.setLeftClickListener(this);
		lineEntityCardLin.setOnClickListener(this);
		wsInternetCardLin.setOnClickListener(this);
		discountCardLin.setOnClickListener(this);
	}

	private void getViews() {
		header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.mall_vip_bind_card_activity_my_bind_card);
		lineEntityCardLin = (LinearLayout) findViewById(R.id.line_entity_card_lin);
		wsInternetCardLin = (LinearLayout) findViewById(R.id.ws_internet_card_lin);
		discountCardLin = (LinearLayout) findViewById(R.id.discount_card_lin);
	}

	@Override
	public void onClick(View v) {
		// The target screen gets exactly one of isLine, isIntenet or isDiscount, spelled as here,
		// so it has to read these same keys.
		int id = v.getId();
		if (id == R.id.line_entity_card_lin) {
			Intent linIntent = new Intent(MallVipBindCardActivity.this,
					MallVipLineOrDiscountOrIntenerActivity.class);
			linIntent.putExtra("isLine", true);
			startActivity(linIntent);
		} else if (id == R.id.ws_internet_card_lin) {
			Intent intentIntent = new Intent(MallVipBindCardActivity.this,
					MallVipLineOrDiscountOrIntenerActivity.class);
			intentIntent.putExtra("isIntenet", true);
			startActivity(intentIntent);
		} else if (id == R.id.discount_card_lin) {
			Intent disIntent = new Intent(MallVipBindCardActivity.this,
					MallVipLineOrDiscountOrIntenerActivity.class);
			disIntent.putExtra("isDiscount", true);
			startActivity(disIntent);
		} else if (id == R.id.new_back) {
			// Back arrives here with id new_back, through the header's left click listener.
			this.finish();
		}
	}

}
