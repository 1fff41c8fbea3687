/*
 * Shows the parking lots handed over in the "data" extra as a plain list, with no request made.
 * Each lot becomes one two-line row: the name, then the address and the distance, in a
 * simple_list_item_1 ArrayAdapter.
 */
package com.garravio.brinotra.user.park;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.widget.header.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 室外停车引导：列出调用方传来的周边停车场（"data"，室外停车场列表的 "d"），名称、地址与距离。
 */
public class MyParkNavActivityV2 extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_park_nav_v2);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.my_park_nav_title);
        header.setLeftClickListener(this);
        List<String> rows = new ArrayList<String>();
        try {
            // Text that isn't a JSON array throws JSONException, which is caught, so the list is
            // shown empty.
            JSONArray lots = new JSONArray(getIntent().getStringExtra("data"));
            for (int i = 0; i < lots.length(); i++) {
                // Row text example: name "Lot A", address "Main Rd" and distance "300" give "Lot
                // A", a line break, then "Main Rd  300" with two spaces.
                rows.add(lots.optJSONObject(i).optString("n") + "\n" + lots.optJSONObject(i).optString("a")
                        + "  " + lots.optJSONObject(i).optString("mdis"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
