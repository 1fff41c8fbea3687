/*
 * Shows the member cards passed as a JSON array string in the "data" extra and lets the user pick
 * one to bind. Selection lives in each card object's "s" field (1 selected, 0 not) inside the
 * shared jsonArray, together with submitJsonObject and isFirstCardSelected. Every row click
 * rewrites the flags through modifyJsonArray and rebuilds the list with init. Pressing next builds
 * a mcSetting JSON from the chosen card's "ov" entries and posts it. On success, when local mall
 * settings exist, the activity returns the reply's sr, wr, wu and au fields under CARD_BIND and
 * finishes.
 */
package com.garravio.brinotra.vipcard;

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
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.data.WxcModifyVipInfoData;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McTextView;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallVipBindActivityV3 extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Passed to setResult as the result code, not as a request code.
     */
    public static final int CARD_BIND = 1911;

    private String data = "";//JSONArray
    private Header header;
    /**
     * Parsed card list shared by init, the row click handlers and modifyJsonArray; its objects are
     * changed in place.
     */
    private JSONArray jsonArray;

    private LinearLayout mList;//会员卡list

    private McTextView next;

    private ImageLoader imageLoader;

    /**
     * Card object sent by bind. It starts as the first card, is replaced on each row click and is
     * set to null when card 0 is toggled off.
     */
    private JSONObject submitJsonObject = null;

    /**
     * Covers card 0 only and starts true to match the first card being preselected in onCreate.
     */
    private boolean isFirstCardSelected = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_vip_register_or_bind_v3);
        getIntent().getStringExtra("phone");
        data = getIntent().getStringExtra("data");

        imageLoader =DownImage.getInstance(this).getImageLoader();
        if (!TextUtils.isEmpty(data)){
            // Card 0 is preselected: it becomes submitJsonObject and its s flag is set to 1, with
            // all others set to 0. On malformed data the exception is logged and nothing is
            // preselected.
            try {
                jsonArray = new JSONArray(data);
                //把第一个改成选中状态
                submitJsonObject = jsonArray.optJSONObject(0);
                modifyJsonArray(0,jsonArray,isFirstCardSelected);
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        getViews();
        init();
    }

    //把第position个卡，在jsonArray里面状态改为如果为true，则为1，否则为0
    private JSONArray modifyJsonArray(int position , JSONArray jsonArray , boolean selected){
        // Every card other than position is forced to 0, so at most one card has s = 1, and
        // position -1 clears them all. Example with three cards: position 2 with selected true
        // gives 0, 0, 1; position 0 with selected false gives 0, 0, 0.
        try {
            for (int i = 0;i<jsonArray.length();i++){
                JSONObject jsonObject  = jsonArray.optJSONObject(i);
                if (position != -1 && position == i){
                        if (selected){
                            jsonObject.put("s" , 1);
                        }else{
                            jsonObject.put("s" , 0);
                        }
                }else{
                    jsonObject.put("s" , 0);
                }
            }
        }catch (JSONException e){
            e.printStackTrace();
        }

        // Returns the same array it was given, already changed in place; the callers here ignore
        // the return value.
        return jsonArray;
    }

    private void getViews(){
        header = (Header) findViewById(R.id.header);
        // The header's left button and next both go to this activity's onClick.
        header.setLeftClickListener(this);
        header.setHeaderText(getResources().getString(R.string.mall_vip_register_or_bind_activity_v2_bind_member_card));
        mList = (LinearLayout) findViewById(R.id.list);

        next = (McTextView) findViewById(R.id.next);
        next.setOnClickListener(this);


    }

    private void init(){

        // Existing rows are cleared first, so the repeated calls after each click do not stack
        // duplicate rows.
        mList.removeAllViews();
            //初始化控件
            for (int i = 0;i < jsonArray.length();i++){
                final JSONObject jsonObject = jsonArray.optJSONObject(i);

                View view = LayoutInflater.from(this).inflate(R.layout.user_vip_card_bind_item_v3 , null);
                final FrameLayout cardFra   = (FrameLayout) view.findViewById(R.id.card_fra);
                McTextView cardRating = (McTextView) view.findViewById(R.id.card_rating);//等级
                McTextView cardNumber = (McTextView) view.findViewById(R.id.card_number);//卡号
                ImageView bindImg = (ImageView) view.findViewById(R.id.bind_img);//右边
                // An s of exactly 1 shows the selected icon; 0 or a missing field shows the
                // unselected one.
                if (jsonObject.optInt("s") == 1){
                    bindImg.setImageResource(R.drawable.ic_vip_card_change_select_v3);
                }else{
                    bindImg.setImageResource(R.drawable.ic_vip_card_change_unselect_v3);
                }

                // The grade is set only when ct is non-empty and not the literal text "null";
                // otherwise the layout's default text stays.
                if (!TextUtils.isEmpty(jsonObject.optString("ct")) && !jsonObject.optString("ct").equals("null")){
                    //有等级字段时显示等级
                    cardRating.setText(jsonObject.optString("ct"));
                }
                cardNumber.setText(jsonObject.optString("cn"));

                // Card size comes from the screen width split into 19 parts: 13 parts wide, height
                // 3/5 of the width. Example: if Common.getWidth returns 1080, value is 56.84,
                // width 738 and height (738 / 5) * 3 = 442.
                final float value = Common.getWidth(this) / 19f;//卡片系数
                final int ImageW = (int) (13 * value);
                final int ImageH = (int) ((ImageW / 5f) * 3);

                // The frame size is computed the same way as the image size, so the two are equal.
                final int fraW = (int) (13 * value);
                final int fraH = (int) ((fraW / 5f) * 3);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(fraW,fraH);
                cardFra.setLayoutParams(lp);//设置fraLayout的宽高
                // The bgi image is requested at the card size; on error the frame keeps its
                // default background.
                DownImage.getInstance(this).batchDownloadImg(imageLoader,jsonObject.optString("bgi"), ImageW, ImageH, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                        // Volley's ImageLoader can call back with a null bitmap, for example right
                        // away on a cache miss, so only a real bitmap is rounded and set.
                        if (response.getBitmap() != null){
                            Bitmap bitmap = Common.GetRoundedCornerBitmap(MallVipBindActivityV3.this, response.getBitmap());
                            cardFra.setBackground(new BitmapDrawable(bitmap));
                        }
                    }


                });


                // The row's view id holds its index into jsonArray, which the click handler reads
                // back to find the card.
                view.setId(i);
                view.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        //保存选择的卡的jsonobject
                        submitJsonObject = jsonArray.optJSONObject(view.getId());
                            // Card 0 toggles on isFirstCardSelected: if selected, everything is
                            // cleared and submitJsonObject becomes null; if not, card 0 becomes
                            // the only selected card. A click on any other card always makes it
                            // the only selected one.
                            if (view.getId() == 0){
                                if (isFirstCardSelected){
                                    //改为全部false
                                    modifyJsonArray(0 , jsonArray,false);
                                    submitJsonObject = null;
                                    isFirstCardSelected = false;
                                }else{
                                    //把第一个改为true其他的全部为false
                                    modifyJsonArray(0 , jsonArray , true);
                                    isFirstCardSelected = true;
                                }
                            }else{
                                // isFirstCardSelected is not updated here, so a later click on card 0 acts on
                                // the old flag and may deselect instead of select.
                                modifyJsonArray(view.getId(),jsonArray,true);
                            }


                        // Rebuilds all rows so the icons match the new flags.
                        init();
                    }

                });
                mList.addView(view);
            }
    }

    /**
     * 获取卡的绑定信息（mcSetting）值
     */
    private String getCardInfo(JSONArray j){

        // Scans name/value pairs, where n is a field name and v its value, and keeps only CardNo
        // and Mobile. Example: [{n:CardNo,v:123},{n:Other,v:x}] gives {"CardNo":"123"}. A later
        // duplicate name overwrites an earlier one, and no match gives "{}".
        String str = "";

        try {
            JSONObject returnJson = new JSONObject();
            for (int i = 0;i<j.length();i++){
                if (j.getJSONObject(i).optString("n").equals("CardNo")){
                    returnJson.put("CardNo" , j.getJSONObject(i).optString("v"));
                }else if (j.getJSONObject(i).optString("n").equals("Mobile")){
                    returnJson.put("Mobile" , j.getJSONObject(i).optString("v"));
                }

            }

            // Concatenating with "" turns the object into its JSON text through toString.
            str = "" +returnJson;
        }catch (JSONException e){
            e.printStackTrace();
        }

        return str;
    }

    /**
     * 绑定
     */
    private void bind() {

        // Nothing is sent while no card is selected, which is the state after card 0 has been
        // toggled off.
        if(submitJsonObject == null){
            Toast.makeText(this, R.string.user_vip_card_bind_activity_choose_vip_card, Toast.LENGTH_LONG)
                    .show();
        }else{
            Map<String, String> map = new HashMap<String, String>();
            String value = getCardInfo(submitJsonObject.optJSONArray("ov"));
            Common.println("value = "+value);
            // value is empty only when getCardInfo caught a JSONException; an "ov" array with no
            // matching entries still gives "{}", and that is sent.
            if(!TextUtils.isEmpty(value)) {
                map.put("mcSetting", value);
                // 统计从添加到绑定过程
                Common.uploadBehavior(this, UserActions.UserActionEnum.MallCardBindCardAdd,
                        getClass().toString().replace("class ", ""));

                // Stored in the dialog field so the callbacks below can close it; the dialog's
                // cancel action also cancels requests by the same constant that names the endpoint
                // in requestPost.
                dialog = new LoadingDialog();
                dialog.progressDialogShowIsCancelable(this,
                        getResources().getString(R.string.mall_vip_bind_fragment_v4_binding),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                dialog.progressDialogClose();
                                WebAPI.getInstance(MallVipBindActivityV3.this).cancelAllByTag(Constant.BIND_VIP_CARD_V3);
                            }
                        });
                WebAPI.getInstance(this).requestPost(Constant.BIND_VIP_CARD_V3,
                        map, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String arg0) {
                                dialog.progressDialogClose();
                                Common.println(arg0);
                                try {
                                    final JSONObject jObj = new JSONObject(arg0);
                                    // CheckCallback supplies the result code; only errCode 1 is
                                    // handled here, and any other code leaves the activity open.
                                    CheckCallback
                                            .checkHttpResult(MallVipBindActivityV3.this,jObj,new CheckCallback.IHttpResultListener() {
                                                @Override
                                                public void onHttpResultListener(int errCode) {
                                                    if (errCode == 1) {
                                                        MallSettingDB db=new MallSettingDB(MallVipBindActivityV3.this);
                                                        JSONObject jo=db.getMallSetting();
                                                        // A bind counts as complete only when local mall
                                                        // settings exist; without them the user sees a
                                                        // configuration message and stays on this screen.
                                                        if(jo==null){
                                                            Toast.makeText(MallVipBindActivityV3.this, getResources().getString(R.string.mall_vip_bind_fragment_v4_member_card_configure_info), Toast.LENGTH_LONG)
                                                                    .show();
                                                        }else{
                                                            Toast.makeText(MallVipBindActivityV3.this, getResources().getString(R.string.mall_vip_bind_fragment_v4_bind_success), Toast.LENGTH_SHORT).show();
                                                            String sr = jObj.optString("sr");
                                                            String wr = jObj.optString("wr");
                                                            String wu =  jObj.optString("wu");
                                                            String au =  jObj.optString("au");
                                                            Intent intent = new Intent();
                                                            intent.putExtra("sr",sr);
                                                            intent.putExtra("wr",wr);
                                                            intent.putExtra("wu",wu);
                                                            intent.putExtra("au",au);
                                                            setResult(MallVipBindActivityV3.CARD_BIND,intent);
                                                            // Sets a "true" flag through WxcModifyVipInfoData
                                                            // before finishing.
                                                            WxcModifyVipInfoData.setFlag(MallVipBindActivityV3.this,"true");
                                                            finish();
                                                        }
                                                    }
                                                }
                                            });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dialog.progressDialogClose();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError arg0) {
                                // A network error only closes the dialog, so the user can press
                                // next again.
                                dialog.progressDialogClose();
                            }
                        });
            }
        }
    }


    @Override
    public void onClick(View v) {
        // Handles the header back button (id new_back) and next; the card rows use their own
        // listeners.
        if(v.getId()==R.id.new_back){
            finish();
        }else if(v.getId() == R.id.next){
            bind();
        }

    }
    /**
     * Loading dialog for the current bind request, replaced on each call to bind.
     */
    private LoadingDialog dialog;
}
