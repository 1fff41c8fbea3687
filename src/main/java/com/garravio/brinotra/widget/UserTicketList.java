/*
 * Narrows TicketList's shop logo getter to NetworkImageView; the cast throws if the inherited view
 * is of another type.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A ticket row of the user's own tickets: the ticket row, its shop logo loaded from the network.
 */
public class UserTicketList extends TicketList {
	public UserTicketList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public NetworkImageView getShopLogo() {
		return (NetworkImageView) super.getShopLogo();
	}
}
