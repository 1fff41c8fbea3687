/*
 * Shows a confirmation screen for the selected cinema seats and submits the order. The seat
 * selection arrives as a JSON string in the launching intent; onCreate binds the views first, then
 * parses that JSON into fields that fill the film details, seat tags and total price. Tapping
 * submit stores and validates the phone number, then asks the server for the user's outstanding
 * orders. If there are none, the seats are locked at once; otherwise a dialog lets the user open
 * the first old order or cancel all of them, and the last successful cancel triggers the lock. A
 * successful lock opens the order details screen with request code 4.
 */
package com.garravio.brinotra.movie;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MovieData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.CheckParams;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.AutoNewlineView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks for the header back button and the submit button, and tells them apart by
 * view id in onClick.
 */
public class MovieOrderSubmit extends BaseActivity implements View.OnClickListener {
    private JSONObject jsonObjectInfo;
    private LinearLayout movieSelectedSeat;
    /**
     * Starts empty, so the loops over seats do nothing if the intent JSON cannot be parsed before
     * the list is read.
     */
    private JSONArray array = new JSONArray();
    private TextView movieName, movieInfo, movieAddress, movieTime, movieTotalPrice, submit;
    private Header header;
    private MyEditText phoneInput;
    /**
     * partnerType 3 makes the lock request use each seat's sno instead of its id; types 3 and 4
     * also add showTime to that request.
     */
    private int sid, fid, partnerType;
    private String pid, ut, name, showTime;
    private double unitPrice;
    private LoadingDialog dialog;
    /**
     * When set, the lock request also carries the stored movie card name and token from MovieData.
     */
    private boolean isVipPay;
    /**
     * Holds the number of cancel requests still waiting for success. It is set to the number of
     * outstanding orders before they are cancelled, and each successful cancel decrements it. The
     * lock is sent only when it reaches zero, so a failed cancel means the lock is not sent.
     */
    private int pendingCancels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_order_submit);
        // The views must be bound before setIntentInfo, because that method writes text into them.
        getView();
        setIntentInfo(getIntent());
    }

    /**
     * Reads the partner type and VIP flag as plain extras, then parses movieJson and copies the
     * fields that lockSeat later sends. It also fills every text view and the seat tags.
     */
    private void setIntentInfo(Intent intent) {
        try {
            partnerType = intent.getIntExtra("partnerType", 0);
            isVipPay = intent.getBooleanExtra("isVipPay", false);
            // A malformed movieJson throws here, and the catch below skips all of the remaining
            // setup.
            jsonObjectInfo = new JSONObject(intent.getStringExtra("movieJson"));
            Common.println("jsonObjectInfo == " + jsonObjectInfo);
            array = jsonObjectInfo.optJSONArray("list");
            Common.println("array == " + array);
            sid = jsonObjectInfo.optInt("sid");
            fid = jsonObjectInfo.optInt("fid");
            // detailId is not declared in this class; it is inherited from BaseActivity.
            detailId = fid + "";
            pid = jsonObjectInfo.optString("pid");
            unitPrice = jsonObjectInfo.optDouble("p");
            ut = jsonObjectInfo.optString("ut");
            name = jsonObjectInfo.optString("n");
            String st = jsonObjectInfo.optString("st");
            // Unlike the optString above, getString throws if st is absent, which skips the rest
            // of the setup. showTime is sent only for partner types 3 and 4.
            showTime = Common.formatDateTime(jsonObjectInfo.getString("st"), "yyyy-MM-dd HH:mm");
            // Shows the dotted date, then the weekday from Common.getWeek, then the time. Two
            // spaces separate the date from the rest.
            movieTime.setText(Common.formatDateTime(st, "yyyy.MM.dd") + "  " + Common.getWeek(st, MovieOrderSubmit.this)
                    + Common.formatDateTime(st, "  HH:mm"));
            movieName.setText(name);
            // Joins the l and v fields with a slash.
            movieInfo.setText(jsonObjectInfo.optString("l") + "/" + jsonObjectInfo.optString("v"));
            // The displayed total is unit price times seat count to the cent, e.g. 35.0 × 2 seats
            // shows ¥70.0 and 33.3 × 3 shows ¥99.9.
            movieTotalPrice.setText("\uffe5" + Math.round(unitPrice * array.length() * 100) / 100.0);
            movieAddress.setText(jsonObjectInfo.optString("c"));
            setTagData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one inflated tag per seat inside a wrapping AutoNewlineView. Every seat name except
     * the last gets a separator character appended, so the names read as one list across the tags.
     */
    private void setTagData() {
        // Clearing first keeps a repeated call from stacking old tags.
        movieSelectedSeat.removeAllViews();
        AutoNewlineView autoLineView = new AutoNewlineView(this, 0, 10);
        for (int i = 0; i < array.length(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.movie_tag_text_bg, null);
            TextView tv = (TextView) view.findViewById(R.id.tag_text);
            String seatName;
            if (i == array.length() - 1) {
                seatName = array.optJSONObject(i).optString("seatName");
            } else {
                seatName = array.optJSONObject(i).optString("seatName") + "\u3001";
            }
            tv.setText(seatName);
            autoLineView.addView(view);
        }
        movieSelectedSeat.addView(autoLineView);
    }

    private void getView() {
        header = (Header) findViewById(R.id.header);
        movieName = (TextView) findViewById(R.id.movie_name);
        movieInfo = (TextView) findViewById(R.id.movie_info);
        movieAddress = (TextView) findViewById(R.id.movie_address);
        movieTime = (TextView) findViewById(R.id.movie_time);
        movieTotalPrice = (TextView) findViewById(R.id.movie_total_price);
        submit = (TextView) findViewById(R.id.submit);
        phoneInput = (MyEditText) findViewById(R.id.phone_input);
        movieSelectedSeat = (LinearLayout) findViewById(R.id.movie_selected_seat);
        phoneInput.setText(MovieData.getUserPhone(this));
        header.setHeaderText(R.string.movie_order_submit_order_submit);
        header.setLeftClickListener(this);
        submit.setOnClickListener(this);
    }

    /**
     * Builds and posts the seat-lock request. For two seats, id becomes "id1,id2", using sno
     * values when partnerType is 3. sn lists each seat as row, row string, column, seat string,
     * and the last seat uses a different seat string resource than the others.
     */
    private void lockSeat(String phone) {
        // The loading dialog goes into the shared dialog field so that the response callbacks can
        // close it.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, getResources().getString(R.string.movie_order_submit_lock_seat));
        String id = "";
        String sn = "";
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                String r = jsonObject.getString("r");
                String c = jsonObject.getString("c");
                if (i == array.length() - 1) {
                    if (partnerType == 3) {
                        id += jsonObject.getString("sno");
                    } else {
                        id += jsonObject.getString("id");
                    }
                    sn += r + getResources().getString(R.string.movie_order_submit_row) + c
                            + getResources().getString(R.string.movie_order_submit_seat);
                } else {
                    if (partnerType == 3) {
                        id += jsonObject.getString("sno") + ",";
                    } else {
                        id += jsonObject.getString("id") + ",";
                    }
                    sn += r + getResources().getString(R.string.movie_order_submit_row) + c
                            + getResources().getString(R.string.movie_order_submit_seats);
                }
            }
        } catch (JSONException e) {
            // A seat missing r, c or its id key throws part way through. The request still goes
            // out with the ids and names built up to that seat.
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("sid", sid + "");
        // pid is sent twice, under pid and under pidStr.
        map.put("pid", pid + "");
        map.put("pidStr", pid + "");
        map.put("id", id);
        map.put("sn", sn);
        if (partnerType == 3 || partnerType == 4) {
            map.put("showTime", showTime);
        }
        map.put("ut", ut);
        map.put("fid", fid + "");
        map.put("mb", phone);
        // Sends the same rounded total that the screen shows. For example, 45.5 × 2 gives
        // Math.round(9100) / 100.0 and is sent as "91.0".
        map.put("p", Math.round(unitPrice * array.length() * 100) / 100.0 + "");
        if (isVipPay) {
            map.put("c", MovieData.getMovieCardName(this));
            map.put("t", MovieData.getMovieToken(this));
        }
        WebAPI.getInstance(this).requestPost(Constant.LOCK_SEAT, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean isSuccess = false;
                JSONObject orderIDObject;
                try {
                    orderIDObject = new JSONObject(response);
                    // An m value of 1 means success. Any other value is handed to
                    // CheckCallback.Toast, which receives the whole response object.
                    isSuccess = orderIDObject.getInt("m") == 1 ? true : false;
                    dialog.progressDialogClose();
                    if (isSuccess) {
                        // Opens the details screen for the new order with type 1, passing along
                        // the same sid and fid.
                        Intent intent = new Intent(MovieOrderSubmit.this, MovieOrderDetailsActivityV2.class);
                        intent.putExtra("oid", orderIDObject.getString("oid"));
                        intent.putExtra("sid", sid);
                        intent.putExtra("fid", fid);
                        intent.putExtra("type", 1);
                        startActivityForResult(intent, 4);
                    } else {
                        CheckCallback.Toast(MovieOrderSubmit.this, orderIDObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only logs the message and closes the dialog; no message is shown
                // on screen.
                Common.println("error:" + error.getMessage());
                dialog.progressDialogClose();
            }
        });
    }

    /**
     * Posts t set to 1 to the order-list endpoint and decides the next step from the size of the d
     * array in the reply.
     */
    private void checkUserOrder() {
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(this,
                getResources().getString(R.string.movie_order_submit_check_not_pay_order));
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", "1");
        WebAPI.getInstance(this).requestPost(Constant.GET_MOVIE_ORDER_LIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    dialog.progressDialogClose();
                    Common.println("response == " + response);
                    JSONObject dObject = new JSONObject(response);
                    // This local array shadows the seat array field. The dialog callback below
                    // refers to the order list, not the seats.
                    final JSONArray array = dObject.optJSONArray("d");
                    // An empty list means no earlier order is in the way, so the seats are locked
                    // straight away with the current phone input.
                    if (array.length() == 0) {
                        lockSeat(phoneInput.getText().toString());
                    } else {
                        // This local dialog leaves the shared progress dialog field untouched.
                        LoadingDialog dialog = new LoadingDialog();
                        dialog.alertDialogCallback(
                                MovieOrderSubmit.this,
                                getResources().getString(R.string.movie_order_submit_need_pay_order),
                                getResources().getString(R.string.movie_order_submit_delete_former_order),
                                getResources().getString(R.string.movie_order_submit_look_former_order),
                                getResources().getString(R.string.movie_order_submit_continue_submit),
                                new LoadingDialog.CallbackListener() {
                                    @Override
                                    public void callback(int value) {
                                        // A callback value of 1 opens the first outstanding order,
                                        // and 2 cancels every listed order. Any other value does
                                        // nothing.
                                        if (value == 1) {
                                            Intent intent = new Intent(MovieOrderSubmit.this,
                                                    MovieOrderDetailsActivityV2.class);
                                            intent.putExtra("oid", array.optJSONObject(0).optString("oid"));
                                            intent.putExtra("sid", sid);
                                            intent.putExtra("fid", fid);
                                            intent.putExtra("type", 1);
                                            startActivityForResult(intent, 4);
                                        } else if (value == 2) {
                                            // The counter is set before any request goes out, so
                                            // responses count down from the full total. For
                                            // example, two orders need two successful cancels
                                            // before the lock is sent.
                                            pendingCancels = array.length();
                                            for (int i = 0; i < array.length(); i++) {
                                                String oid = array.optJSONObject(i).optString("oid");
                                                // The seats are locked once, after every listed
                                                // order has been cancelled.
                                                cencelOrder(oid);
                                            }
                                        }
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.progressDialogClose();
            }
        });
    }

    /**
     * Cancels one order, and once every pending cancel has succeeded goes on to lock the current seats.
     */
    private void cencelOrder(String oid) {
        // Reports a MovieOrderCancel action through Common.uploadBehavior for each order before
        // its request is posted.
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MovieOrderCancel, getLocalClassName());
        // Each call replaces the shared dialog field. Every response closes whichever dialog that
        // field holds at the time it arrives.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(this,
                getResources().getString(R.string.movie_order_submit_canceling_order));
        Map<String, String> map = new HashMap<String, String>();
        map.put("oid", oid);
        WebAPI.getInstance(this).requestPost(Constant.CENCEL_MOVIE_ORDER, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                boolean isSuccess = false;
                dialog.progressDialogClose();
                JSONObject orderIDObject;
                try {
                    orderIDObject = new JSONObject(response);
                    isSuccess = orderIDObject.getInt("m") == 1 ? true : false;
                    if (isSuccess) {
                        // The pre-decrement means the lock runs on the success that brings the
                        // count to zero, and it reads the phone number in the input at that
                        // moment.
                        if (--pendingCancels == 0) {
                            lockSeat(phoneInput.getText().toString());
                        }
                    } else {
                        CheckCallback.Toast(MovieOrderSubmit.this, orderIDObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.progressDialogClose();
            }
        });
    }

    /**
     * The back button finishes the screen. Submit needs a non-empty phone number, and the
     * outstanding orders are checked only if CheckParams accepts its format.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.submit) {
            if (!TextUtils.isEmpty(phoneInput.getText().toString())) {
                // The phone number is saved before the format check, so a number that fails
                // validation is still stored.
                MovieData.setUserPhone(this, phoneInput.getText().toString());
                CheckParams checkParams = new CheckParams(this);
                if (checkParams.isPhone(phoneInput.getText().toString(), phoneInput)) {
                    checkUserOrder();
                }
            } else {
                Toast.makeText(this, getResources().getString(R.string.movie_order_submit_phone_not_null),
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
