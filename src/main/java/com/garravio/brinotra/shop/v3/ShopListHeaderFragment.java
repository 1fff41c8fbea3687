/*
 * newInstance serializes the entries to a JSON string with Gson and stores it in the arguments;
 * onCreate parses it back into dataList, and onViewCreated fills the grid and handles taps.
 * Passing the list through arguments lets a fragment recreated by the system rebuild the same
 * entries. The lifecycle runs onCreate before onViewCreated, which the grid depends on for
 * dataList.
 */
package com.garravio.brinotra.shop.v3;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragment;
import com.garravio.brinotra.entity.ShopListConfigDataApiEntity;
import com.garravio.brinotra.search.ShopListSearchActivityV2;
import com.garravio.brinotra.shop.v3.adapter.ShopHeaderGirdAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One page of the shop list header: up to eight type entries in a grid; a tap lists the shops of
 * that type.
 */
public class ShopListHeaderFragment extends BaseFragment {

    /**
     * Bundle key under which the entries' JSON is kept.
     */
    private static final String ARG_KEY_DATA = "data";

    private List<ShopListConfigDataApiEntity.Tl> dataList;

    public static ShopListHeaderFragment newInstance(List<ShopListConfigDataApiEntity.Tl> list) {
        Bundle bundle = new Bundle();
        bundle.putString(ARG_KEY_DATA, new Gson().toJson(list));
        ShopListHeaderFragment fragment = new ShopListHeaderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shop_list_header;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The anonymous TypeToken subclass preserves the generic element type, so Gson builds Tl
        // objects instead of plain maps.
        dataList = new Gson().fromJson(getArguments().getString(ARG_KEY_DATA),
                new TypeToken<List<ShopListConfigDataApiEntity.Tl>>() {
                }.getType());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        GridView grid = (GridView) findViewById(R.id.gridview);
        ShopHeaderGirdAdapter adapter = new ShopHeaderGirdAdapter(getActivity());
        // The click handler indexes dataList by grid position, so it relies on the grid showing
        // the entries in dataList's order.
        adapter.addAll(dataList);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The tapped entry's name is passed to luachByTags along with the flag true.
                ShopListSearchActivityV2.luachByTags(getActivity(), dataList.get(position).getName(), true);
            }
        });
    }
}
