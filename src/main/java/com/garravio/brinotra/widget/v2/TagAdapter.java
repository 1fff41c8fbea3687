/*
 * Holds the tag items and, through getView, builds one view per item when a TagFlowLayout is given
 * the adapter.
 */
package com.garravio.brinotra.widget.v2;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tags of a TagFlowLayout: one view a tag.
 */
public abstract class TagAdapter<T> {
	private final List<T> data;

	public TagAdapter(List<T> data) {
		// A null list becomes an empty one; a given list is kept as it is, not copied.
		this.data = data == null ? new ArrayList<T>() : data;
	}

	public TagAdapter(T[] data) {
		this(new ArrayList<T>(Arrays.asList(data)));
	}

	public int getCount() {
		return data.size();
	}

	public T getItem(int position) {
		return data.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);
}
