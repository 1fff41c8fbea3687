/*
 * Caches a list adapter's inflated row view and its child views: get either inflates a new layout
 * or recovers the holder stored in the recycled view's tag, and getView looks each child up once
 * by id and keeps it in a SparseArray. The setters return the holder so calls can be chained after
 * get.
 */
package com.garravio.webcore.qr.photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {

	private final SparseArray<View> mViews;
	private View mConvertView;
	private int mPosition;

	private ViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		this.mPosition = position;
		this.mViews = new SparseArray<View>();
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);

		mConvertView.setTag(this);
	}

	/**
	 * On reuse, layoutId is ignored and the tag is assumed to be a ViewHolder, so a recycled view
	 * must come from this class with the same layout.
	 */
	public static ViewHolder get(Context context, View convertView,
			ViewGroup parent, int layoutId, int position) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder(context, parent, layoutId, position);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.mPosition = position;
		}
		return holder;
	}


	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * Looks up a child view of the convert view, caching it by id.
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}


	public ViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}


	public ViewHolder setImageResource(int viewId, int resId) {
		ImageView view = getView(viewId);
		view.setImageResource(resId);
		return this;
	}


	public ViewHolder setImageBitmap(int viewId, Bitmap bm) {
		ImageView view = getView(viewId);
		view.setImageBitmap(bm);
		return this;
	}

	/**
	 * Hands the url and the cached ImageView to ImageLoader; the holder does no loading itself.
	 */
	public ViewHolder setImageByUrl(int viewId, String url) {
		ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage(url,
				(ImageView) getView(viewId));
		return this;
	}


	public int getPosition() {
		return mPosition;
	}

}
