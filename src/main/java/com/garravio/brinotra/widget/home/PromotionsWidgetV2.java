package com.garravio.brinotra.widget.home;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The menu home's poster (item_promotions_v2): the same widget as PromotionsWidget in its own
 * layout.
 */
public class PromotionsWidgetV2 extends PromotionsWidget {
	public PromotionsWidgetV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
