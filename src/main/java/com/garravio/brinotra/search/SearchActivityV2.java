/*
 * Search entry screen: while the edit box is empty it lists saved search history, and as text is
 * typed it asks SearchPresenter for suggestions and lists those instead. The presenter calls back
 * into showHistory, showTip and clear, which swap the list adapter and toggle the history banner
 * and the footer clear button. Picking a suggestion or a stored shop records it and opens the shop
 * page. Submitting from the keyboard, or picking a stored keyword, records the keyword with id -1
 * and opens ShopListSearchActivityV2 by name.
 */
package com.garravio.brinotra.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.entity.SearchTipShopApiEntity;
import com.garravio.brinotra.search.adapter.SearchTipAdapter;
import com.garravio.brinotra.search.presenter.SearchPresenter;
import com.garravio.brinotra.search.view.SearchView;
import com.garravio.brinotra.shop.v3.ShopDetailsActivity;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.widget.header.SearchHeaderV2;
import com.garravio.brinotra.widget.v2.McTextView;

import java.util.List;

public class SearchActivityV2 extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener, SearchView {

    private static final String INTENT_KEY_WORDS = "keywords";

    /**
     * Passes the keyword under INTENT_KEY_WORDS and adds FLAG_ACTIVITY_NEW_TASK to the launch.
     */
    public static void luach(Activity activity, String keyword) {
        Intent intent = new Intent(activity, SearchActivityV2.class);
        intent.putExtra(INTENT_KEY_WORDS, keyword);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public SearchHeaderV2 mHeader;
    public final int SUGGEST = 3;
    public final int SHOPSUGGEST = 4;
    private ListView mListView;

    private View mLinearLayoutHistory;
    private McTextView mTextViewMsg;
    private View mButtonClearn;

    public static final int SEARCH_RESULT_CODE = 1;

    /**
     * Adapter for the history list only, set in showHistory; showTip builds its own adapter and
     * leaves this field alone, so clear() acts on the last history set shown.
     */
    private SearchTipAdapter mAdapter;

    private EditText edit;
    private TextView text, search;
    private LinearLayout back;

    private SearchPresenter presenter;

    /**
     * The view is attached at once so presenter callbacks triggered later in onCreate reach this
     * activity.
     */
    private void initializePresenter() {
        presenter = new SearchPresenter(this);
        presenter.attachView(this);
    }

    private void initHeader() {
        mHeader = (SearchHeaderV2) findViewById(R.id.search_header);
        ((View) mHeader.findViewById(R.id.search_right)).setVisibility(View.GONE);
    }

    private void initViews() {
        mLinearLayoutHistory = findViewById(R.id.linearLayout_history);

        mTextViewMsg = (McTextView) findViewById(R.id.textView_msg);
        mTextViewMsg.setText("无历史搜索记录");

        edit = (EditText) mHeader.findViewById(R.id.new_edit);
        edit.setVisibility(View.VISIBLE);
        text = (TextView) mHeader.findViewById(R.id.new_text);
        text.setText("输入商品关键字搜索");
        search = (TextView) mHeader.findViewById(R.id.search_right_text);
        back = (LinearLayout) mHeader.findViewById(R.id.new_back);


        mListView = (ListView) findViewById(R.id.search_list);
        mListView.setOnItemClickListener(this);

        // The footer holds the clear-history button; adding it makes ListView wrap each adapter
        // set later in a HeaderViewListAdapter, which onItemClick unwraps.
        View foot = getLayoutInflater().inflate(
                R.layout.item_view_foot_view, null, false);
        mButtonClearn = foot.findViewById(R.id.button_clearn);

        mListView.addFooterView(foot);
    }

    private void initListeners() {
        mHeader.setLeftClickListener(this);
        mHeader.setRightClickListener(this);
        search.setOnClickListener(this);
        back.setOnClickListener(this);
        edit.addTextChangedListener(this);
        edit.setOnEditorActionListener(this);

        mButtonClearn.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        // Order matters: the presenter must exist before listeners can call it, and history is
        // requested only after the views it fills have been found.
        initializePresenter();
        initHeader();
        initViews();
        initListeners();

        presenter.getHistory();

        String keyword = getIntent().getStringExtra(INTENT_KEY_WORDS);

        // An absent, empty or literal "null" keyword is replaced by the default shop-name string.
        if (keyword == null || TextUtils.isEmpty(keyword) || keyword.equals("null")) {
            keyword = getResources().getString(R.string.search_activity_search_shop_name);
        }

        // Puts the cursor after any existing text.
        if (edit.getText().length() > 0) {
            edit.setSelection(edit.getText().length());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Hides the hint label as soon as an edit starts.
        text.setVisibility(View.GONE);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the box brings history back. Any other text hides the history banner and
        // footer, drops the current list and asks the presenter for suggestions for the full text,
        // so each keystroke issues one request.
        if (s.toString().length() == 0) {
            presenter.getHistory();
        } else {
            mButtonClearn.setVisibility(View.GONE);
            mLinearLayoutHistory.setVisibility(View.GONE);
            mListView.setAdapter(null);

            presenter.getTip(s.toString(), 1);
        }
    }

    @Override
    public void showTip(List<SearchTipShopApiEntity.SearchTipShopEntity> dataLists) {
        mButtonClearn.setVisibility(View.GONE);
        mLinearLayoutHistory.setVisibility(View.GONE);
        SearchTipAdapter adapter = new SearchTipAdapter(SearchActivityV2.this);
        adapter.addAll(dataLists);
        mListView.setAdapter(adapter);
    }


    @Override
    public void clear() {
        mAdapter.clear();
        mAdapter.notifyDataSetChanged();
        mTextViewMsg.setText("无历史搜索记录");
        mButtonClearn.setVisibility(View.GONE);
    }

    @Override
    public void showHistory(List<SearchTipShopApiEntity.SearchTipShopEntity> dataLists) {
        mTextViewMsg.setText("历史搜索记录");
        mButtonClearn.setVisibility(View.VISIBLE);
        mLinearLayoutHistory.setVisibility(View.VISIBLE);
        mAdapter = new SearchTipAdapter(SearchActivityV2.this);
        mAdapter.addAll(dataLists);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        // Back closes the soft keyboard before finishing; the clear button asks for confirmation
        // before anything is removed.
        if (v.getId() == R.id.new_back) {
            SystemInfoUtil.closeBoard(SearchActivityV2.this);
            finish();
        } else if (v.getId() == R.id.button_clearn) {
            showDialog();
        }
    }

    private void showDialog() {
        LoadingDialog dialog = new LoadingDialog();
        dialog.alertDialogCallback(this, "", "确认清除全部历史搜索记录？", "确认", "取消", new LoadingDialog.CallbackListener() {

            @Override
            public void callback(int value) {
                // Only a callback value of 1 counts as confirmation; any other value leaves the
                // history untouched.
                if (value == 1) {
                    presenter.clearHistory();
                }
            }
        });
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // IME_NULL is delivered for the Enter key, so both the search action and Enter submit the
        // current text.
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
            startActivity(edit.getText().toString());
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SystemInfoUtil.closeBoard(SearchActivityV2.this);
        // getAdapter returns the footer wrapper, so the real adapter is unwrapped; with no header
        // views added, position indexes the wrapped adapter directly.
        HeaderViewListAdapter hlvl = (HeaderViewListAdapter) mListView
                .getAdapter();
        SearchTipAdapter adapter = (SearchTipAdapter) hlvl
                .getWrappedAdapter();
        // History mode is inferred from the visibility of the banner label mTextViewMsg.
        boolean isHistory = mTextViewMsg.getVisibility() == View.VISIBLE ? true
                : false;
        SearchTipShopApiEntity.SearchTipShopEntity mEntity = adapter.getItem(position);
        // A history entry with id -1 is a keyword search and is run again
        if (!isHistory) {
            // A suggestion is saved to history before the shop page opens with its id.
            presenter.addRecord(mEntity);

            ShopDetailsActivity.luachShopActivity(this,mEntity.getId(),0);
        } else {
            int shopId = mEntity.getId();
            if (shopId == -1) {
                startActivity(mEntity.getN());
            } else {
                presenter.addRecord(mEntity);
                ShopDetailsActivity.luachShopActivity(this,mEntity.getId(),0);
            }
        }
    }

    /**
     * Keyword search. Empty text only shows a toast. Otherwise the keyword is stored as an entry
     * with id -1, marking it as a keyword rather than a shop. The result list is then opened by
     * name with isBackToSearchActivity false, so tapping its header text just finishes it.
     */
    private void startActivity(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            Toast.makeText(this,
                    getResources().getString(R.string.search_activity_input),
                    Toast.LENGTH_LONG).show();
            return;
        }
        SearchTipShopApiEntity.SearchTipShopEntity mEntity = new SearchTipShopApiEntity.SearchTipShopEntity();
        mEntity.setN(keyword);
        mEntity.setId(-1);

        presenter.addRecord(mEntity);

        ShopListSearchActivityV2.luachByName(this,keyword,false);
        SystemInfoUtil.closeBoard(SearchActivityV2.this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        presenter.onStop();
    }
}
