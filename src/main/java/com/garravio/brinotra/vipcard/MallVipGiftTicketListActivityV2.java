/*
 * Hosts MallVipGiftTicketFragment with its back arrow enabled, placing it in the R.id.holder
 * container of this activity's layout.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;

public class MallVipGiftTicketListActivityV2 extends BaseFragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_vip_gift_ticket_list);
		repalceFragment(R.id.holder,
				MallVipGiftTicketFragment.newInstance(true));
	}

}
