/*
 * Orders SortModel items by their namePinyin string for Collections.sort in MallListActivity.
 * Equal strings return 0 before the "@" and "#" checks, so two "@" entries tie.
 */
package com.garravio.brinotra.mall;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public class NamePinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {

        // "@" always sorts first and "#" always sorts last; all other values use plain string
        // order.
        if (o1.getNamePinyin().equals(o2.getNamePinyin())) {
            return 0;
        } else if (o1.getNamePinyin().equals("@")
                || o2.getNamePinyin().equals("#")) {
            return -1;
        } else if (o1.getNamePinyin().equals("#")
                || o2.getNamePinyin().equals("@")) {
            return 1;
        } else {
            // Lower-case keys compare in plain char order, so "aoxi" sorts before "beijing".
            return o1.getNamePinyin().compareTo(o2.getNamePinyin());
        }
    }
}
