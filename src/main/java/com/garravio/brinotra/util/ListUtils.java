/*
 * Null-safe list helpers: an emptiness test that counts null as empty, and a splitter that copies
 * a list into rows of a fixed size.
 */
package com.garravio.brinotra.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表
 */
public class ListUtils {
	public static boolean isEmpty(List<?> list) {
		return list == null || list.isEmpty();
	}

	/** The list cut into rows of size items (the last row may be shorter). */
	public static <T> List<List<T>> createList(List<T> list, int size) {
		List<List<T>> rows = new ArrayList<List<T>>();
		if (list == null) {
			return rows;
		}
		// size must be above zero. With 5 items and size 2, i runs 0, 2, 4 and the rows are [0,1],
		// [2,3], [4]; each row is a copy, so it does not depend on the source list.
		for (int i = 0; i < list.size(); i += size) {
			rows.add(new ArrayList<T>(list.subList(i, Math.min(list.size(), i + size))));
		}
		return rows;
	}
}
