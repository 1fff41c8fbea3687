/*
 * Lists the user's cards and lets them switch which one is bound. A PullToRefreshPinnedSection
 * view loads Constant.CARD_LIST with the stored phone as "b", fills the list and feeds the
 * adapter. Tapping an entry that is not the bound card asks for confirmation, then changeCard
 * posts that card's number and phone as a JSON "mcSetting" together with "ba" set to "1". On a
 * result of 1 it shows a toast, returns VIP_CARD_CHANGE as the result code and finishes.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.PullToRefreshPinnedSection;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MallVipCardChangeActivity extends BaseActivity implements View.OnClickListener {

    private LoadingDialog dialog;
    private Header mHeader;
    private LinearLayout lin;
    private ArrayList<JSONObject> arrayList;
    private MallVipCardChangeAdapter mAdapter;

    /**
     * Result code reported to the caller after a successful exchange; callers compare resultCode
     * against it.
     */
    public static int VIP_CARD_CHANGE = 100;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_vip_card_change);

        getViews();
        setOnClickLinstener();
        init();
    }

    private void getViews() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText(R.string.mall_vipcard_change_activity_rebind_card);
        lin = (LinearLayout) findViewById(R.id.lin);
    }

    @SuppressWarnings("unchecked")
    private void init() {
        arrayList = new ArrayList<JSONObject>();
        // Adapter and field start with the same list; onDataLoaded later replaces the field with
        // the list passed back, and onItemClick indexes whatever list the field holds at that
        // moment.
        mAdapter = new MallVipCardChangeAdapter(this, arrayList);
        Map<String, String> map = new HashMap<String, String>();
        map.put("b", UserData.getUserPhone(MallVipCardChangeActivity.this));
        Common.println("phone:" + UserData.getUserPhone(MallVipCardChangeActivity.this));
        View view = new PullToRefreshPinnedSection(this).getView(Constant.CARD_LIST, map, arrayList, mAdapter, new PullToRefreshPinnedSection.IPullToRefreshListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                final JSONObject jsonObject = arrayList.get(arg2);
                Common.println("" + jsonObject);
                // Entries with "isbind" equal to 1 ignore taps; any other value, including a
                // missing key (optInt gives 0), asks for confirmation.
                if (jsonObject.optInt("isbind") != 1) {
                    new LoadingDialog().alertDialogCallback(MallVipCardChangeActivity.this,
                            getResources().getString(R.string.mall_vipcard_change_activity_message),
                            getResources().getString(R.string.mall_vipcard_change_activity_exchange_member_card),
                            getResources().getString(R.string.mall_vipcard_change_activity_confirm),
                            getResources().getString(R.string.mall_vipcard_change_activity_cancel),
                            new LoadingDialog.CallbackListener() {
                                @Override
                                public void callback(int type) {
                                    // Only callback type 1 starts the exchange; any other type
                                    // closes the prompt with no request.
                                    if (type == 1) {
                                        changeCard(jsonObject.optString("cn"), jsonObject.optString("n"), jsonObject.optString("t"));//cn,n-卡片名称,t-手机号码
                                    }
                                }
                            });
                }
            }

            @Override
            public void onDataLoaded(JSONObject jsonObject, ArrayList<JSONObject> mArrayList) {
                arrayList = mArrayList;
            }
        });
        lin.addView(view);
    }

    private void changeCard(String cn, String n, String t) {
        dialog = new LoadingDialog();
        dialog.progressDialogShow(MallVipCardChangeActivity.this, getResources().getString(R.string.mall_vipcard_change_activity_exchanging_card));
        JSONObject object = new JSONObject();
        try {
            // The card's "t" value is sent as Mobile and "cn" as CardNo; the object is serialized
            // into the mcSetting parameter.
            object.put("Mobile", t);
            object.put("CardNo", cn);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("mcSetting", object.toString());
        map.put("ba", "1");
        WebAPI.getInstance(this).requestPost(Constant.USER_REGISTER_BIND_VIP_CARD_V3, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.progressDialogClose();
                Common.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only m equal to 1 finishes the screen; any other code leaves the list open
                    // after the dialog closes.
                    int m = CheckCallback.checkHttpResult(MallVipCardChangeActivity.this, jsonObject);
                    if (m == 1) {
                        Toast.makeText(MallVipCardChangeActivity.this, getResources().getString(R.string.mall_vipcard_change_activity_exchange_card_success), Toast.LENGTH_SHORT).show();
                        setResult(VIP_CARD_CHANGE);
                        finish();
                    }
                } catch (JSONException e) {
                    // An unparsable response has already closed the dialog above, so the user sees
                    // no message.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only closes the dialog, leaving the list open for another
                // attempt.
                dialog.progressDialogClose();
            }
        });
    }

    private void setOnClickLinstener() {
        // The header's back view has id new_back, which onClick handles by finishing.
        mHeader.setLeftClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_back:
                finish();
                break;

        }
    }

}
