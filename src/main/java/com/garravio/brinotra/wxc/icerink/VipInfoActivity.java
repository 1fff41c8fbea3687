/*
 * Shows a member's record, passed in through the intent, as two name/value lists: basic details
 * and the membership card. luach stores the entity under the data key. onCreate wires the header's
 * back action, reads the entity back and calls showData. showData fills the first list with four
 * fixed rows and the second with three rows taken from the first card item only.
 */
package com.garravio.brinotra.wxc.icerink;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.entity.MapEntity;
import com.garravio.brinotra.entity.VipInfoApiEntity;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.v2.McListView;
import com.garravio.brinotra.wxc.icerink.adapter.CommonMapAdapter;

import java.util.List;

public class VipInfoActivity extends BaseActivity {

    private Header mHeader;
    private McListView mListviewBaseInfo;
    private McListView mListviewVipInfo;
    /**
     * Key shared by luach and onCreate for the Serializable member entity.
     */
    private static final String INTENTE_KEY_DATA = "data";

    public static void luach(Context mContext, VipInfoApiEntity.VipInfoEntity vipInfoEntity){
        Intent mIntent=new Intent(mContext,VipInfoActivity.class);
        mIntent.putExtra(INTENTE_KEY_DATA,vipInfoEntity);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ice_vip_info);
        mHeader = (Header) findViewById(R.id.header);
        mHeader.setHeaderText("会员查询");
        mHeader.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListviewBaseInfo  = (McListView) findViewById(R.id.listview_base_info);
        mListviewVipInfo  = (McListView) findViewById(R.id.listview_vip_info);
        // showData needs a non-null entity, which holds when the screen is started through luach
        // with a non-null value.
        VipInfoApiEntity.VipInfoEntity vipInfoEntity = (VipInfoApiEntity.VipInfoEntity) getIntent().getSerializableExtra(INTENTE_KEY_DATA);
        showData(vipInfoEntity);
    }

    private void showData(VipInfoApiEntity.VipInfoEntity vip) {
        // Basic rows, in order: name, member number, sex and region.
        CommonMapAdapter basInfoAdapter = new CommonMapAdapter(this);

        MapEntity nameEntity = new MapEntity();
        nameEntity.setName("姓名");
        nameEntity.setValue(vip.getGuestname());

        MapEntity nameMenberid = new MapEntity();
        nameMenberid.setName("会员员编号");
        nameMenberid.setValue(vip.getMemberid());

        MapEntity sex = new MapEntity();
        sex.setName("性别");
        sex.setValue(vip.getSex());

        MapEntity region  = new MapEntity();
        region.setName("地区");
        region.setValue(vip.getRegion());

        basInfoAdapter.add(nameEntity);
        basInfoAdapter.add(nameMenberid);
        basInfoAdapter.add(sex);
        basInfoAdapter.add(region);

        mListviewBaseInfo.setAdapter(basInfoAdapter);

        List<VipInfoApiEntity.Items> dataList = vip.getItems();
        // With no card items, the card list gets no adapter and shows nothing, while the basic
        // list above is already set.
        if(dataList == null || dataList.isEmpty())
            return;
        // Only the first card is shown; with three cards, the second and third are never
        // displayed.
        VipInfoApiEntity.Items dataItems = dataList.get(0);
        CommonMapAdapter vipInfoAdapter= new CommonMapAdapter(this);
        MapEntity vipTypeEntity = new MapEntity();
        vipTypeEntity.setName("会员卡类型");
        vipTypeEntity.setValue(dataItems.getCardtypename());

        MapEntity vipStartDate  = new MapEntity();
        vipStartDate.setName("会员卡开始日期");
        vipStartDate.setValue(dataItems.getStartdate());

        MapEntity vipEndDate = new MapEntity();
        vipEndDate.setName("会员卡结束日期");
        vipEndDate.setValue(dataItems.getEnddate());

        // Card rows, in order: card type name, start date and end date, each shown as the item
        // returns it.
        vipInfoAdapter.add(vipTypeEntity);
        vipInfoAdapter.add(vipStartDate);
        vipInfoAdapter.add(vipEndDate);

        mListviewVipInfo.setAdapter(vipInfoAdapter);
    }
}
