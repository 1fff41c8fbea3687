/*
 * Shows one movie ticket order, fetched by the "oid" intent extra, and keeps the screen in step
 * with the ticket's issue status. onCreate binds the views and makes the first getMyTicketInfo
 * call. Each response goes to getTicketInfoResult, which fills the texts, draws the QR code and,
 * while status "s" is 1, starts runnable on mHandler to fetch again every 3 seconds until another
 * listed status removes it. The back key and the header back button both open the order list with
 * request code 3333, carrying back "sid" and "fid". A 3333 result from that list stops polling and
 * closes this screen with the same result.
 */
package com.garravio.brinotra.user.movie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的电影票详情
 */
public class MyMovieTicketsActivityV2 extends BaseActivity implements View.OnClickListener {

    private Header header;
    private ImageView qr;
    private TextView movieName, movieSeat, orderNumber, orderTime, movieInfo, movieAddress, movieTime, totalPrice, movieNotice, phone, findMachine, qrText;
    /**
     * redColor and greyColor hold "#RRGGBB" strings for html font tags; url comes from field "u"
     * and is opened by the find machine click; oid is the only request parameter.
     */
    private String redColor, greyColor, url, oid;
    private LoadingView mLoadingView;
    /**
     * Both stay -1 when the extra is absent and are only passed back to the order list, never used
     * here.
     */
    private int sid = -1, fid = -1;


    /**
     * No messages are handled; the Handler only serves to post runnable with a delay on the thread
     * that built this activity.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Set by the first run of runnable; a status-1 response posts runnable only while this is
     * false.
     */
    private boolean isRun = false;

    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            isRun = true;
            // The next run is scheduled before the fetch, so the loop goes on whether or not the
            // request succeeds, until removeCallbacks stops it.
            mHandler.postDelayed(this, 3 * 1000);
            getMyTicketInfo();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_my_ticket_details_v2);
        oid = getIntent().getStringExtra("oid");
        sid = getIntent().getIntExtra("sid", -1);
        fid = getIntent().getIntExtra("fid", -1);
        getView();
        setOnClickListener();
        // First fetch; later ones come from the load-fail click or from runnable.
        getMyTicketInfo();
    }

    private void getView() {
        header = (Header) findViewById(R.id.header);
        movieSeat = (TextView) findViewById(R.id.my_ticket_movie_seat);
        orderNumber = (TextView) findViewById(R.id.order_number);
        orderTime = (TextView) findViewById(R.id.order_time);
        movieName = (TextView) findViewById(R.id.my_ticket_movie_name);
        movieInfo = (TextView) findViewById(R.id.my_ticket_movie_info);
        movieAddress = (TextView) findViewById(R.id.my_ticket_movie_address);
        movieTime = (TextView) findViewById(R.id.my_ticket_movie_time);
        movieName = (TextView) findViewById(R.id.my_ticket_movie_name);
        totalPrice = (TextView) findViewById(R.id.total_price);
        movieNotice = (TextView) findViewById(R.id.my_ticket_movie_notice);
        phone = (TextView) findViewById(R.id.ordersumbit_phone);
        findMachine = (TextView) findViewById(R.id.find_machine);
        qrText = (TextView) findViewById(R.id.qr_text);

        qr = (ImageView) findViewById(R.id.qr);

        // 颜色资源为 #AARRGGBB，去掉透明度部分用于 html
        redColor = getResources().getString(R.color.red_text);
        // A colour string such as "#ffff0000" loses its "#" and alpha pair, giving "#ff0000", the
        // form the font tags below take.
        redColor = "#" + redColor.substring(3, redColor.length());
        greyColor = getResources().getString(R.color.dark_grey_text);
        greyColor = "#" + greyColor.substring(3, greyColor.length());

        header.setHeaderText(R.string.my_movie_tickets_activity_v2_order_detail);
        header.setLeftImg(R.drawable.title_back_style);
        mLoadingView = (LoadingView) findViewById(R.id.loadingpage);
        mLoadingView.setShowLoading(true);
        // Retries the same fetch when the loading view reports a failed load.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                getMyTicketInfo();
            }
        });
    }

    private void setOnClickListener() {
        header.setLeftClickListener(this);
        findMachine.setOnClickListener(this);
    }

    // 服务器获取 查看电影票
    protected void getMyTicketInfo() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("oid", oid);

        WebAPI.getInstance(this).requestPost(Constant.GET_MYTICKET_DETAILS,
                map, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        getTicketInfoResult(arg0);
                    }
                }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError arg0) {
                            Common.println("error:" + arg0.getMessage());
                            // A network error only hides the loading view and logs the message;
                            // the fields keep whatever they showed before.
                            mLoadingView.setVisibility(View.GONE);
                        }
                    });
    }

    // 服务器获取 查看电影票 返回结果
    protected void getTicketInfoResult(String arg0) {
        try {
            mLoadingView.setVisibility(View.GONE);
            JSONObject jObj = new JSONObject(arg0);
            // "m" of 1 means success with the ticket in "d"; a missing "m" throws and ends in the
            // catch below.
            if (jObj.getInt("m") == 1) {
                JSONObject ticketObj = jObj.getJSONObject("d");
                movieName.setText(ticketObj.optString("n"));
                // detailTitle is filled from "n" only while it is empty, so upload() runs once and
                // not on every polling response.
                if(TextUtils.isEmpty(detailTitle)){
                    detailTitle = ticketObj.optString("n");
                    upload();
                }
                orderNumber.setText(getResources().getString(R.string.my_movie_tickets_activity_v2_order_number) + ticketObj.optString("no"));
                phone.setText(ticketObj.optString("mb"));
                totalPrice.setText("￥" + ticketObj.optString("tp"));
                // getString, unlike optString, throws when a key is absent, which skips every view
                // set after this point and lands in the catch.
                movieAddress.setText(ticketObj.getString("mn") + " " + ticketObj.getString("sn") + " " + ticketObj.getString("hn"));

                String st = ticketObj.optString("st");
                String ct = ticketObj.optString("ct");
                // st is formatted three times: date, weekday from Common.getWeek, then time, each
                // part separated by two spaces.
                movieTime.setText(Common.formatDateTime(st, "yyyy.MM.dd") + "  " + Common.getWeek(st, this) + Common.formatDateTime(st, "  HH:mm"));
                orderTime.setText(getResources().getString(R.string.my_movie_tickets_activity_v2_order_time) + Common.formatDateTime(ct, "yyyy-MM-dd HH:mm"));
                movieSeat.setText(ticketObj.getString("t"));
                movieInfo.setText(ticketObj.getString("mt"));
                // An empty ticket machine name "tmn" picks the shorter notice that names no
                // machine.
                if (TextUtils.isEmpty(ticketObj.getString("tmn"))) {
                    //如果影票机名称为空
                    String notice = "<font color=\"%s\">" + getResources().getString(R.string.my_movie_tickets_activity_v2_serial_numbers) + "</font><font color=\"%s\">" + ticketObj.getString("qpm") + "</font><font color=\"%s\">" + getResources().getString(R.string.my_movie_tickets_activity_v2_ticket_machine_tickets) + "</font>";
                    // The three %s fill in order: label grey, pickup number "qpm" red, closing
                    // text grey.
                    movieNotice.setText(Html.fromHtml(String.format(notice, greyColor, redColor, greyColor)));
                } else {
                    String notice = "<font color=\"%s\">" + getResources().getString(R.string.my_movie_tickets_activity_v2_serial_numbers) + "</font><font color=\"%s\">" + ticketObj.getString("qpm") + "</font><font color=\"%s\">" + getResources().getString(R.string.my_movie_tickets_activity_v2_theater_box_office) + "</font><font color=\"%s\">"
                            + ticketObj.getString("tmn") + "</font><font color=\"%s\">" + getResources().getString(R.string.my_movie_tickets_activity_v2_ticket_machine_ticket) + "</font>";

                    // Five placeholders alternate grey and red, so "qpm" and "tmn" are the two red
                    // parts.
                    movieNotice.setText(Html.fromHtml(String.format(notice, greyColor, redColor, greyColor, redColor, greyColor)));
                }
                url = ticketObj.optString("u");
                qrText.setText(getResources().getString(R.string.my_movie_tickets_activity_v2_qr_text) + Common.resolveString(4, ticketObj.optString("tfc")));
                // The QR bitmap is drawn from "qrc" as a 100 dp square, converted to pixels for
                // this screen.
                Bitmap bm = new QRCode().create2DCode(ticketObj.optString("qrc"), Common.dip2px(this, 100), Common.dip2px(this, 100));
                qr.setImageBitmap(bm);

                // 出票状态：1 时每 3 秒轮询一次，其他状态停止轮询
                int ticketStatus = ticketObj.optInt("s");
                if (ticketStatus == 1) {
                    // While status is 1 this wait text replaces the pickup notice built above.
                    String notice = "<font color=\"%s\">" + getResources().getString(R.string.my_movie_tickets_activity_v2_wait_ticket) + "</font><font color=\"%s\">" + getResources().getString(R.string.my_movie_tickets_activity_v2_wait) + "</font>";
                    movieNotice.setText(Html.fromHtml(String.format(notice, redColor, greyColor)));
                    // Only one runnable is started; later status-1 responses from the loop just
                    // refresh the views.
                    if (!isRun)
                        mHandler.postDelayed(runnable, 3 * 1000);
                    findMachine.setVisibility(View.GONE);
                } else if (ticketStatus == 2) {
                    // Status 2 keeps the pickup notice and shows the find machine button and QR
                    // text, then stops polling.
                    findMachine.setVisibility(View.VISIBLE);
                    qrText.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(runnable);
                } else if (ticketStatus == 3) {
                    // Status 3 is like 2 but hides the pickup notice.
                    findMachine.setVisibility(View.VISIBLE);
                    movieNotice.setVisibility(View.GONE);
                    qrText.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(runnable);
                } else if (ticketStatus == -1) {
                    // Status -1 replaces the QR code with the end image and the movie-ended text;
                    // status -2 below does the same with the ticket-fail text.
                    findMachine.setVisibility(View.GONE);
                    movieNotice.setVisibility(View.GONE);
                    qr.setImageResource(R.drawable.ic_movie_play_end);
                    qrText.setText(getResources().getString(R.string.my_movie_tickets_activity_v2_movie_end));
                    qrText.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(runnable);
                } else if (ticketStatus == -2) {
                    movieNotice.setVisibility(View.GONE);
                    findMachine.setVisibility(View.GONE);
                    qr.setImageResource(R.drawable.ic_movie_play_end);
                    qrText.setText(getResources().getString(R.string.my_movie_tickets_activity_v2_ticket_fail));
                    qrText.setVisibility(View.VISIBLE);
                    mHandler.removeCallbacks(runnable);
                }
                // Any status not listed changes no visibility and leaves the polling as it was.
                mLoadingView.setVisibility(View.GONE);
            } else {
                // A non-success reply keeps the loading view up with loading off, so its fail
                // click can retry, and shows the server's message.
                mLoadingView.setShowLoading(false);
                CheckCallback.Toast(this, jObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Bad JSON hides the loading view, leaving any views set before the failing key as
            // they are.
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the loop so runnable does not fetch or touch views after the activity is gone.
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The order list opens with tag -1 and CLEAR_TOP, so an existing copy under this
            // screen is reused and the screens above it removed.
            Intent nintent = new Intent(MyMovieTicketsActivityV2.this, MyMovieOrderListActivityV2.class);
            nintent.putExtra("tag", -1);
            nintent.putExtra("sid", sid);
            nintent.putExtra("fid", fid);
            nintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(nintent, 3333);
        }
        // The key is still passed to the superclass after the list is started.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // The header back button does the same as the back key.
        if (v.getId() == R.id.new_back) {
            Intent nintent = new Intent(MyMovieTicketsActivityV2.this, MyMovieOrderListActivityV2.class);
            nintent.putExtra("tag", -1);
            nintent.putExtra("sid", sid);
            nintent.putExtra("fid", fid);
            nintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(nintent, 3333);
        } else if (v.getId() == R.id.find_machine) {
            // Records the action before opening the image at url, which is empty if no ticket has
            // loaded.
            Common.uploadBehavior(
                    getApplicationContext(),
                    UserActions.UserActionEnum.ShowBigPicAdd,
                    getLocalClassName());
            DownImage.getInstance(this).viewPhotos(url);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The order list returning 3333 closes this screen too and passes 3333 up to the screen
        // that opened it.
        if (resultCode == 3333) {
            mHandler.removeCallbacks(runnable);
            setResult(3333);
            finish();
        }
    }
}
