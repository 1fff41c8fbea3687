/*
 * Runs a search screen that requests live suggestions as the user types or dictates, then opens a
 * result or detail screen picked by the integer `type` extra. `type` steers every branch: 1 and 2
 * fetch typed tips through SearchDataSource, while 3 and 5 POST to shop or promotion endpoints and
 * keep the raw JSON rows in arrData. Tapping a suggestion uses the same `type` to open a shop
 * detail, return a map point to the caller, or open a promotion detail. Submitting from the
 * header, the right text or the keyboard all go through startActivity(), which needs non-empty
 * text.
 */
package com.garravio.brinotra.search;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.LookingForwardActivity;
import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.SearchHistoryData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.entity.SearchTipShopApiEntity;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV2;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.search.adapter.SearchTipAdapter;
import com.garravio.brinotra.search.model.SearchDataSource;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ConfigUtils;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.SearchHeader;
import com.garravio.brinotra.xunfei.XunFei;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.brinotra.map.util.StringUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnKeyListener, TextView.OnEditorActionListener, AdapterView.OnItemClickListener
{
	/**
	 * Only its child views are used directly; onCreate looks them up by id and wires their
	 * listeners.
	 */
	public SearchHeader mHeader;
	private ImageView voice;
	private TextView search, text;
	private LinearLayout searchRight, back;
	private ImageView cancel;
	private EditText edit;
	MallConfig mallConfig;
	private ListView mListView;
	private SuggestAdapter mAdapter;
	/**
	 * Read from the "type" extra in onCreate. 1 opens the food list, 2 the shop list, 3 the map
	 * list and 5 the promotion list; any other value gets no suggestions or tap handling.
	 */
	public int type = 1;
	public final int SUGGEST = 3;
	public final int SHOPSUGGEST = 4;
	/**
	 * Sent as the "ps" form field of both POST suggestion requests, as a decimal string.
	 */
	private int pageSize = 10;// 每页显示条数
	/**
	 * Counts keyboard search or enter actions since the last onResume; only the first one
	 * navigates.
	 */
	int editorActionCount = 0;
	public static final String ENGINE_POI = "poi";
	/**
	 * Holds the last "d" array from suggestShops or suggestPromtion; onItemClick indexes it by row
	 * position for types 3 and 5, so it must match the rows on screen.
	 */
	public JSONArray arrData;
	/**
	 * Replaced on every tip response; onItemClick reads it for types 1 and 2, and the list shows
	 * no rows until the first response arrives.
	 */
	private SearchTipAdapter mSearchTipAdapter;
	/**
	 * Result code sent back with the chosen shop's map extras when a type 3 suggestion is tapped.
	 */
	public static final int SEARCH_RESULT_CODE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		View root_activity = findViewById(R.id.root_search);
		root_activity.getRootView().setBackgroundColor(getResources().getColor(R.color.activity_bg));
		mHeader = (SearchHeader) findViewById(R.id.search_header);
		// Read once here for the default keyword; getMallConfig() reads it again later for the
		// map-wait flag.
		mallConfig = new MallConfigDB(this).getMallConfig();
		mHeader.setRightText(getResources().getString(R.string.search_activity_search));

		mHeader.setLeftClickListener(this);
		mHeader.setRightClickListener(this);

		// The header's own search action submits exactly like the right-hand text button.
		mHeader.setSearchClickListener(new SearchHeader.searchClickLinstener()
		{

			@Override
			public void callback()
			{
				startActivity();
			}
		});
		mHeader.setVoiceClickListener(new SearchHeader.voiceClickLinstener()
		{

			@Override
			public void callback()
			{
				SystemInfoUtil.closeBoard(SearchActivity.this);
				speak();
			}
		});
		// The editable field is shown and the header's plain text view hidden, so typing drives
		// suggestions.
		edit = (EditText) mHeader.findViewById(R.id.new_edit);
		edit.setVisibility(View.VISIBLE);
		text = (TextView) mHeader.findViewById(R.id.new_text);
		text.setVisibility(View.GONE);
		cancel = (ImageView) mHeader.findViewById(R.id.new_clean);
		voice = (ImageView) mHeader.findViewById(R.id.new_voice);
		search = (TextView) mHeader.findViewById(R.id.search_right_text);
		searchRight = (LinearLayout) mHeader.findViewById(R.id.search_right);
		searchRight.setVisibility(View.VISIBLE);
		back = (LinearLayout) mHeader.findViewById(R.id.new_back);
		mListView = (ListView) findViewById(R.id.search_list);
		mListView.setOnItemClickListener(this);
		// The text watcher is attached from here on, so every later setText, such as the default
		// keyword below, fires onTextChanged and a suggestion request.
		setOnClickListener();
		String keywords = getIntent().getStringExtra("keywords");
		// A null, empty or literal "null" extra becomes "", so the first search sends an empty
		// query.
		if (keywords == null || TextUtils.isEmpty(keywords) || keywords.equals("null"))
		{

			keywords = "";
		}
		String hint = getIntent().getStringExtra("hint");
		String speak = getIntent().getStringExtra("speak");
		// The "open" value starts voice input at once, closing the soft keyboard first.
		if (!TextUtils.isEmpty(speak) && speak.equals("open"))
		{
			SystemInfoUtil.closeBoard(this);
			speak();
		}
		type = getIntent().getIntExtra("type", 1);
		String defaultKeyword = mallConfig.getDefaultKeyword();
		String defaultKeywordDesc = mallConfig.getDefaultKeywordDesc();
		boolean hasKeyword = true, hasKeywordDesc = true;
		if (defaultKeyword == null || TextUtils.isEmpty(defaultKeyword) || defaultKeyword.equals("null"))
		{
			hasKeyword = false;
		}
		if (defaultKeywordDesc == null || TextUtils.isEmpty(defaultKeywordDesc) || defaultKeywordDesc.equals("null"))
		{
			hasKeywordDesc = false;
		}
		// The description, not the keyword, goes into the field, and only when both values are
		// usable.
		if (hasKeyword && hasKeywordDesc)
		{
			edit.setText(defaultKeywordDesc);
			mHeader.setSearchText(defaultKeywordDesc);
		}
		else
		{
			// Without a default keyword the hint depends on type: 2 or 3 get the shop-name hint, 1
			// the food-name hint, and 5 keeps the header's own.
			if (type == 2 || type == 3)
			{
				mHeader.setSearchTextHint(getResources().getString(R.string.search_activity_search_shop_name));

			}
			else if (type == 1)
			{
				mHeader.setSearchTextHint(getResources().getString(R.string.search_activity_search_food_name));
			}
		}
		// A "hint" extra overrides the header hint: the header's is cleared and the hint is put on
		// the field.
		if (!TextUtils.isEmpty(hint))
		{
			mHeader.setSearchTextHint("");
			edit.setHint(hint);
		}
		if (edit.getText().length() > 0)
		{
			edit.setSelection(edit.getText().length());
		}
		// Searches with the keywords extra, not the field text; each response replaces the
		// adapter, so whichever request answers last sets the list.
		search(keywords);
		Common.println("type:::::::::::::" + type);
	}

	private void setOnClickListener()
	{
		cancel.setOnClickListener(this);
		voice.setOnClickListener(this);
		search.setOnClickListener(this);
		back.setOnClickListener(this);
		edit.addTextChangedListener(this);
		edit.setOnEditorActionListener(this);
	}

	/**
	 * Non-empty recognized text replaces the field, which already fires onTextChanged, and then
	 * search() runs again with the same text.
	 */
	private void speak()
	{

		XunFei xunFei = new XunFei(this);
		xunFei.speak(new XunFei.SpeakResultListener()
		{

			@Override
			public void onSpeakResult(String text)
			{
				if (!TextUtils.isEmpty(text))
				{
					edit.setText(text);
					if (edit.getText().length() > 0)
					{
						edit.setSelection(edit.getText().length());
					}
					search(text);

				}
			}
		});
	}

	@Override
	public void afterTextChanged(Editable arg0)
	{
	}

	/**
	 * Hides the header's plain text view before every edit.
	 */
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
	{
		text.setVisibility(View.GONE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// An empty field shows the voice icon and a non-empty one shows the clear icon; a request
		// is sent on every change, empty text included.
		if (s.toString().length() == 0)
		{
			cancel.setVisibility(View.GONE);
			voice.setVisibility(View.VISIBLE);
		}
		else
		{
			cancel.setVisibility(View.VISIBLE);
			voice.setVisibility(View.GONE);
		}
		search(s.toString());
	}

	/**
	 * The tag is swapped against type: type 1 asks for tag 2 and type 2 for tag 1, matching the
	 * tag meanings in getSearchSuggest's doc.
	 */
	private void search(String keywords)
	{
		if (type == 1)
		{
			getSearchSuggest(keywords, 2);
		}
		else if (type == 2)
		{
			getSearchSuggest(keywords, 1);
		}
		else if (type == 3)
		{
			suggestShops(keywords);
		}
		else if (type == 5)
		{
			suggestPromtion(keywords);
		}

	}

	/**
	 * 读取搜索推荐
	 * 
	 * @params tag 1:店铺 2:美食
	 */
	private void getSearchSuggest(String keywords, int tag)
	{
		// Only onResponse acts; its entity's list fills a fresh adapter that replaces the current
		// one, and onResult ignores the raw JSON.
		SearchDataSource dataSource = new SearchDataSource(this);
		dataSource.getTip(keywords, tag, new ResponseHandler<SearchTipShopApiEntity>()
		{

			@Override
			public void onResult(String json)
			{

			}

			@Override
			public void onResponse(SearchTipShopApiEntity response)
			{
				mSearchTipAdapter = new SearchTipAdapter(getApplicationContext());
				mSearchTipAdapter.addAll(response.getD());
				mListView.setAdapter(mSearchTipAdapter);
			}

		});
	}

	/**
	 * 读取搜索推荐
	 */
	private void suggestPromtion(String keywords)
	{
		// Fields "ps" (page size) and "n" (keyword) are posted, and the promotion-search behavior
		// is logged on every call, that is on every keystroke.
		Map<String, String> map = new HashMap<String, String>();
		map.put("ps", pageSize + "");
		map.put("n", keywords);
		Common.uploadBehavior(UserActions.UserActionEnum.PromotionSearch, getLocalClassName());
		WebAPI.getInstance(this).requestPost(Constant.PROMOTION_SUGGEST, map, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				try
				{
					JSONObject data = new JSONObject(response);
					// Only m == 1 replaces arrData and the list; any other m, or a JSON parse
					// error, leaves the previous suggestions on screen.
					if (data.getInt("m") == 1)
					{
						arrData = data.getJSONArray("d");
						mAdapter = new SuggestAdapter(SearchActivity.this, arrData, R.layout.shopcategory_item);
						mListView.setAdapter(mAdapter);
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
				Common.println("error:" + arg0.getMessage());
			}
		});
	}

	/**
	 * 读取搜索推荐
	 */
	private void suggestShops(String keywords)
	{
		// Same request and response handling as suggestPromtion, but logs the shop-search behavior
		// and posts to the shop suggestion endpoint.
		Common.uploadBehavior(UserActions.UserActionEnum.ShopSearch, getLocalClassName());
		Map<String, String> map = new HashMap<String, String>();
		map.put("ps", pageSize + "");
		map.put("n", keywords);
		WebAPI.getInstance(this).requestPost(Constant.SHOPSUGGEST, map, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				// 显示提示条目
				try
				{
					JSONObject data = new JSONObject(response);
					if (data.getInt("m") == 1)
					{
						arrData = data.getJSONArray("d");
						mAdapter = new SuggestAdapter(SearchActivity.this, arrData, R.layout.shopcategory_item);
						mListView.setAdapter(mAdapter);
					}

				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError arg0)
			{
				Common.println("error:" + arg0.getMessage());
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.new_clean)
		{
			// Clearing the field also fires onTextChanged, which sends a suggestion request for
			// the empty string.
			edit.setText("");
			cancel.setVisibility(View.GONE);
			voice.setVisibility(View.VISIBLE);

		}
		else if (v.getId() == R.id.new_voice)
		{
			SystemInfoUtil.closeBoard(this);
			speak();

		}
		else if (v.getId() == R.id.search_right_text)
		{
			startActivity();

		}
		else if (v.getId() == R.id.new_back)
		{
			SystemInfoUtil.closeBoard(this);
			finish();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// Returns false so key events keep their default handling.
		return false;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent)
	{
		// IME_NULL covers the enter key of a hardware keyboard. For example, the first action
		// finds count 0, navigates and sets it to 1; a repeat before onResume only raises the
		// count. True is returned for every action id, so none reach default handling.
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL)
		{
			// 只在第一次触发时跳转，onResume 时重置
			if (editorActionCount == 0)
			{
				startActivity();
			}
			editorActionCount++;
		}
		return true;
	}

	@Override
	protected void onResume()
	{
		// Resets before super so returning to this screen allows one new keyboard submit.
		editorActionCount = 0;
		super.onResume();
	}

	/**
	 * Reads a fresh copy on each call, so a type 3 tap sees the current map-wait flag.
	 */
	private MallConfig getMallConfig()
	{
		MallConfigDB mallConfigDB = new MallConfigDB(this);
		return mallConfigDB.getMallConfig();
	}

	List<JSONObject> list;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
	{
		SystemInfoUtil.closeBoard(this);
		if (type == 1 || type == 2)
		{
			// For types 1 and 2 the row is looked up in the tip adapter and its id opens the shop
			// detail screen.
			SearchTipShopApiEntity.SearchShopInfo data = mSearchTipAdapter.getItem(arg2);
			int id = data.getId();
			ConfigUtils.luachShopDatailActivity(this, id);
		}
		else if (type == 3)
		{
			// While the map-wait flag is set, a placeholder screen opens and this activity stays
			// open.
			if (getMallConfig().isMapWait())
			{
				Intent intent = new Intent(this, LookingForwardActivity.class);
				startActivity(intent);
			}
			else
			{
				try
				{
					// A missing field makes getString throw JSONException; it is caught and
					// printed, and nothing else happens.
					JSONObject obj = arrData.getJSONObject(arg2);
					Common.println("::::" + obj);
					Intent intent = new Intent(this, MapActivity.class);
					intent.putExtra("sid", Integer.parseInt(obj.getString("id")));// 商铺id
					intent.putExtra("floorname", obj.getString("f"));// 楼层名称
					intent.putExtra("floor", obj.getString("fid"));// 参数楼层id
					intent.putExtra("strShopName", obj.getString("n"));
					MapPoint mp = new MapPoint();
					mp.setName(obj.getString("n"));
					mp.setFid(obj.getString("fid"));
					mp.setFloorName(obj.getString("f"));
					mp.setX(Float.valueOf(obj.getString("x")));
					mp.setY(Float.valueOf(obj.getString("y")));
					// An empty category ("cn") or building ("bn") is shown as the unknown-value
					// string.
					mp.setIndustry(StringUtil.isEmpty(obj.getString("cn")) ? getResources().getString(R.string.search_activity_unknown) : obj.getString("cn"));
					String addr = obj.getString("bn");
					if (StringUtil.isEmpty(addr))
						addr = getResources().getString(R.string.search_activity_unknown);
					mp.setAddr(addr);
					// The point is saved to search history before the result intent goes back to
					// the caller.
					SearchHistoryData.getInstance(getApplicationContext()).setHistory(mp.asSaveString());
					setResult(SEARCH_RESULT_CODE, intent);
					finish();
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
		else if (type == 5)
		{
			try
			{
				JSONObject obj = arrData.getJSONObject(arg2);
				Intent intent = null;
				// ReleaseConfig chooses between the two promotion detail screens; both receive the
				// row's "id" as "pid".
				if(ReleaseConfig.isOldPreferential(SearchActivity.this)){
					intent = new Intent(SearchActivity.this, PreferentialDetailsActivityV2.class);
				}
				else{
					intent = new Intent(SearchActivity.this, PreferentialDetailsActivityV3.class);
				}
				intent.putExtra("pid", Integer.parseInt(obj.getString("id")));
				startActivity(intent);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		}

	}

	/**
	 * 跳到菜谱搜索列表、商铺搜索列表、地图搜索列表或者优惠搜索列表
	 * 
	 */
	private void startActivity()
	{
		if (TextUtils.isEmpty(edit.getText().toString()))
		{
			Toast.makeText(this, getResources().getString(R.string.search_activity_input), Toast.LENGTH_LONG).show();
		}
		else
		{
			if (type == 3)
			{
				// 进入地图搜索列表
				Intent intent = new Intent(this, MapSearchResultActivity.class);
				intent.putExtra("keywords", edit.getText().toString());
				startActivity(intent);

			}
			else if (type == 1)
			{
				// 进入菜谱搜索列表
				Intent intent = new Intent(this, FoodListSearchActivity.class);
				intent.putExtra("keywords", edit.getText().toString());
				intent.putExtra("isFromSearch", true);
				startActivity(intent);
				finish();
			}
			else if (type == 2)
			{
				// 进入商铺搜索列表
				Intent intent = new Intent(this, ShopListSearchActivity.class);
				intent.putExtra("keywords", edit.getText().toString());
				startActivity(intent);
				finish();
			}
			else if (type == 5)
			{
				// 进入优惠搜索列表
				Intent intent = new Intent(this, PromotionListSearchActivity.class);
				intent.putExtra("keywords", edit.getText().toString());
				startActivity(intent);
			}
			SystemInfoUtil.closeBoard(this);
			finish();
		}
	}
}
