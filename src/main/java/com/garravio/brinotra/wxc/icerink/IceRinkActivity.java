/*
 * Shows the ice rink landing screen, with a cover image sized to the screen width and five
 * tappable rows that either open another screen or start a lookup. onCreate builds the data
 * source. initViews then finds the views, measures the screen and starts the cover-image request,
 * and initListeners sends every click to onClick. The phone, course, identity and membership
 * lookups each show a cancelable progress dialog held in the shared dialog field and call the data
 * source. When the response arrives, each closes that dialog and then opens a detail screen,
 * places a call or shows an alert. Results arrive through callbacks, so the screen stays usable
 * while requests run.
 */
package com.garravio.brinotra.wxc.icerink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.entity.CourseApiEntity;
import com.garravio.brinotra.entity.IcePatternTelEntity;
import com.garravio.brinotra.entity.IdentityInfoApiEntity;
import com.garravio.brinotra.entity.VipInfoApiEntity;
import com.garravio.brinotra.groupon.GrouponListActivityV2;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.util.http.WebAPI;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McImageView;
import com.garravio.brinotra.wxc.model.IceInformationDataSocrce;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IceRinkActivity extends BaseActivity implements View.OnClickListener {

    private Header mHeader;

    /**
     * 咨询
     */
    private View mLinearLayoutConsultation;

    /**
     * 在线咨询
     */
    private View mLinearLayoutOnlineConsultation;

    /**
     * 广告图
     */
    private McImageView mImageViewCover;
    /**
     * 学员身份查询
     */
    private View mLinearLayoutIdentityQuery;
    /**
     * 教程查询
     */
    private View mLinearLayoutCourseQuery;
    /**
     * 会员查询
     */
    private View mLinearLayoutVipQuery;

    /**
     * Created once in onCreate and reused by all four lookup methods; onCreate sets it before
     * initListeners, so it exists before any click can reach a lookup.
     */
    private IceInformationDataSocrce dataSocrce;

    /**
     * 屏幕宽度
     */
    private int screenWidth = 0;
    /**
     * 广告图高度（按屏幕宽度比例计算）
     */
    private int screenHeight = 0;

    /**
     * Starts this screen with a plain intent and no extras, because everything shown here is
     * fetched after creation.
     */
    public static void luach(Context context){
        Intent mIntent=new Intent(context,IceRinkActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ice_rink_activity);
        dataSocrce = new IceInformationDataSocrce();
        // initViews must run before initListeners, which uses the view fields that initViews
        // fills.
        initViews();
        initListeners();
    }

    /**
     * Reads the display's pixel width and derives the cover height from a width-to-height ratio of
     * 1.7. The int cast truncates, so a width of 1080 gives 1080 / 1.7 = 635.29 and a height of
     * 635.
     */
    private void getUISize() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = (int) (screenWidth/1.7);
    }

    private void initViews() {
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText("星辰滑场");

        mLinearLayoutConsultation = findViewById(R.id.linearLayout_consultation);

        mLinearLayoutOnlineConsultation = findViewById(R.id.linearLayout_online_consultation);
        mImageViewCover = (McImageView) findViewById(R.id.imageView_cover);
        mLinearLayoutIdentityQuery = findViewById(R.id.linearLayout_identity_query);
        mLinearLayoutCourseQuery = findViewById(R.id.linearLayout_course_query);
        mLinearLayoutVipQuery = findViewById(R.id.linearLayout_vip_query);

        // Sizes are measured before the layout params below use them. The cover request only
        // starts here, and its result comes back through a callback.
        getUISize();
        getServiceManagerUrl();

        // Gives the cover a fixed pixel size so the image keeps the 1.7 ratio on any screen width.
        // The params type assumes the cover's parent is a LinearLayout.
        LinearLayout.LayoutParams barLayoutParams = new LinearLayout.LayoutParams(screenWidth, screenHeight);
        mImageViewCover.setLayoutParams(barLayoutParams);
    }

    private void initListeners() {
        // The header's left action shares onClick with the rows and is matched there by the id
        // new_back.
        mHeader.setLeftClickListener(this);
        mLinearLayoutConsultation.setOnClickListener(this);
        mLinearLayoutOnlineConsultation.setOnClickListener(this);
        mLinearLayoutIdentityQuery.setOnClickListener(this);
        mLinearLayoutCourseQuery.setOnClickListener(this);
        mLinearLayoutVipQuery.setOnClickListener(this);
    }

    /**
     * 获取广告图
     */
    public void getServiceManagerUrl(){
        // Asks the config endpoint for the value stored under key IcePic. If the reply has m equal
        // to 1 and a non-empty d, d is passed to the image downloader and the bitmap it returns
        // becomes the cover.
        Map<String,String> map  = new HashMap<>();
        map.put("key","IcePic");
        WebAPI.getInstance(this).requestPost(Constant.MALL_GET_CONFIGS, map, new Response.Listener<String>(){
            @Override
            public void onResponse(String json) {
                Common.println("ice json = " + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // optInt yields 0 when m is missing, so such a reply is ignored like any other
                    // code that is not 1.
                    if(jsonObject.optInt("m") == 1){
                        String d = jsonObject.optString("d");
                        // An empty or absent d skips the download and leaves the cover as it was.
                        if(!TextUtils.isEmpty(d)){
                            DownImage.getInstance(IceRinkActivity.this).singleDownloadImgFull(d, new ImageLoader.ImageListener() {
                                @Override
                                public void onResponse(ImageLoader.ImageContainer response,boolean isImmediate) {
                                    // The listener can report without a bitmap; only a real bitmap
                                    // replaces the cover.
                                    if(response.getBitmap() != null)
                                        mImageViewCover.setImageBitmap(response.getBitmap());
                                }

                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Common.println("error = " + error.getMessage());
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the cover stays unchanged.
                    e.printStackTrace();
                }
            }
        }
                ,new Response.ErrorListener(){
            // Request failures are ignored, which leaves the cover as laid out.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so each id here must match the one in the layout. A click from
        // an unmatched id does nothing.
        int id = v.getId();
        if (id == R.id.new_back) {
            finish();
        } else if (id == R.id.linearLayout_consultation) {
            getTel();
        } else if (id == R.id.linearLayout_online_consultation) {
            // Online consultation needs no request: it opens the list screen directly with extra
            // index set to 1.
            Intent intent = new Intent(this, GrouponListActivityV2.class);
            intent.putExtra("index",1);
            startActivity(intent);
        } else if (id == R.id.linearLayout_identity_query) {
            getIdentityData();
        } else if (id == R.id.linearLayout_course_query) {
            getCourse();
        } else if (id == R.id.linearLayout_vip_query) {
            getVipInfo();
        }
    }
    /**
     * Shared by the four lookups, and each new lookup replaces it. Each response closes whichever
     * dialog the field holds when the response arrives, so only the most recent dialog is tracked.
     */
    private LoadingDialog dialog;

    private void getTel() {
        // The cancel click only hides the dialog. The request keeps running, and its response
        // still acts and calls close again.
        dialog  = new  LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.progressDialogClose();;
            }
        });
        dataSocrce.getTel(new ResponseHandler<IcePatternTelEntity>() {
            // Only onResponse acts; the raw JSON handed to onResult is ignored.
            @Override
            public void onResult(String json) {
            }
            @Override
            public void onResponse(IcePatternTelEntity response) {
                dialog.progressDialogClose();
                // A call is placed only when m is 1 and d is non-empty. Any other m, or an empty
                // d, shows the no-number alert instead.
                if(response.getM() == 1){
                    String strTelphoto = response.getD();
                    if(!TextUtils.isEmpty(strTelphoto))
                        Common.callPhone(strTelphoto,IceRinkActivity.this);
                    else
                        showTelDialog();
                }else{
                    showTelDialog();
                }
            }
        });
    }

    /**
     * Alerts that the rink has no phone number. The callback ignores the button index, so
     * confirming just dismisses it.
     */
    private void showTelDialog(){
        LoadingDialog dialog  = new  LoadingDialog();
        dialog.alertDialogCallback(IceRinkActivity.this,"","对不起，该冰场暂无手机号","确定" ,new LoadingDialog.CallbackListener() {
            @Override
            public void callback(int index) {
            }
        });
    }

    /**
     * Not-found alert shared by the course, identity and membership lookups. It says no record
     * matched the user's phone number and that the number should be bound or changed at the
     * service desk.
     */
    private void showDialog(){
        LoadingDialog dialog  = new  LoadingDialog();
        dialog.alertDialogCallback(IceRinkActivity.this,"","很遗憾，未找到你的手机号对应的资料，请往星辰滑场服务台绑定或者修改手机号"
                ,"确定" ,new LoadingDialog.CallbackListener() {
                    @Override
                    public void callback(int index) {
                    }
                });
    }

    /**
     * 获取教程
     */
    private void getCourse() {
        dialog  = new  LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.progressDialogClose();;
            }
        });
        dataSocrce.getCourseInfo(new ResponseHandler<CourseApiEntity>() {
            @Override
            public void onResult(String json) {
            }
            @Override
            public void onResponse(CourseApiEntity response) {
                dialog.progressDialogClose();
                // Unlike getTel, this does not check the result code m. Only a null d decides
                // between opening the course screen and showing the not-found alert.
                CourseApiEntity.CourseEntity dataEntity = response.getD();
                if(dataEntity != null){
                    CourseActivity.luach(IceRinkActivity.this,dataEntity);
                }else{
                    showDialog();
                }
            }
        });
    }

    /**
     * 学员身份查询
     */
    private void getIdentityData() {
        dialog  = new  LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.progressDialogClose();;
            }
        });
        dataSocrce.getIdentityInfo(new ResponseHandler<IdentityInfoApiEntity>() {
            @Override
            public void onResult(String json) {
            }
            @Override
            public void onResponse(IdentityInfoApiEntity response) {
                dialog.progressDialogClose();
                // A non-null d opens the identity screen with the entity carried in the intent,
                // and a null d shows the not-found alert.
                IdentityInfoApiEntity.IdentityInfoEntity dataEntity = response.getD();
                if(dataEntity != null){
                    IdentityInfoActivity.luach(IceRinkActivity.this,dataEntity);
                }else{
                    showDialog();
                }
            }
        });

    }

    /**
     * 会员查询
     */
    private void getVipInfo() {
        dialog  = new  LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.progressDialogClose();;
            }
        });
        dataSocrce.getVipInfo(new ResponseHandler<VipInfoApiEntity>() {
            @Override
            public void onResult(String json) {
            }
            @Override
            public void onResponse(VipInfoApiEntity response) {
                dialog.progressDialogClose();
                // Same flow for membership: a non-null d is handed to VipInfoActivity, and a null
                // d shows the not-found alert.
                VipInfoApiEntity.VipInfoEntity dataEntity = response.getD();
                if(dataEntity != null){
                    VipInfoActivity.luach(IceRinkActivity.this,dataEntity);
                }else{
                    showDialog();
                }
            }
        });
    }
}
