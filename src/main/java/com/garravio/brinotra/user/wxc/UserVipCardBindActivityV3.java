/*
 * Lets the user pick one of the existing membership cards found for them, then go on to
 * registration bound to that card. The card list arrives as a JSON string in the "data" extra, and
 * each object gets an "s" flag marking the chosen one, with the first card chosen at start. init
 * redraws the whole list from those flags, and tapping a card updates the choice and calls init
 * again. Next sends the chosen card's "ov" array to RegisterActivityV3, and result code 1000 from
 * there closes this screen too.
 */
package com.garravio.brinotra.user.wxc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.StringUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//会员绑定
public class UserVipCardBindActivityV3 extends BaseActivity implements View.OnClickListener {

    private LinearLayout mList;
    private Header mHeader;

    private StringUtil mStringUtil;
    /**
     * Parsed from the "data" extra; its objects are changed in place to carry the selection flag
     * "s".
     */
    private JSONArray jsonArray;
    private ImageLoader imageLoader;

    private McTextView next;
    private LinearLayout lin;
    private McTextView message;
    private RegisterTitleV3 registerTitle;

    public static int VIP_CARD_CHANGE = 100;

    /**
     * The card that bindCard sends on; null means nothing is chosen, and bindCard then shows a
     * toast.
     */
    private JSONObject submitJsonObject = null;
    private String data = "";
    private String invite = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_vip_card_bind_activity_v3);
        mStringUtil = StringUtil.getInstance(this);
        imageLoader = DownImage.getInstance(this).getImageLoader();
        registerTitle = new RegisterTitleV3(this);
        data = getIntent().getStringExtra("data");
        invite = getIntent().getStringExtra("invite");
        // The first card starts selected, in both the flags and submitJsonObject, so Next works
        // without a tap.
        if (!TextUtils.isEmpty(data)) {
            try {
                jsonArray = new JSONArray(data);
                modifyJsonArray(0, jsonArray);
                submitJsonObject = jsonArray.optJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        getViews();
        setOnClickLinstener();
        init();
    }

    private void getViews() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.register_phone_activity_v3_sign_up);
        mList = (LinearLayout) findViewById(R.id.list);
        next = (McTextView) findViewById(R.id.next);
        lin = (LinearLayout) findViewById(R.id.lin);
        message = (McTextView) findViewById(R.id.message);
        lin.addView(registerTitle.getTitle());
        registerTitle.setVipSelect();

        JSONObject jsonObject = new MallSettingDB(this).getMallSetting();
        Common.println("jsonObject:" + jsonObject);
        // The "memt" text replaces the message only when it is present and non-empty; otherwise
        // the message view is left as it is.
        if (jsonObject == null || jsonObject.isNull("memt") || TextUtils.isEmpty(jsonObject.optString("memt"))) {
        } else {
            message.setText(jsonObject.optString("memt"));
        }
    }

    private void setOnClickLinstener() {
        mHeader.setLeftClickListener(this);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {//返回
            finish();
        } else if (v.getId() == R.id.next) {
            bindCard();
        }
    }

    /**
     * Sets "s" to 1 on the object at index and to 0 on every other object; -1, or any index past
     * the end, clears them all. For example, index 1 on three cards gives s = 0, 1, 0. The array
     * is changed in place and the same array is returned, so callers here ignore the return value.
     */
    private JSONArray modifyJsonArray(int index, JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (index == -1) {
                    jsonObject.put("s", 0);
                } else if (index == i) {
                    jsonObject.put("s", 1);
                } else {
                    jsonObject.put("s", 0);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    private void init() {

        // Old rows are cleared first, because init runs again on every tap.
        mList.removeAllViews();

        for (int i = 0; i < jsonArray.length(); i++) {
            final JSONObject jsonObject = jsonArray.optJSONObject(i);
            View view = LayoutInflater.from(this).inflate(R.layout.user_vip_card_bind_item_v3, null);
            final FrameLayout cardFra = (FrameLayout) view.findViewById(R.id.card_fra);
            McTextView cardRating = (McTextView) view.findViewById(R.id.card_rating);
            McTextView cardNumber = (McTextView) view.findViewById(R.id.card_number);
            ImageView bindImg = (ImageView) view.findViewById(R.id.bind_img);

            if (jsonObject.optInt("s") == 1) {
                bindImg.setImageResource(R.drawable.ic_vip_card_change_select_v3);
            } else {
                bindImg.setImageResource(R.drawable.ic_vip_card_change_unselect_v3);
            }

            // The card type is shown only when it is not empty and not the literal text null,
            // which optString returns for a JSON null.
            if (!TextUtils.isEmpty(jsonObject.optString("ct")) && !jsonObject.optString("ct").equals("null")) {
                cardRating.setText(jsonObject.optString("ct"));
            }
            cardNumber.setText(jsonObject.optString("cn"));

            // Card width is 13/19 of Common.getWidth and height is 3/5 of that width, each
            // truncated: for a width of 1080, w = (int)(56.84 × 13) = 738 and h = (int)(147.6 × 3)
            // = 442.
            float valueW = Common.getWidth(this) / 19f;
            int w = (int) (valueW * 13);
            float valueH = w / 5f;
            int h = (int) (valueH * 3);

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(w, h);
            cardFra.setLayoutParams(param);

            // The background image is requested at the card's size and its corners are rounded
            // before use; a failed download leaves the frame's background unchanged.
            DownImage.getInstance(this).batchDownloadImg(imageLoader, jsonObject.optString("bgi"), w, h, new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                    if (container.getBitmap() != null) {
                        Bitmap bitmap = Common.GetRoundedCornerBitmap(UserVipCardBindActivityV3.this, container.getBitmap());
                        cardFra.setBackground(new BitmapDrawable(bitmap));
                    }
                }
            });

            // The row's view id is its index, which the click listener reads back to know which
            // card was tapped.
            view.setId(i);

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    submitJsonObject = jsonArray.optJSONObject(v.getId());
                    modifyJsonArray(v.getId(), jsonArray);
                    init();
                }
            });
            mList.addView(view);
        }
    }

    private void bindCard() {
        if (submitJsonObject == null) {
            Toast.makeText(this, R.string.user_vip_card_bind_activity_choose_vip_card, Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(this, RegisterActivityV3.class);
            intent.putExtra("isBind", true);
            // Only the chosen card's "ov" array goes on, with isBind set and invite; this screen
            // does not send phone or code.
            intent.putExtra("data", submitJsonObject.optJSONArray("ov").toString());
            intent.putExtra("invite", invite);
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1000 from registration is passed up to RegisterSettingActivityV3, which then
        // closes in turn.
        if (resultCode == 1000) {
            setResult(1000);
            finish();
        }
    }
}
