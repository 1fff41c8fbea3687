/*
 * Returns a new list of the three guide drawables in display order on every call; the context is
 * not used.
 */
package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: the pictures of the first-run guide, in order.
 */
public class IntroductionConfig {
	public List<Integer> getIntroductionConfig(Context context) {
		List<Integer> list = new ArrayList<Integer>();
		list.add(R.drawable.ic_introduction_1);
		list.add(R.drawable.ic_introduction_2);
		list.add(R.drawable.ic_introduction_3);
		return list;
	}
}
