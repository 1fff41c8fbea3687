/*
 * Fills header grid cells with an icon fetched through DownImage and a name. The icon size is an
 * eighth of Common.getWidth(context), with integer division dropping any remainder. For a width of
 * 1080, both dimensions are 135.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.ShopListConfigDataApiEntity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;
import com.android.volley.toolbox.NetworkImageView;

public class ShopHeaderGirdAdapter extends QuickAdapter<ShopListConfigDataApiEntity.Tl> {

	public ShopHeaderGirdAdapter(Context context) {
		super(context, R.layout.item_view_shop_header_gird);
	}

	@Override
	protected void convert(BaseAdapterHelper helper, ShopListConfigDataApiEntity.Tl item) {
		NetworkImageView logo = (NetworkImageView) helper.getView(R.id.imageView_ico);
		int width = Common.getWidth(context) / 8;
		// Each bind builds a new DownImage from the context to get its image loader, while the
		// download call itself goes through DownImage.getInstance().
		DownImage.getInstance().batchDownloadImg(
				new DownImage(context).getImageLoader(), logo,
				item.getIcon(), width, width, 0, 100);
		helper.setText(R.id.textView_name, item.getName());
	}
}
