/*
 * Lists the first page of auctions as tappable rows. Tapping a row swaps an AuctionRecoderFragmet
 * for that auction into the fra container, and its count callback rewrites the count line above.
 * getList posts the request and drives the LoadingView, and setList rebuilds the rows. showRecords
 * keeps at most one records fragment alive by destroying the previous one first, and onDestroy
 * does the same for the last one.
 */
package com.garravio.brinotra.auction;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mall's auctions: picking one shows its bid records, kept up to date while shown.
 */
public class AuctionMainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Covers the list while it loads and shows the server's message when the result is not a
     * success; a tap on its fail view reaches onClick, which calls getList again.
     */
    private LoadingView mLoadingView;
    private LinearLayout lin;
    private TextView countText;
    /**
     * The one records fragment currently shown; it is destroyed before each replacement and again
     * in onDestroy.
     */
    private AuctionRecoderFragmet recoderFragmet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auction_main);
        upload();
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.auction_main_header_text);
        header.setLeftClickListener(this);
        lin = (LinearLayout) findViewById(R.id.lin);
        countText = (TextView) findViewById(R.id.auction_count);
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        mLoadingView.setOnLoadFailClickListener(this);
        getList();
    }

    /**
     * Always asks for page 1 with 20 items, so auctions past the twentieth are never listed.
     */
    private void getList() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("pi", "1");
        map.put("ps", "20");
        WebAPI.getInstance(this).requestPost(Constant.GET_AUCTION_LIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A result code of 1 hides the loader and builds the rows from the "d" array;
                    // any other code leaves the loader visible with the returned message.
                    if (CheckCallback.checkHttpResult(AuctionMainActivity.this, jsonObject) == 1) {
                        mLoadingView.setVisibility(View.GONE);
                        setList(jsonObject.optJSONArray("d"));
                    } else {
                        mLoadingView.setMessage(CheckCallback.getMessage(AuctionMainActivity.this, jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only turns off the loading state; the rows already shown are
                // left untouched.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    /**
     * Old rows are removed first, so a retry does not append a second copy; a null array leaves
     * the list empty.
     */
    private void setList(JSONArray array) {
        lin.removeAllViews();
        for (int i = 0; array != null && i < array.length(); i++) {
            final JSONObject auction = array.optJSONObject(i);
            View item = getLayoutInflater().inflate(R.layout.promo_list_item, lin, false);
            ((TextView) item.findViewById(R.id.name)).setText(auction.optString("n"));
            ((TextView) item.findViewById(R.id.info)).setText("\uffe5" + auction.optString("p"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click listener captures its own auction object, so every row opens its
                    // own id.
                    showRecords(auction.optString("id"));
                }
            });
            lin.addView(item);
        }
    }

    private void showRecords(String aid) {
        // The earlier fragment is destroyed before it is replaced, so a previous auction's
        // fragment does not keep running alongside the new one.
        if (recoderFragmet != null) {
            recoderFragmet.destroy();
        }
        recoderFragmet = new AuctionRecoderFragmet(new AuctionRecoderFragmet.CountListListener() {
            @Override
            public void getCount(int count, String curPrice) {
                // Fills the auction_main_count format with the record count first and the current
                // price second.
                countText.setText(String.format(getResources().getString(R.string.auction_main_count), count, curPrice));
            }
        });
        Bundle bundle = new Bundle();
        bundle.putString("aid", aid);
        recoderFragmet.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fra, recoderFragmet, "recoder")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        if (recoderFragmet != null) {
            recoderFragmet.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The only other listener set here is the loading view's fail view, so any other click
        // means retry the list.
        if (v.getId() == R.id.new_back) {
            finish();
        } else {
            getList();
        }
    }
}
