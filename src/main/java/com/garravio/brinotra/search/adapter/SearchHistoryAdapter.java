/*
 * Binds each stored search history entry to a list row, showing the entry's n value as the main
 * text and its dn value in the location field.
 */
package com.garravio.brinotra.search.adapter;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.SearchTipShopApiEntity;
import com.garravio.brinotra.util.adapter.BaseAdapterHelper;
import com.garravio.brinotra.util.adapter.QuickAdapter;

public class SearchHistoryAdapter extends QuickAdapter<SearchTipShopApiEntity.SearchTipShopEntity> {

    public SearchHistoryAdapter(Context context) {
        super(context, R.layout.item_view_search_history);
    }

    @Override
    protected void convert(BaseAdapterHelper helper, SearchTipShopApiEntity.SearchTipShopEntity item) {
        helper.setText(R.id.textView_history, item.getN());
        helper.setText(R.id.textView_localtion,item.getDn());
    }
}
