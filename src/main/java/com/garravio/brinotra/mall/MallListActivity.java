/*
 * Shows a scrollable, pinyin-sorted list of malls with a letter side bar, a floating section
 * letter and a header naming the nearest mall. getMallList takes the mall JSON from MallListDB, or
 * posts to the server and caches a successful reply, then hands it to getMallListData. That method
 * builds and sorts SortModel entries, computes distances from the Baidu location, picks the
 * nearest entry and fills the side bar. Only then does it create the layout manager, adapter and
 * header that the letter and scroll listeners depend on. Choosing a mall from the header or a row
 * stores its ID and opens the main screen.
 */
package com.garravio.brinotra.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.MallListDB;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.SideBar;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unchecked", "rawtypes"})
public class MallListActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager manager;
    private SideBar sideBar;
    private TextView tagXuanfu;
    private LinearLayout close;
    private SortAdapter adapter;
    // Sorted mall entries, created anew by getMallListData; minPosition and the data positions
    // used by the scroll listener all index this list.
    private List<SortModel> SourceDateList;
    private NamePinyinComparator namePinyinComparator;
    // Data position seen by the previous scroll callback. It is stored on every callback,
    // including -1 while the header is the first visible row, so the floating tag is redrawn only
    // when the first visible row changes.
    private int lastFirstVisibleItem = 0;

    // Index in the sorted SourceDateList of the smallest distance; it stays 0 when no later entry
    // is smaller than the first.
    private int minPosition;
    private double minDistance;

    // Device coordinates from BaiduLocationAPI; while either one is 0 no distances are computed,
    // since zero is treated as no position.
    private double currentLa;
    private double currentLo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.malllist_activity);
        initViews();
    }

    private void initViews(){

        namePinyinComparator = new NamePinyinComparator();

        sideBar = findViewById(R.id.sideBar);
        tagXuanfu = findViewById(R.id.tag_xuanfu);
        close = findViewById(R.id.malllist_close);

        sideBar.setContext(this);
        //设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            // Jumps the list to the first row of the touched letter, with offset 0 putting that
            // row at the top edge; it relies on adapter and manager, which exist only after
            // getMallListData has run.
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置+1,因为增加了头布局
                int position = adapter.getPositionForLetter(s) + 1;
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRecyclerView = findViewById(R.id.recyclerView);

        // The list is built here, after the side bar and recycler view are found, because
        // getMallListData writes to both.
        getMallList();
    }

    // Must run after SourceDateList is filled and the adapter exists. It reads
    // SourceDateList.get(minPosition) only when the list is not empty.
    private void setHeader(RecyclerView view){

        // The header is inflated without attaching it to the RecyclerView; the adapter takes it
        // through setHeaderView and shows it above the first mall, which is why the listeners
        // shift positions by one.
        View header = LayoutInflater.from(this).inflate(R.layout.malllist_activity_header,view,false);
        SortAdapter.ViewHolder holder = new SortAdapter.ViewHolder(header);
        holder.currentLocation = header.findViewById(R.id.current_location);
        holder.search = header.findViewById(R.id.malllist_mall_search);
        holder.currentName = header.findViewById(R.id.current_name);
        // Uses the nearest mall's name: with sorted distances 3.2, 0.8 and 1.5, minPosition is 1
        // and the second mall's name is shown. An empty list shows an empty name.
        String currentCityName = SourceDateList.size() > 0 ? SourceDateList.get(minPosition).getName() : "";

        holder.currentLocation.setVisibility(View.VISIBLE);
        holder.currentName.setText(currentCityName);

        // Search opens MallSearchActivity without finishing this screen.
        holder.search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MallListActivity.this, MallSearchActivity.class);
                startActivity(intent);
            }
        });

        holder.currentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as a row click: mid and cityName go into the bundle and the mid is
                // saved through MallData only when it is not empty, but the main screen opens
                // either way.
                if(SourceDateList.size() > 0){
                    String mid = SourceDateList.get(minPosition).getMid();
                    String name = SourceDateList.get(minPosition).getName();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("startMainActivity",true);
                    if(!TextUtils.isEmpty(mid)){
                        bundle.putString("mid",mid);
                        bundle.putString("cityName",name);
                        MallData.setMid(MallListActivity.this,mid);
                    }
                    Common.startMainActivity(MallListActivity.this,bundle);
                }
            }
        });
        adapter.setHeaderView(header);
    }

    /**
     * 获取商场列表
     */
    private void getMallList() {

        // Cached data wins: any non-null object from MallListDB is used as is, and the server is
        // asked only when it returns null.
        JSONObject mallListJson = new MallListDB(this).getMallListInfo();
        if (mallListJson != null) {
            getMallListData(mallListJson);
        } else {
            JSONObject jsonObj = new JSONObject();
            // If put fails, the error is printed and the request still goes out with the object as
            // built so far.
            try {
                jsonObj.put("mallid", Common.getMid(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebAPI webAPI = new WebAPI(this);
            // The callback runs after getMallList returns, so until a reply arrives no list,
            // adapter or layout manager exists.
            webAPI.requestPostJson(Constant.GET_MALL_LIST, jsonObj, new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Errors are only logged; the list is never built and no retry is made.
                    Common.println("GET_WHITE_LIST error:" + e.getMessage());
                }

                @Override
                public void onResponse(String response, int id) {
                    Common.println("readMessage:" + response);
                    try {
                        JSONObject resObj = new JSONObject(response);
                        // Only a reply whose m field is 1 is used. Its d object is saved first, so
                        // a later visit reads it from MallListDB, and is then rendered; any other
                        // reply is ignored.
                        if (resObj.has("m") && resObj.optInt("m") == 1) {
                            JSONObject dObj = resObj.optJSONObject("d");
                            new MallListDB(MallListActivity.this).insertMallListInfo(dObj.toString());
                            getMallListData(dObj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 组装数据
     * @param jobj 商场列表数据
     */
    private void getMallListData(JSONObject jobj) {
        try {
            // Expects d to hold a MallList array of objects with Name, ID and an optional Location
            // holding latitude and longitude.
            JSONArray mallListJsonArray = jobj.optJSONArray("MallList");
            SourceDateList = new ArrayList<>();
            // The location is read once from the shared BaiduLocationAPI instance; if it has no
            // fix yet, currentLa and currentLo keep their earlier values.
            BaiduLocationAPI locationAPI = BaiduLocationAPI.getInstance(this);
            if (locationAPI.mBDLocation != null) {
                currentLa = locationAPI.mBDLocation.getLatitude();
                currentLo = locationAPI.mBDLocation.getLongitude();
            }
            for (int i = 0; i < mallListJsonArray.length(); i++) {
                SortModel sortModel = new SortModel();
                // Pinyin is stored both upper case and lower case. Its first character,
                // upper-cased, becomes the entry's section letter, and an empty pinyin leaves the
                // letter unset.
                String namePinYin = PinyinUtils.getPingYin(mallListJsonArray.getJSONObject(i).optString("Name"));
                sortModel.setPinyin(namePinYin.toUpperCase());
                sortModel.setNamePinyin(namePinYin.toLowerCase());
                if (!TextUtils.isEmpty(namePinYin)) {
                    sortModel.setLetters(namePinYin.substring(0, 1).toUpperCase().toUpperCase());
                }
                sortModel.setMid(mallListJsonArray.getJSONObject(i).optString("ID"));
                sortModel.setName(mallListJsonArray.getJSONObject(i).optString("Name"));

                double currentMalllat = 0;
                double currentMalllng = 0;
                if (mallListJsonArray.getJSONObject(i).has("Location")) {

                    currentMalllat = mallListJsonArray.getJSONObject(i).optJSONObject("Location")
                            .optDouble("latitude");
                    currentMalllng = mallListJsonArray.getJSONObject(i).optJSONObject("Location")
                            .optDouble("longitude");

                    sortModel.setLatitude(currentMalllat);
                    sortModel.setLongitude(currentMalllng);
                }
                // A zero in any coordinate counts as unknown, so that entry gets no distance.
                // Common.getDistance takes longitude before latitude for each point.
                if (currentLo != 0 && currentLa != 0 && currentMalllng != 0 && currentMalllat != 0) {
                    double distance = Common.getDistance(currentLo,currentLa,currentMalllng,currentMalllat);
                    sortModel.setDistance(distance);
                }
                SourceDateList.add(sortModel);
            }
            // Sorting must come before the nearest-mall scan and the letter collection, because
            // minPosition and the side bar order both refer to the sorted list.
            Collections.sort(SourceDateList, namePinyinComparator);
            //默认将第一条数据设为最小值
            List<String> mLetters = new ArrayList<>();
            if(SourceDateList.size() > 0){
                // Starting from entry 0, only a strictly smaller distance moves minPosition, so
                // ties keep the earlier entry.
                minDistance = SourceDateList.get(0).getDistance();
                for(int i = 0;i<SourceDateList.size();i++){
                    if(SourceDateList.get(i).getDistance() < minDistance){
                        minDistance = SourceDateList.get(i).getDistance();
                        minPosition = i;
                    }
                    // contains keeps each letter once, in first-seen order: sorted letters A, A,
                    // B, D give the side bar A, B, D.
                    if(!mLetters.contains(SourceDateList.get(i).getLetters())){
                        mLetters.add(SourceDateList.get(i).getLetters());
                    }
                }
                // With an empty list the side bar is neither shown nor given letters.
                sideBar.setVisibility(View.VISIBLE);
                sideBar.setLetters(mLetters);
            }
            manager = new LinearLayoutManager(this);
            manager.setOrientation(LinearLayoutManager.VERTICAL);
            mRecyclerView.setLayoutManager(manager);

            // The adapter must be created before setHeader, because setHeader attaches the header
            // to it.
            adapter = new SortAdapter(this,SourceDateList);

            mRecyclerView.setAdapter(adapter);

            setHeader(mRecyclerView);

            adapter.setOnItemClickListener(new SortAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The clicked mall's ID is saved through MallData and passed with its name to
                    // the main screen; with an empty mid only the startMainActivity flag is
                    // passed.
                    if(SourceDateList.size() > 0){
                        SortModel sortModel =  SourceDateList.get(position);
                        String mid = sortModel.getMid();
                        String name = sortModel.getName();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("startMainActivity",true);
                        if(!TextUtils.isEmpty(mid)){
                            bundle.putString("mid",mid);
                            bundle.putString("cityName",name);
                            MallData.setMid(MallListActivity.this,mid);
                        }
                        Common.startMainActivity(MallListActivity.this,bundle);
                    }
                }
            });


            // Keeps the floating letter tag and the side bar highlight in step with the first
            // visible row.
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //因为增加了头部，所以position要-1
                    int position = manager.findFirstVisibleItemPosition() -1;
                    //第一个可见位置未变时不再处理
                    if (position >= 0 ) {
                        if(lastFirstVisibleItem != position){
                            // The tag shows the letter of the new first row, and its margin is
                            // reset to undo any push from the block below.
                            String letter = adapter.getPinyinForPosition(position);
                            //设置悬浮头部
                            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tagXuanfu.getLayoutParams();
                            lp.topMargin = 0;
                            tagXuanfu.setLayoutParams(lp);
                            tagXuanfu.setText(letter);
                            //隐藏掉的头部显示出来
                            tagXuanfu.setVisibility(View.VISIBLE);

                            // A dy above zero means the content moves toward the end. For rows A,
                            // A, B, reaching the B row at position 2 finds a letter different from
                            // position 1, so B is highlighted. When scrolling back, a row is
                            // highlighted where its letter differs from the next row's, that is,
                            // at the end of its group.
                            if (dy > 0){  //向上滑动,当前与上一条首字母不一样时更新侧边栏
                                if(position == 0){
                                    sideBar.updateSideBar(letter);
                                }else if (!letter.equals(adapter.getPinyinForPosition(position - 1))){
                                    sideBar.updateSideBar(letter);
                                }
                            }else{ //向下滑动,当前与下一条首字母不一样时更新侧边栏
                                if(position < SourceDateList.size() - 1) {
                                    if (!letter.equals(adapter.getPinyinForPosition(position + 1))) {
                                        sideBar.updateSideBar(letter);
                                    }
                                }
                            }
                        }
                    }
                    // Position -1 means the header is the first visible row, so there is no
                    // section letter to show.
                    if(position == -1){
                        //隐藏悬浮头部
                        tagXuanfu.setVisibility(View.GONE);
                        //更新侧边栏
                        sideBar.updateSideBar("");
                    }

                    //开始判断第position和position+1首字母是否相同
                    if (position > 0) {

                        // When the first visible row is the last of its letter group, the next
                        // group's row is about to replace it at the top, so the tag slides up with
                        // it.
                        String currentPinyinStr = adapter.getPinyinForPosition(position);
                        String nextPinyinStr = adapter.getPinyinForPosition(position+1);
                        if (!currentPinyinStr.equals(nextPinyinStr)) {
                            View itemView = recyclerView.getChildAt(0);
                            //如果滑动到底,它的getBottom会逐渐变小，所以当它小于悬浮头部高度时，相应同步悬浮头部皮移动
                            if (itemView != null) {
                                int dis = tagXuanfu.getHeight(); //获取悬浮头部的高度
                                int bom = itemView.getBottom(); //获取第一个View距离屏幕顶部的距离
                                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tagXuanfu.getLayoutParams();
                                // Example: a tag height of 40 and a first-row bottom of 25 give
                                // topMargin -15, moving the tag up by 15 so it leaves as the row
                                // does. Once the bottom reaches 40 or more, the margin returns to
                                // 0.
                                if (bom < dis) {
                                    //根据划过来的距离,不断的增加悬浮头部的topMargin，以至于最后一个变成负的高度从而消失，下一个慢慢往上移动
                                    lp.topMargin = bom - dis;
                                    tagXuanfu.setLayoutParams(lp);
                                } //当它大于悬浮头部时，如果bom>=dis，是正在往上滑动的过程，topMargin需要等于0，为了防止上面一直慢慢往下滑
                                else if (lp.topMargin != 0) {
                                    lp.topMargin = 0;
                                    tagXuanfu.setLayoutParams(lp);
                                }
                            }
                        }
                    }
                    lastFirstVisibleItem = position;
                }
            });

        } catch (JSONException e) {
            // A malformed item stops the build here, before the adapter is set, so the list is
            // never shown.
            e.printStackTrace();
        }
    }
}
