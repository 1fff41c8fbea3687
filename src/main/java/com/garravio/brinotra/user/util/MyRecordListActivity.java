/*
 * Base screen for a plain list of the user's records. A subclass supplies title() and url().
 * onCreate builds the header and the list and posts one request, and the answer's "d" array
 * becomes two-line text rows. Nothing is reloaded after that, and the header's back button closes
 * the screen.
 */
package com.garravio.brinotra.user.util;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's records of one kind (orders, queue numbers, bookings, followed shops, …): the list
 * that its URL answers ("d"), one row per record with its name (n) and its line of details (dt).
 */
public abstract class MyRecordListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The ArrayAdapter built in onCreate holds this list, so rows are added here and the adapter
     * is told afterwards.
     */
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView empty;

    /** The screen's title. */
    protected abstract int title();

    /** The list's URL (a Constant). */
    protected abstract String url();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_record_list);
        Header header = (Header) findViewById(R.id.header);
        // title() is a string resource id, handed straight to the header.
        header.setHeaderText(title());
        // The header's left button is wired to onClick, which closes the screen.
        header.setLeftClickListener(this);
        empty = (TextView) findViewById(R.id.text);
        // The built-in one-line item shows the "\n" in each row as a second line.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
        Map<String, String> map = new HashMap<String, String>();
        // Only page 1, with up to 50 records, is requested; nothing loads further pages.
        map.put("pi", "1");
        map.put("ps", "50");
        WebAPI.getInstance(this).requestPost(url(), map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Rows are added only when checkHttpResult returns 1; any other result leaves
                    // the list and the empty label as they were.
                    if (CheckCallback.checkHttpResult(MyRecordListActivity.this, json) == 1) {
                        JSONArray d = json.optJSONArray("d");
                        for (int i = 0; d != null && i < d.length(); i++) {
                            JSONObject o = d.getJSONObject(i);
                            // A missing field gives "", so a record with neither field shows as an
                            // empty row with a blank second line.
                            rows.add(o.optString("n") + "\n" + o.optString("dt"));
                        }
                        adapter.notifyDataSetChanged();
                        // The empty label is set only once an answer is read; before that, or
                        // after a failed request, it keeps the layout's visibility.
                        empty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the header's button is registered, so any click here means back.
        finish();
    }
}
