/*
 * Shows the user's movie orders as a paged ListView. onCreate reads the intent extras, builds the
 * views and asks for page 1, and each scroll that stops on the footer row asks for the next page.
 * Responses are parsed in getMyOrderResult, which appends rows to mData, refreshes the adapter and
 * sets noMoreData on a short page so scrolling stops fetching. pageIndex, noMoreData and mData are
 * shared by the scroll listener, the request callbacks and onActivityResult. Item clicks are
 * routed by each order's "s" value, and leaving the screen either just finishes or first sets
 * result 3333, depending on the tag extra.
 */
package com.garravio.brinotra.user.movie;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.movie.MovieOrderDetailsActivityV2;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
@SuppressWarnings("deprecation")
public class MyMovieOrderListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {


    private final int GET_MYORDER = 1;

    /**
     * Page number, starting at 1, sent as "pi". It is raised before each scroll-triggered load and
     * stepped back when a later page fails or a page comes back short.
     */
    private int pageIndex = 1;
    /**
     * Rows requested per page, sent as "ps"; a response with fewer rows than this marks the end of
     * the list.
     */
    private int pageSize = 10;
    private int sid = -1;
    private int fid = -1;

    private MyMovieOrderListAdapter mAdapter;
    private LoadingView mLoadingView;
    private List<JSONObject> mData;
    public View listview_footer_loading, listview_footer_nodata;
    private ListView mListView;
    /**
     * Set once a page returns no array or fewer than pageSize rows, after which the scroll
     * listener stops fetching; nothing in this class sets it back to false.
     */
    private boolean noMoreData;
    private LinearLayout back;
    // header
    private TextView text;
    private View listview_footer;

    /**
     * Read from the "tag" extra with a default of 1; it decides whether leaving the screen sets
     * result code 3333 first.
     */
    private int tag;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_myorderlist);
        tag = getIntent().getIntExtra("tag",1);

        sid = getIntent().getIntExtra("sid", -1);
        fid = getIntent().getIntExtra("fid", -1);
        upload();
        Common.println("MyMovieOrderListActivity:"+sid+":fid:"+fid);
        // setupViews must run before getMyOrderList, because getMyOrderList uses mLoadingView and
        // the footer views that setupViews creates.
        setupViews();
        getMyOrderList();
        setOnClickListener();
    }

    protected void setupViews() {
        back = (LinearLayout) findViewById(R.id.new_back);
        text = (TextView) findViewById(R.id.text);
        text.setText(R.string.my_movie_order_list_activity_movie_order);
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        mListView = (ListView) findViewById(R.id.list);

        // The footer is inflated with a null parent and added to the list as a non-selectable
        // row before the adapter is set.
        listview_footer = LayoutInflater.from(this).inflate(R.layout.listview_footer, null);
        listview_footer_loading = listview_footer.findViewById(R.id.listview_footer_loadmoredata);
        listview_footer_nodata = listview_footer.findViewById(R.id.listview_footer_nomoredata);

        // mData is created once and handed to the adapter; each response appends to it rather than
        // replacing it.
        mData = new ArrayList<JSONObject>();
        mAdapter = new MyMovieOrderListAdapter(this, mData, R.layout.movie_myorderlist_item);
        mListView.addFooterView(listview_footer, null, false);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Index of the last visible row, updated by onScroll and read when scrolling stops.
            int visibleLastIndex = 0;

            /**
             * 滚动状态改变时调用
             */
            @SuppressWarnings("unused")
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The footer sits after every adapter row, so its position equals getCount(). With
                // 10 orders the footer is row 10, and an idle stop with rows 3 to 10 visible gives
                // visibleLastIndex 10 and loads the next page.
                int itemsLastIndex = mAdapter.getCount() - 1;
                int lastIndex = itemsLastIndex + 1;
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && !noMoreData) {
                    pageIndex++;
                    getMyOrderList();
                }
            }

            /**
             * 滚动时一直回调，直到停止滚动时才停止回调。 单击时回调一次。
             */
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    private void setOnClickListener() {
        mListView.setOnItemClickListener(this);
        back.setOnClickListener(this);
    }

    public void getMyOrderList() {
        // The full-screen loader is used only for the first page; later pages show their progress
        // in the footer row alone.
        if (pageIndex == 1)
        	mLoadingView.setShowLoading(true);
        showFooterLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        if (pageIndex <= 1)
            pageIndex = 1;
        map.put("pi", pageIndex + "");
        map.put("ps", pageSize + "");
        // Posts pi and ps to MOVIE_GETMYORDER; on success the raw response text is handed to
        // getMyOrderResult.
        WebAPI.getInstance(this).requestPost(Constant.MOVIE_GETMYORDER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
            	getMyOrderResult(result);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged, the loaders are hidden and pageIndex is stepped back, so the
                // next scroll to the bottom asks for the page that failed again.
                Common.println("error:" + error.getMessage());
                showFooterLoading(false);
                if (pageIndex == 1)
                    mLoadingView.setShowLoading(false);
                else
                    pageIndex--;
            }
        });

    }

    public void getMyOrderResult(String result) {
        // The footer is switched to its no-more-data row before parsing, so it changes even if the
        // JSON fails or the result code is not 1.
        showFooterLoading(false);
        try {
            JSONObject jObj = new JSONObject(result);
            // checkHttpResult returns a code that picks the branch. Only 1 adds rows, -1 hides the
            // loader, -2 shows the message from CheckCallback.getMessage, and any other value
            // leaves the views as they are.
            int m = CheckCallback.checkHttpResult(this, jObj);
            if (m == 1) {
                JSONArray arr = jObj.optJSONArray("d");
                if (arr != null && arr.length() > 0) {
                    for (int i = 0; i < arr.length(); i++) {
                        mData.add(arr.getJSONObject(i));
                    }
                    mAdapter.notifyDataSetChanged();
                }
                // A missing array, or one shorter than pageSize, ends paging. With pageSize 10, a
                // page 3 that holds 4 rows keeps those rows, sets noMoreData and moves pageIndex
                // back to 2.
                if (arr == null || pageSize > arr.length()) {
                    noMoreData = true;
                    pageIndex--;
                }
                if (arr == null || arr.length() == 0) {//没有数据
                	mLoadingView.setNoData(getResources().getString(R.string.my_movie_order_list_activity_not_movie_order));
                } else {
                	mLoadingView.setVisibility(View.GONE);
                }
            } else if (m == -1) {
            	mLoadingView.setShowLoading(false);
            } else if (m == -2) {
            	mLoadingView.setMessage(CheckCallback.getMessage(this,jObj));
            }
        } catch (JSONException e) {
            // A parse failure is only printed; the rows and flags stay unchanged.
            e.printStackTrace();
        }
    }

    /**
     * The footer is always made visible; the flag only chooses between its loading row and its
     * no-more-data row.
     */
    public void showFooterLoading(boolean show) {
        listview_footer.setVisibility(View.VISIBLE);
        if (show) {
            listview_footer_loading.setVisibility(View.VISIBLE);
            listview_footer_nodata.setVisibility(View.GONE);
        } else {
            listview_footer_loading.setVisibility(View.GONE);
            listview_footer_nodata.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.println("MyMovieOrderListActivity:resultCode:" + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to result code 500 whatever the request code. The first row whose "oid" matches
        // the returned "oid" extra gets "s" set to -1, so it redraws in that state, and the search
        // stops there.
        if (resultCode == 500 && data != null) {// 取消成功
            String oid = data.getStringExtra("oid");
            for (int i = 0; i < mData.size(); i++) {
                JSONObject jsonObject = mData.get(i);
                if (oid.equals(jsonObject.optString("oid"))) {
                    try {
                        jsonObject.put("s", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // The footer was added as non-selectable, so clicks reach here only for data rows, and
        // index maps straight into mData.
        JSONObject model = mData.get(index);
        Common.println("model:" + model);
        String oid = model.optString("oid");
        int status = model.optInt("s");
        int t = model.optInt("t");
        // Routing by "s": 1 opens the order details for a result with request code 500; 2 and 3
        // open the tickets screen unless "t" is -2; -2 and -1 show a toast; any other value does
        // nothing.
        switch (status) {
            case 1:
                Intent intent = new Intent();
                intent.setClass(this, MovieOrderDetailsActivityV2.class);
                intent.putExtra("oid", oid);
                intent.putExtra("type", 2);
                intent.putExtra("sid", model.optInt("sid"));
                intent.putExtra("time", model.optString("st"));
                startActivityForResult(intent, 500);
                break;
            case 2:
                if (t != -2) {
                    intent = new Intent();
                    intent.setClass(this, MyMovieTicketsActivityV2.class);
                    intent.putExtra("my", 1);
                    intent.putExtra("oid", oid);
                    startActivity(intent);
                }

                break;
            case 3:
                if (t != -2) {
                    intent = new Intent();
                    intent.setClass(this, MyMovieTicketsActivityV2.class);
                    intent.putExtra("my", 1);
                    intent.putExtra("oid", oid);
                    startActivity(intent);
                }
                break;
            case -2:
                Toast.makeText(this, getResources().getString(R.string.my_movie_order_list_activity_order_time_out), Toast.LENGTH_SHORT).show();
                break;
            case -1:
                Toast.makeText(this, getResources().getString(R.string.my_movie_order_list_activity_order_cancel), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_back:
                // Tag 1 just closes the screen; any other tag sets result code 3333 before
                // closing.
                if(tag == 1 ){
                    finish();
                }else {
                    setResult(3333);
                    finish();
                }
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen the same way as the back button, and the event is still passed to
        // the superclass, whose return value is used.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(tag == 1 ){
                finish();
            }else {
                setResult(3333);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
