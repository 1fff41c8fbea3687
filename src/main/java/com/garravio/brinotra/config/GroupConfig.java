/*
 * Reads the stored mall info on every call; no stored info, or a group id of 0 or below, means not
 * a group mall.
 */
package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.entity.MallInfo;

/**
 * 集团: whether the current mall belongs to a group of malls (its info's group id).
 */
public class GroupConfig {
	public static boolean isGroupMall(Context context) {
		MallInfo info = new MallInfoDB(context).getMallInfo();
		return info != null && info.getGroupId() > 0;
	}
}
