/*
 * Shows a student's identity record, passed in by the launcher, as a five-row name/value list with
 * a footer that fetches course information. luach puts the entity into the intent. onCreate reads
 * it back, sets up the header's back action and hands the entity to showData, which fills a
 * CommonMapAdapter and attaches the footer. Tapping the footer runs getCourse, which opens the
 * course screen or shows a not-found alert depending on the response.
 */
package com.garravio.brinotra.wxc.icerink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.entity.CourseApiEntity;
import com.garravio.brinotra.entity.IdentityInfoApiEntity;
import com.garravio.brinotra.entity.MapEntity;
import com.garravio.brinotra.util.http.ResponseHandler;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.wxc.icerink.adapter.CommonMapAdapter;
import com.garravio.brinotra.wxc.model.IceInformationDataSocrce;

public class IdentityInfoActivity extends BaseActivity{

    private Header mHeader;
    private ListView mListviewIdentityInfo;
    /**
     * Intent key shared by luach and onCreate; both must use this same key for the entity to
     * arrive.
     */
    private static final String INTENT_KEY_DATA = "data";

    public static void luach(Context mContext, IdentityInfoApiEntity.IdentityInfoEntity data){
        Intent mIntent=new Intent(mContext,IdentityInfoActivity.class);
        mIntent.putExtra(INTENT_KEY_DATA,data);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identity);
        // The entity comes back as a Serializable extra. showData needs it to be non-null, which
        // holds when the screen is started through luach with a non-null entity, as
        // IceRinkActivity does.
        IdentityInfoApiEntity.IdentityInfoEntity dataEntity  = (IdentityInfoApiEntity.IdentityInfoEntity) getIntent().getSerializableExtra(INTENT_KEY_DATA);
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText("学员身份查询");
        mListviewIdentityInfo = (ListView) findViewById(R.id.listview_identity);
        mHeader.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        showData(dataEntity);
    }

    /**
     * Rows appear in the order they are added: name, student number, sex, region and skating
     * level. Each value is whatever the entity getter returns.
     */
    private void showData(IdentityInfoApiEntity.IdentityInfoEntity data) {
        CommonMapAdapter mapAdapter = new CommonMapAdapter(this);
        MapEntity nameEntity = new MapEntity();
        nameEntity.setName("姓名");
        nameEntity.setValue(data.getStudentname());

        MapEntity identityNoumber  = new MapEntity();
        identityNoumber.setName("学员编号");
        identityNoumber.setValue(data.getStudentid());

        MapEntity sex = new MapEntity();
        sex.setName("性别");
        sex.setValue(data.getSex());

        MapEntity region = new MapEntity();
        region.setName("地区");
        region.setValue(data.getRegion());

        MapEntity level = new MapEntity();
        level.setName("滑冰水平");
        level.setValue(data.getSkilllevel());

        mapAdapter.add(nameEntity);
        mapAdapter.add(identityNoumber);
        mapAdapter.add(sex);
        mapAdapter.add(region);
        mapAdapter.add(level);

        mListviewIdentityInfo.setAdapter(mapAdapter);
        // Inflated with the list as parent but not attached, so the list's layout params apply.
        // addFooterView then places it after the five rows.
        View mFooterView = getLayoutInflater().inflate(R.layout.view_ice_identity_footer,mListviewIdentityInfo,false);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches course info without a progress dialog, unlike the lookups on the main
                // rink screen.
                getCourse();
            }
        });
        mListviewIdentityInfo.addFooterView(mFooterView);
    }

    private void showDialog(){
        LoadingDialog dialog  = new  LoadingDialog();
        dialog.alertDialogCallback(IdentityInfoActivity.this,"","很遗憾，未找到你的手机号对应的资料，请往星辰滑场服务台绑定或者修改手机号"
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
        // A new data source is created on each tap, so nothing is kept between requests.
        IceInformationDataSocrce dataSocrce  = new IceInformationDataSocrce();
        dataSocrce.getCourseInfo(new ResponseHandler<CourseApiEntity>() {
            @Override
            public void onResult(String json) {
            }
            @Override
            public void onResponse(CourseApiEntity response) {
                CourseApiEntity.CourseEntity dataEntity = response.getD();
                // The result code m is not checked. A non-null d opens the course screen, and a
                // null d shows the not-found alert.
                if(dataEntity != null){
                    CourseActivity.luach(IdentityInfoActivity.this,dataEntity);
                }else{
                    showDialog();
                }
            }
        });
    }
}
