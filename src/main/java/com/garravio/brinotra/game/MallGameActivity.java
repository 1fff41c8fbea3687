/*
 * Lists the mall's games by name and opens a tapped game's page in NewWebViewActivity. The list is
 * fetched once in onCreate. Each game's JSON object goes into games and its name into the
 * ArrayAdapter, in the same order, so a row's position indexes both. Nothing shows until the reply
 * arrives, and a failed request is only logged.
 */
package com.garravio.brinotra.game;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The mall's lottery games (GAME_LIST): each by its name ("n"); a game opens its page ("u").
 */
public class MallGameActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept in step with adapter: entry i here backs row i there. Both must always be added to
     * together, or a tap would open the wrong game.
     */
    private final List<JSONObject> games = new ArrayList<JSONObject>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_game_activity);
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(R.string.mall_game_activity_title);
        header.setLeftClickListener(this);
        ListView list = (ListView) findViewById(R.id.list);
        // Starts empty; the reply adds names one at a time, and ArrayAdapter.add redraws the list
        // itself.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MallGameActivity.this, NewWebViewActivity.class);
                // "n" becomes the page title and "u" its address; a missing key gives "".
                intent.putExtra("title", games.get(position).optString("n"));
                intent.putExtra("url", games.get(position).optString("u"));
                // The short class name of this screen, passed on under "preActivity".
                intent.putExtra("preActivity", getLocalClassName());
                startActivity(intent);
            }
        });
        WebAPI.getInstance(this).requestPost(Constant.GAME_LIST, new HashMap<String, String>(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The reply is used only when checkHttpResult returns 1; any other result adds
                    // no games.
                    if (CheckCallback.checkHttpResult(MallGameActivity.this, jsonObject) == 1) {
                        JSONArray d = jsonObject.optJSONArray("d");
                        // A missing "d" ends the loop at once and leaves the list empty.
                        for (int i = 0; d != null && i < d.length(); i++) {
                            games.add(d.optJSONObject(i));
                            adapter.add(d.optJSONObject(i).optString("n"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only logs the error message; the list stays empty.
                Common.println("error:" + error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the header's back button uses this listener.
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
