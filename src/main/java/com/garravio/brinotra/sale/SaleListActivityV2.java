/*
 * Loads the first page of products on sale and builds one row per product by hand in a
 * LinearLayout. getList posts the page request, hides the loading view on success and passes the
 * array to setList, which clears the old rows and inflates new ones. Each row opens the details
 * screen with its product's id. The back button closes the screen, and any other click, including
 * the loading view's retry, reloads.
 */
package com.garravio.brinotra.sale;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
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
 * The mall's products on sale; one opens its details.
 */
public class SaleListActivityV2 extends BaseActivity implements View.OnClickListener {
    private LoadingView mLoadingView;
    private LinearLayout lin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sale_list_v2);
        upload();
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.sale_list_header_text);
        header.setLeftClickListener(this);
        lin = (LinearLayout) findViewById(R.id.lin);
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        mLoadingView.setOnLoadFailClickListener(this);
        getList();
    }

    private void getList() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        // Only page 1 of up to 20 entries is requested, and no further pages are asked for.
        map.put("pi", "1");
        map.put("ps", "20");
        WebAPI.getInstance(this).requestPost(Constant.GET_SALE_LIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // On a result other than 1, the server's message replaces the spinner and the
                    // old rows stay.
                    if (CheckCallback.checkHttpResult(SaleListActivityV2.this, jsonObject) == 1) {
                        mLoadingView.setVisibility(View.GONE);
                        setList(jsonObject.optJSONArray("d"));
                    } else {
                        mLoadingView.setMessage(CheckCallback.getMessage(SaleListActivityV2.this, jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only turns off the spinner.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    private void setList(JSONArray array) {
        // Cleared first so that a reload does not append to the previous rows; a null array leaves
        // the list empty.
        lin.removeAllViews();
        for (int i = 0; array != null && i < array.length(); i++) {
            // Final so that each row's click listener keeps its own product.
            final JSONObject product = array.optJSONObject(i);
            // Inflated with lin as parent but not attached, so its layout parameters apply when
            // addView adds it.
            View item = getLayoutInflater().inflate(R.layout.promo_list_item, lin, false);
            ((TextView) item.findViewById(R.id.name)).setText(product.optString("n"));
            ((TextView) item.findViewById(R.id.info)).setText("\uffe5" + product.optString("p"));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SaleListActivityV2.this, SaleDetailsActivityV3.class);
                    // A missing "id" gives 0.
                    intent.putExtra("pid", product.optInt("id"));
                    startActivity(intent);
                }
            });
            lin.addView(item);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else {
            // Reached from the loading view's fail listener, or from any other view using this
            // listener.
            getList();
        }
    }
}
