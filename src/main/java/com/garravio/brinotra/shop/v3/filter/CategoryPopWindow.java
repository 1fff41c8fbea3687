/*
 * Shows the merchant category grid in a popup under the tab bar and reports the tapped category to
 * the registered listener. Categories are requested as soon as the object is built, and that
 * response only fills the grid. If show() is called before any data has arrived, a second request
 * is made, and its response opens the popup. Tab index 1 of the TabLayout is the one reset or
 * marked selected here.
 */
package com.garravio.brinotra.shop.v3.filter;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garravio.brinotra.R;
import com.garravio.brinotra.entity.CategoryEntity;
import com.garravio.brinotra.entity.CategoryListEntity;
import com.garravio.brinotra.shop.v3.adapter.CategoryAdapter;
import com.garravio.brinotra.shop.v3.model.CategoryDataSource;
import com.garravio.brinotra.util.http.GsonRequest;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.RestUtil;
import com.garravio.brinotra.widget.TabLayout;
import com.garravio.brinotra.widget.v2.McTextView;

import java.util.List;

/**
 * 商户分类的popwindow
 *
 */
public class CategoryPopWindow extends PopWindowWrapper implements AdapterView.OnItemClickListener {

    private GridView mGridView;
    private PopupWindow mPopupWindow;
    private List<CategoryEntity> categoryData;
    private CategoryAdapter adapter;
    /**
     * Stays true for the request started by the constructor, so that response only fills the grid.
     * show() sets it to false before its own request, so that later response opens the popup.
     */
    private boolean isInit = true;
    /**
     * Position of the last tapped category, pushed into the adapter each time the popup opens.
     */
    private int selectedItem = 0;
    private McTextView title;
    private TabLayout mTabLayout;


    public CategoryPopWindow(Activity context, McTextView title, TabLayout tabLayout) {
        super(context, R.layout.category_grid_v2, title, tabLayout);
        this.title = title;
        mTabLayout = tabLayout;
        initData();
    }

    private void initData() {
        CategoryDataSource dataSource = new CategoryDataSource();
        GsonRequest request = dataSource.getData(new ResponseHandler<CategoryListEntity>() {

            @Override
            public void onResponse(CategoryListEntity entity) {
                // The list is only taken when getM() returns 1. Any other response leaves
                // categoryData null, so the next show() requests again.
                if (entity.getM() == 1) {
                    categoryData = entity.getC();
                    updateView(categoryData);
                    if (!isInit)
                        showPopWindows();
                }
            }

            @Override
            public void onResult(String result) {
            }
        });
        // Tagging the request with this instance lets cancelByTag in dissMiss and destory drop it.
        request.setTag(this);
        RestUtil.getInstance().excute(request);
    }

    @Override
    protected void onViewCreated(View child, PopupWindow mPopupWindow) {
        child.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTabLayout.reset(1);
                dissMiss();
            }
        });
        this.mPopupWindow = mPopupWindow;
        mGridView = (GridView) child.findViewById(R.id.gridview);
        mGridView.setOnItemClickListener(this);
        adapter = new CategoryAdapter(context);
        mGridView.setAdapter(adapter);
    }


    /**
     * Reapplies the saved selection and the cached list before showing, then dims the host window;
     * the superclass dismiss listener restores full opacity.
     */
    private void showPopWindows() {
        adapter.setSelectedItem(selectedItem);
        updateView(categoryData);
        mPopupWindow.showAsDropDown(mTabLayout);
        backgroundAlpha(0.7f);
    }

    @Override
    public void show() {
        if (categoryData != null)
            showPopWindows();
        else {
            isInit = false;
            initData();
        }
    }


    private void updateView(List<CategoryEntity> data) {
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dissMiss() {
        RestUtil.getInstance().cancelByTag(this);
        mPopupWindow.dismiss();
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int postion, long l) {
        selectedItem = postion;
        // The position indexes categoryData, which is the same list last passed to the adapter in
        // updateView.
        String categoryName = categoryData.get(postion).getVal();
        // Matching this literal swaps in a different fixed title and resets tab 1 instead of
        // marking it selected.
        if (categoryName.equals("全部")) {
            categoryName = "全部商户";
            mTabLayout.reset(1);
        } else {
            mTabLayout.selected(1);
        }
        title.setText(categoryName);
        dissMiss();
        if (mOnPopItemClickListener != null)
            ((OnPopItemClickListener<CategoryEntity>) mOnPopItemClickListener).onItemClick(categoryData.get(postion));
    }

    @Override
    public void destory() {
        RestUtil.getInstance().cancelByTag(this);
        title = null;
        mGridView = null;
        mOnPopItemClickListener = null;
        categoryData = null;
        adapter = null;
        mTabLayout = null;
        // Must run before mPopupWindow is set to null below, since dissMiss dereferences it.
        if (mPopupWindow.isShowing()) {
            dissMiss();
        }
        mPopupWindow = null;
    }


}
