/*
 * Binds shop list rows: a logo loaded asynchronously, a describe line, an optional tag badge, a
 * like count, deal flags, a queue block and a movie count block. When getSts is 0, tapping the
 * queue button opens a web line-up page for the shop. Tapping the location icon opens MapActivity
 * with the shop's id, floor and names. mContext keeps the constructor's context for starting the
 * map screen.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.MerchantEntity;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public class MerchantAdapter extends QuickAdapter<MerchantEntity> {
	private Context mContext;

	public MerchantAdapter(Context context) {
		super(context, R.layout.item_view_shoplist);
		mContext = context;
	}
	
	private String getShopDescribe(MerchantEntity item) {
		// Joins getCn, three spaces, getF, a space and getDn, and drops the spacer when getCn is
		// empty. For example, "Food", "3F" and "North" give "Food   3F North", while an empty
		// getCn gives "3F North". The StringBuffer constructor throws if getCn is null.
		StringBuffer sb = new StringBuffer(item.getCn());
		if (sb.length() > 0) {
			sb.append("   ");
		}
		sb.append(item.getF());
		sb.append(" ");
		sb.append(item.getDn());
		return sb.toString();
	}


	@Override
	protected void convert(BaseAdapterHelper helper, final MerchantEntity item) {
		final ImageView imageView_shop_logo=(ImageView)helper.getView().findViewById(R.id.imageView_shop_logo);
		// An empty or null url clears the tag, so a download still pending for this recycled view
		// no longer matches, and the default head image is shown.
		if(TextUtils.isEmpty(item.getP())){
			imageView_shop_logo.setTag(R.id.imageView_shop_logo, null);
			imageView_shop_logo.setImageResource(R.drawable.ic_brinotra_head);
		}else{
			// The view is tagged with its url, so a response for a row that has since been recycled
			// is ignored. Each bitmap is scaled to 120 by 120 pixels.
			final String logoUrl = item.getP();
			imageView_shop_logo.setTag(R.id.imageView_shop_logo, logoUrl);
			// The default image goes in first, so the row never shows the previous row's logo
			// while the new one loads.
			imageView_shop_logo.setImageResource(R.drawable.ic_brinotra_head);
			DownImage.getInstance(context).singleDownloadImgFull(logoUrl, new ImageLoader.ImageListener() {
	            @Override
	            public void onErrorResponse(VolleyError arg0) {
	                if (logoUrl.equals(imageView_shop_logo.getTag(R.id.imageView_shop_logo))) {
	                    imageView_shop_logo.setImageResource(R.drawable.ic_brinotra_head);
	                }
	            }
	            @Override
	            public void onResponse(final ImageLoader.ImageContainer response,
	                                   boolean isImmediate) {
	                if (response != null
	                        && response.getBitmap() != null
	                        && logoUrl.equals(imageView_shop_logo.getTag(R.id.imageView_shop_logo))) {
	                    final Bitmap bitmap =Bitmap.createScaledBitmap(response.getBitmap(), 120, 120,false);
	                    imageView_shop_logo.setImageBitmap(bitmap);
	                }
	            }
	        });
		}
		
		String describe = getShopDescribe(item);
		helper.setText(R.id.textView_describe, describe);
		
		String tns=item.getTns();
		// Empty tag text hides the badge. Otherwise the badge shows the text, and its background
		// comes from getTnsc when that is non-empty. Color.parseColor takes forms such as
		// "#RRGGBB" and throws IllegalArgumentException on text it cannot parse.
		if(TextUtils.isEmpty(tns)){
			helper.setVisible(R.id.textview_tns, false);
		}else{
			Common.println("color = " + item.getTnsc());
			helper.setVisible(R.id.textview_tns, true);
			helper.setText(R.id.textview_tns, tns);
			if (!TextUtils.isEmpty(item.getTnsc())) {
				helper.setBackgroundColor(R.id.textview_tns,
						Color.parseColor(item.getTnsc()));
			}
		}
		
		// A count of 0 or less hides both the like text and the like icon.
		boolean hasLikes=item.getLc() > 0;
		helper.setVisible(R.id.textView_like_count, hasLikes);
		helper.setVisible(R.id.imageView_zan, hasLikes);
		if (hasLikes) {
			helper.setText(R.id.textView_like_count, item.getLc() + "");
		}
		
		helper.setText(R.id.textView_shop_name, item.getN());
		// Each flag icon is shown only when its value equals 1.
		helper.setVisible2(R.id.imageView_tuan, item.getHg() == 1);
		helper.setVisible2(R.id.imageView_hui, item.getHp() == 1);
		
		// A getIlu of 1 shows the queue block. Inside it, a getSts of 0 styles textView_linhao as
		// active and gives it a listener that opens the line-up page. Any other value styles the
		// button as disabled.
		boolean isShowPai = item.getIlu() == 1;
		helper.setVisible2(R.id.imageView_pai, isShowPai);
		helper.setVisible2(R.id.relativeLayout_pai, isShowPai);
		if (isShowPai) {
			if (item.getSts() == 0) {
				helper.setBackgroundRes(R.id.textView_linhao,
						R.drawable.shop_list_button_border);
				helper.setTextColor(R.id.textView_linhao, Color.parseColor("#46aace"));
				helper.setOnClickListener(R.id.textView_linhao, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent=new Intent(context,NewWebViewActivity.class);
						// Constant.APP_LAPP_URL followed by the Food/LineUp path, with the shop id
						// as the shopid query parameter.
						String url=Constant.APP_LAPP_URL+"Food/LineUp?shopid="+item.getId();
						intent.putExtra("url",url);
						context.startActivity(intent);
					}
				});
				helper.setText(R.id.textView_pai_count, "");
				helper.setText(R.id.textView_stsd, item.getStsd());
			} else {
				helper.getView(R.id.textView_linhao).setClickable(false);
				helper.setText(R.id.textView_pai_count, "");
				helper.setText(R.id.textView_stsd, item.getStsd());
				helper.setBackgroundRes(R.id.textView_linhao,
						R.drawable.shop_list_button_border_distable);
				helper.setTextColor(R.id.textView_linhao, Color.parseColor("#b7bdbd"));
			}

		}
		
		// Shown only for a positive getCc. The count goes into textView_pai_count with 部 appended,
		// which overwrites the empty text the queue block may have set above.
		boolean isShowPiao=item.getCc() > 0;
		helper.setVisible2(R.id.imageView_piao, isShowPiao);
		helper.setVisible2(R.id.relativeLayout_piao, isShowPiao);
		if(isShowPiao){
			helper.setText(R.id.textView_pai_count, item.getCc() + "部");
		}
		helper.setOnClickListener(R.id.imageView_location, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMapActivity(item);
			}
		});
	}
	
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets mContext start the activity even when it is not an Activity.
	 * CLEAR_TOP brings back an existing MapActivity in the task and closes the activities above it
	 * instead of stacking another.
	 */
	private void startMapActivity(MerchantEntity entity) {
		Intent i = new Intent(mContext, MapActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		i.putExtra("sid", entity.getId());// 店铺ID
		i.putExtra("floor", entity.getFid());
		i.putExtra("strShopName", entity.getN());
		i.putExtra("floorname", entity.getF());
		mContext.startActivity(i);
	}
}
