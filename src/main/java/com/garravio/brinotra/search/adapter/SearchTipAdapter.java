/*
 * Binds each server suggestion to a row with its name, an optional category label and a location
 * built from the f and dn values.
 */
package com.garravio.brinotra.search.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.SearchTipShopApiEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class SearchTipAdapter extends QuickAdapter<SearchTipShopApiEntity.SearchTipShopEntity> {
    public SearchTipAdapter(Context context) {
        super(context, R.layout.item_view_search_tip);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, SearchTipShopApiEntity.SearchTipShopEntity item) {
        helper.setText(R.id.textView_name, item.getN());
        boolean hasCategory = !TextUtils.isEmpty(item.getCn());
        // The category view is hidden when cn is null or empty, and its text is still set in both
        // cases.
        helper.setVisible(R.id.textView_type, hasCategory);
        helper.setText(R.id.textView_type, item.getCn());
        helper.setText(R.id.textView_location, getLocation(item));
    }

    private String getLocation(SearchTipShopApiEntity.SearchTipShopEntity item) {
        StringBuffer sb = new StringBuffer();
        sb.append(item.getF()).append(" ").append(item.getDn());
        String location = sb.toString();
        // Appending a null value writes the text null, so any missing part blanks the whole
        // location. For example, f null and dn set gives "null" plus a space plus dn, which
        // becomes an empty string.
        if (location.contains("null")) {
            location = "";
        }
        return location;
    }
}
