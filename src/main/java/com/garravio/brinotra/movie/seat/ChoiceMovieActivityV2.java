/*
 * Loads the seats of one show from GET_CHOICE_LIST using the show's "sid" and "pid", draws them as
 * rows, and lets the user toggle up to MAX_SEATS free seats before moving on to MovieOrderSubmit.
 * onCreate parses the "info" extra once and starts getSeats; a successful answer hides the loading
 * view and calls setSeats, which rebuilds every row and empties the selection. Each seat's click
 * handler and showSelected share the selected list. Submit copies info with those seats, each
 * given a "seatName", into the "movieJson" extra.
 */
package com.garravio.brinotra.movie.seat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.movie.MovieOrderSubmit;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Seat choice for one show (the "info" extra: the show with its cinema and movie): the hall's seats
 * row by row, sold ones ("s" 1) disabled; up to MAX_SEATS chosen seats go on to the order.
 */
public class ChoiceMovieActivityV2 extends BaseActivity implements View.OnClickListener {
    /**
     * Cap on seats per order; once selected holds this many, a tap on a new seat only shows a
     * toast.
     */
    private static final int MAX_SEATS = 4;
    private JSONObject info;
    private LoadingView mLoadingView;
    private LinearLayout seatLin;
    private TextView selectedText;
    /**
     * Holds the same JSONObject instances that the seat click handlers capture, so remove finds a
     * seat by identity; setSeats clears it on every reload.
     */
    private final ArrayList<JSONObject> selected = new ArrayList<JSONObject>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choice_movie_v2);
        try {
            info = new JSONObject(getIntent().getStringExtra("info"));
        } catch (JSONException e) {
            // A missing or unparseable extra leaves an empty object, so every optString below
            // yields "" and the request is still sent, with empty ids.
            info = new JSONObject();
        }
        Header header = (Header) findViewById(R.id.header);
        header.setHeaderText(info.optString("n"));
        header.setLeftClickListener(this);
        ((TextView) findViewById(R.id.show_info)).setText(info.optString("c") + "  " + info.optString("h") + "  "
                + info.optString("st"));
        seatLin = (LinearLayout) findViewById(R.id.seat_lin);
        selectedText = (TextView) findViewById(R.id.selected_seats);
        findViewById(R.id.submit).setOnClickListener(this);
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        // Tapping the loading view after a failure repeats the same request.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSeats();
            }
        });
        getSeats();
    }

    private void getSeats() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", info.optString("sid"));
        map.put("pid", info.optString("pid"));
        WebAPI.getInstance(this).requestPost(Constant.GET_CHOICE_LIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only result 1 draws the seats; any other answer keeps the loading view up
                    // with the server's message.
                    if (CheckCallback.checkHttpResult(ChoiceMovieActivityV2.this, jsonObject) == 1) {
                        mLoadingView.setVisibility(View.GONE);
                        // optJSONArray gives null when "d" is absent or not an array; setSeats
                        // then draws no rows.
                        setSeats(jsonObject.optJSONArray("d"));
                    } else {
                        mLoadingView.setMessage(CheckCallback.getMessage(ChoiceMovieActivityV2.this, jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only stops the spinner, so the user can tap to retry.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    /**
     * Rows assume seats arrive grouped by row: a new row starts whenever "r" differs from the
     * previous seat's, so rows A, A, B, A give three rows, the last A on its own.
     */
    private void setSeats(JSONArray seats) {
        seatLin.removeAllViews();
        // Old seat objects belong to the views just removed, so the selection is dropped and the
        // label emptied.
        selected.clear();
        showSelected();
        LinearLayout row = null;
        String rowName = null;
        for (int i = 0; seats != null && i < seats.length(); i++) {
            final JSONObject seat = seats.optJSONObject(i);
            if (row == null || !seat.optString("r").equals(rowName)) {
                rowName = seat.optString("r");
                row = new LinearLayout(this);
                seatLin.addView(row);
            }
            final TextView tv = (TextView) getLayoutInflater().inflate(R.layout.choice_movie_seat_item, row, false);
            tv.setText(seat.optString("c"));
            // Only seats with "s" 0 are enabled; sold seats stay visible but cannot be picked.
            tv.setEnabled(seat.optInt("s") == 0);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A second tap on a chosen seat deselects it; remove returns true only for an
                    // already selected seat.
                    if (selected.remove(seat)) {
                        tv.setSelected(false);
                    } else if (selected.size() < MAX_SEATS) {
                        selected.add(seat);
                        tv.setSelected(true);
                    } else {
                        Toast.makeText(ChoiceMovieActivityV2.this, R.string.choice_movie_v2_max_seats, Toast.LENGTH_SHORT).show();
                    }
                    showSelected();
                }
            });
            row.addView(tv);
        }
    }

    /**
     * Joins row and column with the row and seat suffix strings, e.g. "r" 5 and "c" 12 give 5, the
     * row suffix, 12, the seat suffix.
     */
    private String seatName(JSONObject seat) {
        return seat.optString("r") + getResources().getString(R.string.movie_order_submit_row) + seat.optString("c")
                + getResources().getString(R.string.movie_order_submit_seat);
    }

    private void showSelected() {
        StringBuilder sb = new StringBuilder();
        for (JSONObject seat : selected) {
            sb.append(seatName(seat)).append(' ');
        }
        // trim drops the trailing space after the last seat; an empty selection shows an empty
        // label.
        selectedText.setText(sb.toString().trim());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.submit) {
            // Submitting with no seat only shows a toast and does not leave the page.
            if (selected.isEmpty()) {
                Toast.makeText(this, R.string.choice_movie_v2_choose_seat, Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONArray list = new JSONArray();
                for (JSONObject seat : selected) {
                    // Each seat is copied by reparsing before "seatName" is added, so the objects
                    // in selected stay unchanged and keep matching their click handlers on a later
                    // submit.
                    list.put(new JSONObject(seat.toString()).put("seatName", seatName(seat)));
                }
                // info is copied too, so repeated submits never leave a "list" in the activity's
                // own info.
                JSONObject movieJson = new JSONObject(info.toString()).put("list", list);
                Intent intent = new Intent(this, MovieOrderSubmit.class);
                intent.putExtra("movieJson", movieJson.toString());
                // Sent apart from movieJson as an int; optInt gives 0 when info has no
                // "partnerType".
                intent.putExtra("partnerType", info.optInt("partnerType"));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
