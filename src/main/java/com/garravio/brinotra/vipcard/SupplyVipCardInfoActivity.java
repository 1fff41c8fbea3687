/*
 * Collects the extra member-card fields for an upgrade and posts them in one request. onCreate
 * finds the views, wires the back and update taps and builds the VipCardSettingV3 supply form.
 * Unlike the modify screens, it fetches nothing to prefill the form. submit reads the form as a
 * string, sends it as "mcSetting" to the upgrade endpoint, and finishes the screen when the result
 * code is 1.
 */
package com.garravio.brinotra.vipcard;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.wxc.VipCardSettingV3;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.RewriteTextView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 补充会员卡资料
 */
public class SupplyVipCardInfoActivity extends BaseActivity implements View.OnClickListener {

  public static final int CARD_SUPPLY = 199;
  private Header mHeader;
  /** 更新 */
  private RewriteTextView update;
  /**
   * Recreated on each submit; the response and error callbacks dismiss the current one.
   */
  private LoadingDialog modifyDialog;
  /** 设置视图 */
  private LinearLayout settingLin;
  /** 设置 */
  private VipCardSettingV3 setting;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.supply_vip_card_info);

    getView();
    setOnClickListener();
    getSettingView();
  }

  private void getView() {
    update = (RewriteTextView) findViewById(R.id.update);

    mHeader = (Header) findViewById(R.id.header);
    mHeader.setHeaderText(R.string.supply_vipcard_info_activity_supply_member_info);

    settingLin = (LinearLayout) findViewById(R.id.setting_lin);
  }

  private void setOnClickListener() {
    update.setOnClickListener(this);
    // Only the left header button gets a listener here, so onClick has just back and update to
    // handle.
    mHeader.setLeftClickListener(this);
  }

  @Override
  public void onClick(View v) {
    // Back leaves without saving and without hiding the keyboard.
    if (v.getId() == R.id.new_back) {
      finish();
    } else if (v.getId() == R.id.update) {
      submit();
    }
  }

  private void submit() {
    modifyDialog = new LoadingDialog();
    // Cancelling hides the dialog only; the upgrade request still runs and may finish the screen.
    modifyDialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        modifyDialog.progressDialogDismiss();
      }
    });

    Map<String, String> map = new HashMap<String, String>();

    String data = setting.getValues();
    map.put("mcSetting", data);

    // Logged as MallCardUpgrade before the request is sent, regardless of its result.
    Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.MallCardUpgrade, getLocalClassName());

    WebAPI.getInstance(this).requestPost(Constant.UPGRADE, map, new Response.Listener<String>() {

      @Override
      public void onResponse(String arg0) {
        // Dismissed first, so the dialog goes away even if parsing throws.
        modifyDialog.progressDialogDismiss();
        try {
          JSONObject jsonObject = new JSONObject(arg0);
          // The result code is read directly here; only 1 shows the toast and closes the screen,
          // and other codes leave the form open.
          int result = CheckCallback.checkHttpResult(SupplyVipCardInfoActivity.this, jsonObject);
          if (result == 1) {
            Toast.makeText(SupplyVipCardInfoActivity.this, getResources().getString(R.string.supply_vipcard_info_activity_update_success), Toast.LENGTH_LONG).show();
            finish();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }, new Response.ErrorListener() {

      @Override
      public void onErrorResponse(VolleyError arg0) {
        // A network error just closes the dialog and keeps the input for a retry.
        modifyDialog.progressDialogDismiss();
      }
    });
  }

  /**
   * 获取会员卡补充视图
   */
  private void getSettingView() {
    setting = new VipCardSettingV3(this);
    // Uses the supply layout of VipCardSettingV3, not the modify layout used by
    // ModifyVipCardInfoActivityV3.
    settingLin.addView(setting.getViewForSupply());
  }

}
