/*
 * Shows a floor picker popup under the tab bar, loads floors lazily on the first show() and
 * reports the tapped floor to the registered listener. The stored mall config decides which
 * request is sent. With blocks, area tags are shown, and tapping one fills the floor grid with
 * that area's floors. Without blocks, the area row is hidden and the grid is filled at once.
 * Either successful response opens the popup and sets isInit, after which show() only redisplays
 * it; tab index 0 of the TabLayout is the one reset or marked selected.
 */
package com.garravio.brinotra.shop.v3.filter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.entity.BlockFloorListApiEntity;
import com.garravio.brinotra.entity.FloorEntity;
import com.garravio.brinotra.entity.FloorListNoBlockEntity;
import com.garravio.brinotra.shop.v3.adapter.FloorListAdapter;
import com.garravio.brinotra.shop.v3.model.FloorDataSource;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.widget.TabLayout;
import com.garravio.brinotra.widget.v2.FlowLayout;
import com.garravio.brinotra.widget.v2.McTextView;
import com.garravio.brinotra.widget.v2.TagAdapter;
import com.garravio.brinotra.widget.v2.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class FloorPopWindow extends PopWindowWrapper {

    private GridView gridView;
    private PopupWindow mPopupWindow;
    private View blockView;
    private TagFlowLayout mFlowLayoutArea;
    private McTextView title = null;
    private LayoutInflater mInflater;
    /**
     * Stays false until a successful response arrives, so until then every show() call starts a
     * new request.
     */
    private boolean isInit = false;
    private FloorDataSource dataSource = new FloorDataSource();
    private TabLayout mTabLayout;

    public FloorPopWindow(Activity context, McTextView title, TabLayout tabLayout) {
        super(context, R.layout.floor_list_v3, title, tabLayout);
        mInflater = LayoutInflater.from(context);
        this.title = title;
        mTabLayout = tabLayout;
    }

    private void initData() {
        MallConfigDB configDB = new MallConfigDB();
        MallConfig config = configDB.getMallConfig();
        if (config.isHaveBlock()) {
            dataSource.getDataHasBlock(new ResponseHandler<BlockFloorListApiEntity>() {
                @Override
                public void onResponse(BlockFloorListApiEntity floor) {
                    if (floor.getM() == 1) {
                        isInit = true;
                        // Only the area tags are built here. The floor grid has no adapter until
                        // an area tag is tapped.
                        updateView(floor.getD());
                        showPopWindows();
                    }
                }

                @Override
                public void onResult(String result) {
                }
            });
        } else {
            dataSource.getData(new ResponseHandler<FloorListNoBlockEntity>() {
                @Override
                public void onResponse(FloorListNoBlockEntity list) {
                    if (list.getM() == 1) {
                        // blockView is set in onViewCreated during construction, so it exists by
                        // the time show() triggers this request.
                        blockView.setVisibility(View.GONE);
                        updateFloor(list.getD());
                        showPopWindows();
                        isInit = true;
                    }
                }

                @Override
                public void onResult(String result) {
                }
            });
        }
    }

    @Override
    protected void onViewCreated(View contentView, PopupWindow mPopupWindow) {
        contentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mTabLayout.reset(0);
                dissMiss();
            }
        });
        this.mPopupWindow = mPopupWindow;
        mFlowLayoutArea = (TagFlowLayout) contentView.findViewById(R.id.flowLayout_area);
        gridView = (GridView) contentView.findViewById(R.id.gridview);
        blockView = contentView.findViewById(R.id.block);
    }

    private synchronized void showPopWindows() {
        mPopupWindow.showAsDropDown(mTabLayout);
        backgroundAlpha(0.7f);
    }

    @Override
    public void show() {
        if (isInit)
            showPopWindows();
        else
            initData();
    }


    /**
     * Keeps only floors whose getIsHaveShop() is true and puts a synthetic "All" entry with ID
     * -999 in front. For floors A (has shops), B (none) and C (has shops), the grid shows All, A,
     * C, and position 2 maps to C. Each call replaces the previous adapter and click listener with
     * new ones.
     */
    private void updateFloor(final List<FloorEntity> floorlists) {
        final List<FloorEntity> dataList = new ArrayList<FloorEntity>();
        for (FloorEntity data : floorlists) {
            if (data.getIsHaveShop()) {
                dataList.add(data);
            }
        }
        FloorEntity top = new FloorEntity();
        top.setName("All");
        top.setID(-999);
        dataList.add(0, top);

        final FloorListAdapter adapter = new FloorListAdapter(context);
        adapter.addAll(dataList);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                FloorEntity floorlist = dataList.get(postion);
                String name = floorlist.getName();
                // The synthetic entry restores a fixed title and resets tab 0. It is still passed
                // to the listener, so Filter receives the floor tag "-999".
                if (name.equals("All")) {
                    name = "楼层";
                    mTabLayout.reset(0);
                } else {
                    mTabLayout.selected(0);
                }
                title.setText(name);
                // The selection is stored on this call's adapter, so tapping another area, which
                // builds a new adapter, drops the highlight.
                adapter.setSelectedItem(postion);
                dissMiss();
                if (mOnPopItemClickListener != null)
                    ((OnPopItemClickListener<FloorEntity>) mOnPopItemClickListener).onItemClick(floorlist);
            }
        });

    }


    private void updateView(final List<BlockFloorListApiEntity.DateList> data) {
        mFlowLayoutArea.setAdapter(new TagAdapter<BlockFloorListApiEntity.DateList>(data) {

            @Override
            public View getView(FlowLayout parent, int position, BlockFloorListApiEntity.DateList data) {
                McTextView tv = (McTextView) mInflater.inflate(R.layout.item_view_floor_text_area, mFlowLayoutArea, false);
                tv.setText(data.getName());
                return tv;
            }
        });
        mFlowLayoutArea.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int index, FlowLayout parent) {
                // index follows the order of data, so the tapped area's floor list replaces the
                // grid contents through updateFloor.
                updateFloor(data.get(index).getFloorlist());
                return false;
            }
        });
    }

    @Override
    public void dissMiss() {
        // Asks the data source to cancel its pending request before closing the popup.
        dataSource.cancel();
        mPopupWindow.dismiss();
    }


    @Override
    public void destory() {
        title = null;
        dataSource.cancel();
        mOnPopItemClickListener = null;
        mTabLayout = null;
        // Checked while mPopupWindow is still set, since dissMiss dereferences it and the field is
        // cleared right after.
        if (mPopupWindow.isShowing()) {
            dissMiss();
        }
        mPopupWindow = null;
    }


}
