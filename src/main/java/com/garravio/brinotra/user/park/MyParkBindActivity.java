/*
 * Lets the user bind up to two car plate numbers. onCreate binds the views, then getData fetches
 * the plates already bound and fills and locks the matching fields; the loading view's fail click
 * runs getData again. Each save button checks its own field and sends that one plate to the bind
 * endpoint, greying out and locking the button once the server accepts it.
 */
package com.garravio.brinotra.user.park;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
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
 * @Description 绑定车牌号
 */

public class MyParkBindActivity extends BaseActivity implements View.OnClickListener {

    private EditText carPlateOne;
    private EditText carPlateTwo;
    private TextView saveOne;
    private TextView saveTwo;
    /**
     * A new dialog is made for each save and closed by whichever callback of that request runs.
     */
    private LoadingDialog dialog;
    private Header header;
    private LoadingView loadingView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_parking_bind);
        getView();
        getData();
        loadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    private void getView(){
        carPlateOne = (EditText) findViewById(R.id.car_plate_one);
        carPlateTwo = (EditText) findViewById(R.id.car_plate_two);
        saveOne = (TextView) findViewById(R.id.save_one);
        saveTwo = (TextView) findViewById(R.id.save_two);
        loadingView = (LoadingView) findViewById(R.id.loadingpage);
        header = (Header) findViewById(R.id.header);

        header.setHeaderText(R.string.my_park_bind_activity_bind_plate);
        header.setLeftClickListener(this);

        saveOne.setOnClickListener(this);
        saveTwo.setOnClickListener(this);

        // The hint text depends on Common.getMid(); any other value keeps the layout's own hint.
        if (Common.getMid() == 128){
            carPlateOne.setHint("请输入车牌号，如津A88888");
            carPlateTwo.setHint("请输入车牌号，如津A88888");
        }else if (Common.getMid() == 169) {
            carPlateOne.setHint("请输入车牌号，如湘A88888");
            carPlateTwo.setHint("请输入车牌号，如湘A88888");
        }


    }

    private void getData(){
        loadingView.setShowLoading(true);
        // The request carries no fields; the server answers for the current session.
        Map<String, String> params = new HashMap<>();
        WebAPI.getInstance(this).requestPost(Constant.GET_PLATE_NOS, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The loading view is hidden on any reply, before parsing, so a bad reply leaves
                // the form empty and usable.
                loadingView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a result of 1 fills the form; other values leave both plates blank with
                    // both buttons active.
                    int m = CheckCallback.checkHttpResult(MyParkBindActivity.this, jsonObject);
                    if (m == 1){
                        // A missing "pns" is treated as an empty list. Only lengths 1 and 2 fill
                        // the form. Zero or more than two plates leave both fields editable.
                        JSONArray array = jsonObject.getJSONObject("d").optJSONArray("pns");
                        if (array == null) array = new JSONArray();
                        if (array.length() == 1){
                            carPlateOne.setText(array.optString(0));
                            saveOne.setBackgroundResource(R.drawable.gray_radius_2);
                            // Only the save button is locked; the text field itself stays
                            // editable.
                            saveOne.setClickable(false);
                        }else if (array.length() == 2){
                            carPlateOne.setText(array.optString(0));
                            carPlateTwo.setText(array.optString(1));
                            saveOne.setBackgroundResource(R.drawable.gray_radius_2);
                            saveTwo.setBackgroundResource(R.drawable.gray_radius_2);
                            saveOne.setClickable(false);
                            saveTwo.setClickable(false);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Loading is switched off so the fail state can show and its click can call
                // getData again.
                loadingView.setShowLoading(false);
                Common.println("error:" + error.getMessage());
            }
        });
    }

    private void savePlate(int number){
        // Only an empty field is rejected; text of spaces is sent as typed.
        if (number == 1){
            String plateone = carPlateOne.getText().toString();
            if(TextUtils.isEmpty(plateone)){
                Toast.makeText(this,getResources().getString(R.string.my_park_bind_activity_please_input_plate_number),Toast.LENGTH_SHORT).show();
            }else {
                save(plateone,number);
            }
        }else if (number == 2){
            String platetwo = carPlateTwo.getText().toString();
            if(TextUtils.isEmpty(platetwo)){
                Toast.makeText(this,getResources().getString(R.string.my_park_bind_activity_please_input_plate_number),Toast.LENGTH_SHORT).show();
            }else {
                save(platetwo,number);
            }

        }
    }

    private void save(String carPlate, final int number){
        // Shown before the request so the user sees progress until a callback closes it.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, getResources().getString(R.string.my_park_bind_activity_please_saving_plate_number));
        Map<String, String> params = new HashMap<>();
        params.put("cph", carPlate);
        // The behaviour record is sent before the bind request, so it is logged even if binding
        // fails.
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MallCardBindCardNumBtn, getLocalClassName());
        WebAPI.getInstance(this).requestPost(Constant.BIND_PLATE_NO, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                //绑定车牌 返回结果
                dialog.progressDialogClose();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing "m" throws into the catch, after the dialog is already closed,
                    // with no message shown.
                    int m = jsonObject.getInt("m");
                    if (m == 1){
                        // number is final so this callback can see which button to lock; any value
                        // other than 1 or 2 locks neither.
                        if (number == 1){
                            saveOne.setBackgroundResource(R.drawable.gray_radius_2);
                            saveOne.setClickable(false);
                        }else if (number == 2){
                            saveTwo.setBackgroundResource(R.drawable.gray_radius_2);
                            saveTwo.setClickable(false);
                        }
                        Toast.makeText(MyParkBindActivity.this,getResources().getString(R.string.my_park_bind_activity_please_save_success),Toast.LENGTH_SHORT).show();
                    }else {
                        CheckCallback.Toast(MyParkBindActivity.this, jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error only closes the dialog; the button stays active so the user can
                // try again.
                dialog.progressDialogClose();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The header's back button just closes the screen.
        if (v.getId() == R.id.new_back){
            finish();
        }else if (v.getId() == R.id.save_one){
            savePlate(1);
        }else if (v.getId() == R.id.save_two){
            savePlate(2);
        }
    }
}
