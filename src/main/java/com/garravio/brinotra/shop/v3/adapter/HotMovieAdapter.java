/*
 * Shows movie posters in a gallery, loading each image through the shared DownImage ImageLoader
 * after getURLpng2jpg rewrites the poster url. seletedPosition starts at 0 and marks the poster
 * drawn at full size. setSeletedPosition stores a new position and calls notifyDataSetChanged, so
 * every visible row is bound again and the other rows shrink.
 */
package com.garravio.brinotra.shop.v3.adapter;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.HotMovieApiEntity;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

public class HotMovieAdapter extends
		QuickAdapter<HotMovieApiEntity.HotMovieEntity> {
	/**
	 * Taken once in the constructor from the DownImage instance and reused for every row's
	 * download.
	 */
	private ImageLoader loader;
	private int seletedPosition=0;
	
	public int getSeletedPosition() {
		return seletedPosition;
	}
	public void setSeletedPosition(int seletedPosition) {
		this.seletedPosition = seletedPosition;
		// Without this rebind, the old and new selected rows would keep their earlier scale and
		// alpha.
		notifyDataSetChanged();
	}
	public HotMovieAdapter(Context context) {
		super(context, R.layout.item_view_movie_list_gallery);
		loader=DownImage.getInstance(context).getImageLoader();
	}
	
	@Override
	protected void convert(BaseAdapterHelper helper, HotMovieApiEntity.HotMovieEntity item) {
		String imgurl = DownImage.getInstance(context).getURLpng2jpg(
				item.getP());
	    NetworkImageView imageview_movie=(NetworkImageView)helper.getView().findViewById(R.id.imageView_movie);
		DownImage.getInstance(context).batchDownloadImg(loader,
				imageview_movie, imgurl, 300, 400);
		// Rows other than the selected one are dimmed to 0.8 alpha and shrunk to 85% over 100 ms.
		// The selected row is reset to full alpha and scale, so a recycled view drops an earlier shrink.
		if(helper.getPosition()!=seletedPosition){
			imageview_movie.setAlpha(0.8f);
			// Each bind of an unselected row starts a new animation from scale 1. A row that is
			// bound again while already shrunk therefore jumps back to full size and shrinks
			// again.
			AnimatorSet set = new AnimatorSet();  
			set.playTogether(
				ObjectAnimator.ofFloat(imageview_movie, "scaleX", 1f,0.85f),
				ObjectAnimator.ofFloat(imageview_movie, "scaleY", 1f,0.85f));    
			set.setDuration(100);
			set.start();
		}else{
			imageview_movie.setAlpha(1f);
			ViewHelper.setScaleX(imageview_movie, 1f);
			ViewHelper.setScaleY(imageview_movie, 1f);
		}
	}
}
