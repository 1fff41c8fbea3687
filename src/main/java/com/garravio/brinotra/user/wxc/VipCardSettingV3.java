/*
 * Builds a vertical form of member-card fields from the mall configuration JSON read through
 * MallSettingDB, then reads the entries back as one flat JSON string. Each public builder inflates
 * a new settingLin, picks one configuration array ("mfl", "hxmfl", "rfl" plus "ofl", or "rfbl")
 * and hands it to initView. initView adds one child per recognised item, tagged with that item's
 * JSON and given an id from its position. Text-like fields keep their value in the widget; radio,
 * drop-down, check-box and linked-picker fields keep their selection in three shared lists keyed
 * by field name. A builder must run before getValues, setValues, getPhoneNumber, getIDCard or
 * setSuggestText, because each of these walks settingLin's children.
 */
package com.garravio.brinotra.user.wxc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.SuggestActivity;
import com.garravio.brinotra.db.MallSettingDB;
import com.garravio.brinotra.user.util.VipCardSettingCheckBoxDialog;
import com.garravio.brinotra.user.util.VipCardSettingRadioButtonDialog;
import com.garravio.brinotra.util.AreaUtil;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DatePickerUtil;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.EditTextCodeByDataView;
import com.garravio.brinotra.widget.v2.UserEditView;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

/**
 *vip卡设置页面
 */
public class VipCardSettingV3 {
    /**
     * Used for inflating layouts, showing toasts, reading resources and strings, opening dialogs,
     * and starting SuggestActivity for a result.
     */
    private Activity mActivity;                                           //上下文
    /**
     * One listener serves every date field, so the clicked field's id is kept here for
     * onDateChangedListener to find the right child.
     */
    private int dateViewId = 0;                                           //设置日期对象的ID
    /**
     * Replaced by each get*View call, so value reads and writes act only on the most recently
     * built form.
     */
    private LinearLayout settingLin;                                      //跟布局
    /**
     * Selected option objects for every check-box field, told apart by their "type" key, which
     * holds the field name; getMultipleInfo and getMultipleName filter by it.
     */
    private ArrayList<JSONObject> mMultipleChoiceaArrayList;              //存储多选数据
    /**
     * Holds at most one selected option per radio or drop-down field, because addArrayList drops
     * any entry of the same type before adding.
     */
    private ArrayList<JSONObject> mRadioPullDownArrayList;                //存储单选下拉数据
    /**
     * Picker results as {key, value, type} objects; new picks are appended, and getPickerValues
     * reads the last entry of a type, so the latest pick wins.
     */
    private ArrayList<JSONObject> mPickerArrayList;                       //存储下拉联动数据
    /**
     * Seed for the date dialog, overwritten by each chosen date so reopening the dialog shows the
     * last pick.
     */
    private int mYear = Calendar.getInstance().get(Calendar.YEAR);        //存储日期中的年
    /**
     * Calendar.MONTH counts from 0, so 1 is added; in the third month MONTH gives 2 and 3 is
     * stored.
     */
    private int mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;  //存储日期中的月
    private int mDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH); //存储日期中的日
    private DatePickerUtil dateUtil;                                      //日期类
    private AreaUtil areaUtil;                                            //地区类
    /**
     * Passed on to the verification-code widget; set to a new value only by getViewByOpenCard.
     */
    private boolean isRegister = false;                                   //是否为新注册用户
    /**
     * When non-empty, the "Mobile" number field is filled with it and locked; getViewByOpenCard
     * and getViewByBindCard set it.
     */
    private String phone = "";                                            //电话号码
    /**
     * Shared Volley ImageLoader passed to every icon download, so the field icons share its cache.
     */
    private ImageLoader imageLoader;                                      //图片加载对象

    /**
     * Starts with empty selection lists and no form; one of the get*View methods must be called
     * before any value is read or set.
     */
    public VipCardSettingV3(Activity mActivity) {
        this.mActivity = mActivity;
        mMultipleChoiceaArrayList = new ArrayList<JSONObject>();
        mRadioPullDownArrayList = new ArrayList<JSONObject>();
        mPickerArrayList = new ArrayList<JSONObject>();
        DownImage downImage = DownImage.getInstance(mActivity);
        imageLoader = downImage.getImageLoader();
    }

    /**
     * @Title: isShowMobileView
     * @Description: 根据商场配置判断必填项是否只有手机号码
     */
    public boolean isShowMobileView() {
        // Returns true only when the configuration holds a required list "rfl" of exactly one
        // item, that item's "t" is 9 and its field name is "Mobile". It returns false when the
        // configuration is missing, after a toast. Unlike isOpenCardPhoneSelectCRM, the type is
        // checked as well as the name.
        boolean isMobile = false;
        MallSettingDB mdb = new MallSettingDB(mActivity);
        JSONObject jo = mdb.getMallSetting();
        if (null == jo) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            JSONArray regArray = jo.optJSONArray("rfl");//必填项数据
            if (null != regArray && regArray.length() == 1) {
                JSONObject itemJo = regArray.optJSONObject(0);
                int type = itemJo.optInt("t");
                String name = itemJo.optJSONObject("fl").optString("n");
                if (type == 9 && name.equals("Mobile")) {
                    isMobile = true;
                }
            }
        }
        return isMobile;
    }

    /**
     * @Title: getModifyView
     * @Description: 用于用户信息页面（修改信息）
     */
    public View getModifyView() {
        // Re-inflating discards children from an earlier build, but the selection lists are not
        // cleared, so earlier selections stay readable by field name.
        settingLin = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.vip_card_setting, null);
        initModifyView();
        return settingLin;
    }

    /**
     * @Title: getViewForSupply
     * @Description: 用于补充信息
     */
    public View getViewForSupply() {
        settingLin = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.vip_card_setting, null);
        // Supplementary-information form built from the "hxmfl" array.
        getSupplyData();
        return settingLin;
    }

    /**
     * @param isRegister 是否新注册用户，是返回TRUE
     * @param phone      用户注册平台的电话号码
     * @Title: getViewByOpenCard
     * @Description: 开卡专用
     */
    public View getViewByOpenCard(boolean isRegister, String phone) {
        // Both fields are stored before building, because initView reads them while creating the
        // number and verification-code widgets.
        this.isRegister = isRegister;
        this.phone = phone;
        settingLin = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.vip_card_setting, null);
        getSettingDataByOpenCard();
        return settingLin;
    }

    /**
     * @param phone 用户注册平台的电话号码
     * @Title: getViewByBindCard
     * @Description: 绑卡专用
     */
    public View getViewByBindCard(String phone) {
        // Only phone is set here; isRegister keeps whatever value it held before.
        this.phone = phone;
        settingLin = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.vip_card_setting, null);
        getSettingDataByBindCard();
        return settingLin;
    }

    /**
     * @Title: getSupplyData
     * @Description: 从mallsetting表中获取补充配置信息
     */
    private void getSupplyData() {
        // Reads "hxmfl" and passes it to initView unfiltered; a missing configuration only shows a
        // toast and leaves the form empty.
        MallSettingDB mdb = new MallSettingDB(mActivity);
        JSONObject jo = mdb.getMallSetting();
        if (null == jo) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
            return;
        }
        JSONArray modifyArr = jo.optJSONArray("hxmfl");
        initView(modifyArr, false, false);
    }

    /**
     * @Title: getSettingDataByOpenCard
     * @Description: 开卡专用
     */
    private void getSettingDataByOpenCard() {
        // Required items are added first, with ids from 100, then optional ones with ids from 200.
        // The two id ranges stay apart as long as the required list has fewer than 100 items.
        // Either list is skipped when it is absent or empty.
        MallSettingDB mdb = new MallSettingDB(mActivity);
        JSONObject jo = mdb.getMallSetting();
        if (null == jo) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            JSONArray regArray = jo.optJSONArray("rfl");//必填项数据
            JSONArray optArray = jo.optJSONArray("ofl");//选填项数据
            if (null != regArray && regArray.length() > 0) {
                initRequiredView(regArray);
            }
            if (null != optArray && optArray.length() > 0) {
                initOptionalView(optArray);
            }
        }
    }

    /**
     * @Title: getSettingDataByBindCard
     * @Description: 绑卡专用
     */
    private void getSettingDataByBindCard() {

        // The bind-card form uses only the "rfbl" list, so its fields take ids from 200 onward.
        MallSettingDB instance = new MallSettingDB(mActivity);
        JSONObject mallSettingJo = instance.getMallSetting();
        if (null == mallSettingJo) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            //必选项
            JSONArray bindArray = mallSettingJo.optJSONArray("rfbl");


            if (null != bindArray && bindArray.length() > 0) {
                initBindView(bindArray);
            }

        }

    }

    /**
     * @Title: getOpenCardJSONObject
     * @Description: 开卡时候创建验证码JSONObject
     */
    private JSONObject getOpenCardJSONObject() {
        // Builds an item with the same shape as the configured ones: field name "v", a localized
        // label used as both description and hint, type 100, and minlen and maxlen of 0.
        // getParameter reads type 100 through EditTextCodeByDataView and writes its text under
        // "v".
        JSONObject jo = new JSONObject();
        JSONObject fl = new JSONObject();
        try {
            fl.put("n", "v");
            fl.put("desc", mActivity.getResources().getString(R.string.vip_card_setting_verification_code));
            jo.put("fl", fl);
            jo.put("t", 100);
            jo.put("ph", mActivity.getResources().getString(R.string.vip_card_setting_verification_code));
            jo.put("minlen", 0);
            jo.put("maxlen", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jo;
    }

    /**
     * @param requiredArr 必填项JSON数组
     * @Title: initRequiredView
     * @Description: 初始化必填项
     */
    private void initRequiredView(JSONArray requiredArr) {

        // The true flag makes initView number these views from 100 instead of 200.
        initView(requiredArr, true, false);
    }

    /**
     * @param optionalArr 可选项JSON数组
     * @Title: initOptionalView
     * @Description: 初始化可选项
     */
    private void initOptionalView(JSONArray optionalArr) {
        initView(optionalArr, false, false);
    }

    /**
     * @Title: initModifyView
     * @Description: 初始化修改资料信息
     */
    private void initModifyView() {
        // Edit-profile form built from the "mfl" array; the whole configuration is logged first.
        MallSettingDB mdb = new MallSettingDB(mActivity);
        JSONObject jo = mdb.getMallSetting();
        if (null == jo) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            Common.println("SettingData:" + jo);
            JSONArray perfectArr = jo.optJSONArray("mfl");
            initView(perfectArr, false, false);
        }

    }

    /**
     * @param bindArr 绑卡项JSON数组
     * @Title: initBindView
     * @Description: 初始化绑卡项
     */
    private void initBindView(JSONArray bindArr) {
        // The bind flag is true, but ids still start at 200 because isRequired is false.
        initView(bindArr, false, true);
    }

    /**
     * 设置控件基本信息
     *
     * @param editView 对象
     * @param hitn     提示语
     * @param descStr  描述
     */
    private UserEditView setUserEditBaseInfo(UserEditView editView, String hitn, String descStr) {
        // Applies the bottom margin and hint and returns the same view, so callers can assign
        // returnView in one statement.
        editView.setBottomMargin();
        editView.setEditHint(hitn);

        return editView;
    }

    /**
     * 设置控件图标
     *
     * @param editView 对象
     * @param imgurl   图标地址
     */
    private void setItemImg(final UserEditView editView, String imgurl) {
        // Requests a 200 by 200 icon through the shared loader. Volley may call onResponse first
        // with a null bitmap while loading, so only a non-null bitmap replaces the icon. Errors
        // are ignored, and the field keeps its default look.
        DownImage instance = DownImage.getInstance(mActivity);
        int width = 200;
        int height = 200;
        int defaultRes = 3;
        instance.batchDownloadImg(imageLoader, imgurl, width, height, defaultRes, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap responseBitmap = response.getBitmap();
                if (responseBitmap != null) {
                    editView.setUserEditImg(responseBitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    /**
     * @param itemArr    JSONArray
     * @param isRequired 是否为必填项
     * @param isBind     是否绑卡
     * @Title: initView
     * @Description: 初始化控件
     */
    private void initView(JSONArray itemArr, boolean isRequired, boolean isBind) {
        //获取属性
        XmlPullParser parser = mActivity.getResources().getXml(R.layout.register_setting_activity);
        // The parser is not advanced before conversion, so every widget in the loop gets the same
        // attribute set from that layout resource.
        AttributeSet attrs = Xml.asAttributeSet(parser);
        Common.println("jsonArray ==== " + itemArr);
        // Each item must contain an "fl" object, because its "desc", "i" and "n" are read without
        // a null check. Field name "n" is the key that links the widget to values, option lists
        // and selections.
        for (int i = 0; i < itemArr.length(); i++) {
            final JSONObject itemJo = itemArr.optJSONObject(i);
            int type = itemJo.optInt("t");
            final String hint = itemJo.optString("ph");
            final String descStr = itemJo.optJSONObject("fl").optString("desc");
            final String imgurl = itemJo.optJSONObject("fl").optString("i");
            final String name = itemJo.optJSONObject("fl").optString("n");
            Common.println("phone:" + phone + ":type:" + name + ":isRegister:" + isRegister + ":isBind:" + isBind);
            itemJo.optInt("minlen");
            itemJo.optInt("maxlen");
            // Stays null for any type not matched below, so such items add no view and are left
            // out of getValues.
            View returnView = null;
            if (type == VipCardSettingType.TEXT) {
                final UserEditView userEditText = new UserEditView(mActivity, attrs);//文本输入
                setItemImg(userEditText, imgurl);
                returnView = setUserEditBaseInfo(userEditText, hint, descStr);
            } else if (type == VipCardSettingType.AREA_TEXT) {
                final UserEditView userEditArea = new UserEditView(mActivity, attrs);//区域文本输入
                setItemImg(userEditArea, imgurl);
                returnView = setUserEditBaseInfo(userEditArea, hint, descStr);
            } else if (type == VipCardSettingType.SUGGEST) {
                final UserEditView userEditSuggest = new UserEditView(mActivity, attrs);//长文本输入
                setItemImg(userEditSuggest, imgurl);
                userEditSuggest.setUserTextVisible();
                returnView = setUserEditBaseInfo(userEditSuggest, hint, descStr);
                // The view id sent as the "id" extra is set by the end of this loop pass, before
                // any click. It comes back through setSuggestText so the returned text lands in
                // this field.
                returnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(mActivity, SuggestActivity.class);
                        intent.putExtra("title", descStr);
                        intent.putExtra("text", userEditSuggest.getEditString());
                        intent.putExtra("id", view.getId());
                        mActivity.startActivityForResult(intent, SuggestActivity.SUGGEST_RESULT);
                    }
                });
            } else if (type == VipCardSettingType.RADIO_BUTTON) {
                final UserEditView userEditRadioButton = new UserEditView(mActivity, attrs);//单选
                setItemImg(userEditRadioButton, imgurl);
                userEditRadioButton.setUserTextVisible();
                returnView = setUserEditBaseInfo(userEditRadioButton, hint, descStr);
                returnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getListData returns this field's options stamped with "type". The shared
                        // list is passed in, and the pick replaces any earlier one for this field,
                        // so getRadioPullDownValues later returns the chosen option's "id".
                        new VipCardSettingRadioButtonDialog(mActivity).showDialog(descStr, getListData(name),
                                mRadioPullDownArrayList, new VipCardSettingRadioButtonDialog.RadioButtonSelectFinishListener() {
                                    @Override
                                    public void onSelectFinish(JSONObject jsonObject) {
                                        Common.println("jsonObject:" + jsonObject);
                                        userEditRadioButton.setEditString(jsonObject.optString("name"));
                                        addRadioPullDownArrayList(name, jsonObject);
                                    }
                                });
                    }
                });

            } else if (type == VipCardSettingType.CHECK_BOX) {
                final UserEditView userEditCheck = new UserEditView(mActivity, attrs);//多选
                setItemImg(userEditCheck, imgurl);
                userEditCheck.setUserTextVisible();
                returnView = setUserEditBaseInfo(userEditCheck, hint, descStr);
                returnView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        new VipCardSettingCheckBoxDialog(mActivity).showDialog(name, descStr, getListData(name),
                                mMultipleChoiceaArrayList, new VipCardSettingCheckBoxDialog.CheckBoxSelectFinishListener() {
                                    @Override
                                    public void onSelectFinish(ArrayList<JSONObject> selectList) {
                                        // Rebuilds the displayed text from the shared list as it
                                        // stands after the dialog, keeping only entries whose type
                                        // equals this field's name.
                                        String selectName = "";
                                        ArrayList<JSONObject> json = new ArrayList<JSONObject>();
                                        for (int i = 0; i < mMultipleChoiceaArrayList.size(); i++) {
                                            JSONObject itemJsonObject = mMultipleChoiceaArrayList.get(i);
                                            if (name.equals(itemJsonObject.optString("type"))) {
                                                json.add(itemJsonObject);
                                            }
                                        }
                                        for (int i = 0; i < json.size(); i++) {
                                            JSONObject itemJsonObject = json.get(i);
                                            Common.println("type:" + name + ":itemType:" + itemJsonObject.optString("type"));
                                            if (name.equals(itemJsonObject.optString("type"))) {
                                                Common.println(":selectName:" + itemJsonObject.optString("name") + ":name:" + itemJo.optString("name"));
                                                // A comma follows every name except the last; picks
                                                // named A and B show as "A,B".
                                                if (i == json.size() - 1) {
                                                    selectName += itemJsonObject.optString("name");
                                                } else {
                                                    selectName += itemJsonObject.optString("name") + ",";
                                                }
                                            }
                                        }
                                        userEditCheck.setEditString(selectName);
                                    }
                                });
                    }
                });
            } else if (type == VipCardSettingType.DATE_PICKER) {
                final UserEditView userEditData = new UserEditView(mActivity, attrs);//日期
                userEditData.setUserTextVisible();
                setItemImg(userEditData, imgurl);
                returnView = setUserEditBaseInfo(userEditData, hint, descStr);
                returnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The id is recorded before the dialog opens, so the date is written to
                        // the field that was clicked.
                        dateViewId = view.getId();
                        showDateDialog();
                    }
                });
            } else if (type == VipCardSettingType.DROPDOWN_BOX) {
                final UserEditView userEditRadio = new UserEditView(mActivity, attrs);//下拉单选
                userEditRadio.setUserTextVisible();
                setItemImg(userEditRadio, imgurl);
                returnView = setUserEditBaseInfo(userEditRadio, hint, descStr);
                returnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same flow as the radio field: same dialog, same shared list, and the
                        // pick stored by field name.
                        new VipCardSettingRadioButtonDialog(mActivity).showDialog(descStr, getListData(name),
                                mRadioPullDownArrayList, new VipCardSettingRadioButtonDialog.RadioButtonSelectFinishListener() {
                                    @Override
                                    public void onSelectFinish(JSONObject jsonObject) {
                                        Common.println("jsonObject:" + jsonObject);
                                        userEditRadio.setEditString(jsonObject.optString("name"));
                                        addRadioPullDownArrayList(name, jsonObject);
                                    }
                                });
                    }
                });
            } else if (type == VipCardSettingType.LINKED_DROPDWON_BOX) {
                final UserEditView userEdit = new UserEditView(mActivity, attrs);//下拉联动
                setItemImg(userEdit, imgurl);
                userEdit.setUserTextVisible();
                returnView = setUserEditBaseInfo(userEdit, hint, descStr);
                returnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the multi-level picker for this field's "oll" data and writes the
                        // joined names back into userEdit.
                        showPickerDialog(userEdit, name);
                    }
                });
            } else if (type == VipCardSettingType.NUMBER) {
                final UserEditView userEditNumber = new UserEditView(mActivity, attrs);
                setItemImg(userEditNumber, imgurl);
                returnView = setUserEditBaseInfo(userEditNumber, hint, descStr);
                // A known phone number fills and locks the Mobile field; a field named "CardNo"
                // starts empty.
                if (name.equals("Mobile") && !TextUtils.isEmpty(phone)) {
                    userEditNumber.setEditIsEnabled(false);
                    userEditNumber.setEditString(phone);
                } else if ("CardNo".equals(name)) {
                    userEditNumber.setEditString("");
                }
            } else if (type == VipCardSettingType.OTHER) {
                //验证码
                final EditTextCodeByDataView mEditTextCodeByDataWidget = new EditTextCodeByDataView(mActivity, attrs);
                // The click handler reads the Mobile field at click time, so a code is requested
                // for whatever number is typed then.
                mEditTextCodeByDataWidget.setIsRegister(isRegister);
                mEditTextCodeByDataWidget.setOnClickLinstener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        mEditTextCodeByDataWidget.getCode(getPhoneNumber());
                    }
                });
                returnView = mEditTextCodeByDataWidget;
            }
            if (returnView != null) {
                // Ids follow the item's position in its own array: the third required item gets
                // 102, and the third other item gets 202.
                if (isRequired) {
                    returnView.setId(i + 100);//设置id
                } else {
                    returnView.setId(i + 200);
                }
                // getParameter, setValues, getPhoneNumber and getIDCard turn this tag back into
                // JSON to recover the field's type and name.
                returnView.setTag(itemJo);//设置tag
                settingLin.addView(returnView);
            }
        }
    }

    /**
     * @param type 列表名称
     * @Title: getListData
     * @Description: 根据type获取数据列表
     */
    private JSONArray getListData(String type) {
        // Reads the configuration again and scans its "ol" lists for one whose "n" equals type.
        // That list's "d" options are stamped with the type and returned. A later match replaces
        // an earlier one. The result is null when the configuration or the list is missing.
        MallSettingDB instance = new MallSettingDB(mActivity);
        JSONObject mallSettingJo = instance.getMallSetting();
        JSONArray modifiedArr = null;
        if (null == mallSettingJo) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            JSONArray olArr = mallSettingJo.optJSONArray("ol");
            Common.println("type:" + type + ":olJsonArray:" + olArr);
            if (null != olArr && olArr.length() > 0) {
                for (int j = 0; j < olArr.length(); j++) {
                    JSONObject itemJo = olArr.optJSONObject(j);
                    String listName = itemJo.optString("n");
                    Common.println("n:" + listName);
                    if (listName.equals(type)) {
                        modifiedArr = modifyJSONArray(type, itemJo.optJSONArray("d"));
                    }
                }
            }
        }
        return modifiedArr;
    }

    /**
     * @param type     类型
     * @param jsonArrr 数据
     * @Title: modifyJSONArray
     * @Description: 修改JSONArray，给每个JSONObject添加type
     */
    private JSONArray modifyJSONArray(String type, JSONArray jsonArrr) {
        // Changes the array in place and returns it. Each option gains a "type" key, so options
        // from different fields can share one selection list and still be told apart.
        try {
            for (int i = 0; i < jsonArrr.length(); i++) {
                JSONObject itemJo = jsonArrr.optJSONObject(i);
                itemJo.put("type", type);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArrr;
    }

    /**
     * @Title: showDateDialog
     * @Description: 显示日期选择对话框
     */
    private void showDateDialog() {
        // Creates a new picker on each call, seeded with the last chosen date (today at first);
        // the result comes back through onDateChangedListener.
        dateUtil = new DatePickerUtil(mActivity);
        dateUtil.shareDialog(mYear, mMonth, mDay);
        dateUtil.setOnDateChangedListener(onDateChangedListener);

    }

    /**
     * @Title: showPickerDialog
     * @Description: 显示选择框
     */
    private void showPickerDialog(final UserEditView userEdit, final String type) {
        // A field with no matching "oll" entry gets a data-error toast instead of a picker.
        areaUtil = new AreaUtil(mActivity);
        JSONObject areaJo = getPickerData(type);
        Common.println("getPickerData返回数据:" + areaJo);
        if (areaJo != null) {
            areaUtil.pickerDialog(getPickerData(type), new AreaUtil.OnItemChangeListener() {
                @Override
                public void onChange(String provinceCode, String cityCode,
                                     String counyCode, String provinceName, String cityName,
                                     String counyName) {
                    JSONObject jsonObject = null;
                    String pickerKey = "";
                    String selectName = "";
                    // Empty codes, or codes that are the text "null", are skipped. Province 11 and
                    // city 1101 with no county give key "11|1101|" and display "A-B" for names A
                    // and B; only the trailing dash is trimmed.
                    if (!TextUtils.isEmpty(provinceCode) && !provinceCode.equals("null")) {
                        pickerKey += (provinceCode + "|");
                        selectName += provinceName + "-";
                    }
                    if (!TextUtils.isEmpty(cityCode) && !cityCode.equals("null")) {
                        pickerKey += (cityCode + "|");
                        selectName += cityName + "-";
                    }
                    if (!TextUtils.isEmpty(counyCode) && !counyCode.equals("null")) {
                        pickerKey += (counyCode + "|");
                        selectName += counyName + "-";
                    }
                    // With nothing chosen, the field text stays unchanged, but an entry with an
                    // empty key is still added below.
                    if (!TextUtils.isEmpty(selectName)) {
                        selectName = selectName.substring(0, selectName.length() - 1);
                        areaUtil.setText(selectName);
                        userEdit.setEditString(selectName);
                    }
                    jsonObject = new JSONObject();

                    try {
                        jsonObject.put("key", pickerKey);
                        jsonObject.put("value", selectName);
                        jsonObject.put("type", type);
                        // Appended rather than replaced; getPickerValues takes the last entry of
                        // this type, so the newest pick is the one sent.
                        mPickerArrayList.add(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Common.println("provinceCode:" + provinceCode + ":cityCode:" + cityCode + ":counyCode:" + counyCode +
                            ":provinceName:" + provinceName + ":cityName:" + cityName + ":counyName:" + counyName + ":str:" + pickerKey);
                }
            });
        } else {
            Toast.makeText(mActivity, R.string.vip_card_setting_data_error, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * @Title: getParameter
     * @Description: 获取参数
     */
    private String getParameter(String phone) {
        // Produces a flat object that maps each field name to a string. A non-empty phone argument
        // is put under "Mobile" first. A form field named Mobile with text then overwrites it,
        // because put replaces the key. Fields with empty values are left out.
        JSONObject jo = new JSONObject();
        try {
            if (!TextUtils.isEmpty(phone)) {
                jo.put("Mobile", phone);
            }

            for (int i = 0; i < settingLin.getChildCount(); i++) {
                View mView = settingLin.getChildAt(i);
                // Every child must carry a tag, and initView sets one on each view it adds. The
                // item's "t" then decides how the child is cast and read.
                JSONObject itemJo = new JSONObject(mView.getTag().toString());
                int type = itemJo.optInt("t");
                itemJo.optString("ph");
                String name = itemJo.optJSONObject("fl").optString("n");
                Common.println("t:" + type);
                if (type == VipCardSettingType.TEXT) {//文本输入
                    String edit = ((UserEditView) mView).getEditString();
                    if (!TextUtils.isEmpty(edit))
                        jo.put(name, edit);
                } else if (type == VipCardSettingType.AREA_TEXT) {//区域文本输入
                    String edit = ((UserEditView) mView).getEditString();
                    if (!TextUtils.isEmpty(edit))
                        jo.put(name, edit);
                } else if (type == VipCardSettingType.SUGGEST) {//长文本输入
                    String edit = ((UserEditView) mView).getEditString();
                    if (!TextUtils.isEmpty(edit))
                        jo.put(name, edit);
                } else if (type == VipCardSettingType.RADIO_BUTTON) {//单选
                    // Sends the option "id" stored in the selection list, not the displayed name.
                    String edit = getRadioPullDownValues(name);
                    if (!TextUtils.isEmpty(edit))
                        jo.put(name, edit);
                } else if (type == VipCardSettingType.CHECK_BOX) {//多选
                    // Sends the option ids joined with pipes, such as "3|7|".
                    String edit = getMultipleInfo(name);
                    if (!TextUtils.isEmpty(edit))
                        jo.put(name, edit);
                } else if (type == VipCardSettingType.DATE_PICKER) {//日期
                    String edit = ((UserEditView) mView).getEditString();
                    if (!TextUtils.isEmpty(edit))
                        jo.put(name, edit);
                } else if (type == VipCardSettingType.DROPDOWN_BOX) {//下拉单选
                    String edit = getRadioPullDownValues(name);
                    if (!TextUtils.isEmpty(edit))
                        jo.put(name, edit);
                } else if (type == VipCardSettingType.LINKED_DROPDWON_BOX) {//下拉联动
                    // Sends the stored level key, such as "11|1101|", not the displayed names.
                    String edit = getPickerValues(name);
                    if (!TextUtils.isEmpty(edit))
                        jo.put(name, edit);
                } else if (type == VipCardSettingType.NUMBER) {//数字
                    String edit = ((UserEditView) mView).getEditString();
                    if (!TextUtils.isEmpty(edit))
                        jo.put(name, edit);
                } else if (type == 100) {//验证码
                    String edit = ((EditTextCodeByDataView) mView).getTextStr();
                    if (!TextUtils.isEmpty(edit))
                        jo.put(name, edit);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Common.println(":jo:" + jo.toString());
        return jo.toString();
    }


    /**
     * @Title: isBindCardPhoneSelectCRM
     * @Description: 检测绑卡专用 手机号码名称在CRM关联中是否是必填项
     */
    public boolean isBindCardPhoneSelectCRM() {
        // True only when the bind-card list "rfbl" has exactly one item and that item's field name
        // is "Mobile"; the type is not checked. A missing configuration shows a toast and gives
        // false.
        boolean isCRMPhone = false;
        //检测手机是否必填
        MallSettingDB mdb = new MallSettingDB(mActivity);
        JSONObject jo = mdb.getMallSetting();
        if (null == jo) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            JSONArray requiredArr = jo.optJSONArray("rfbl");//获取绑卡必填项
            if (null != requiredArr && requiredArr.length() == 1) {//必填项只有一项
                JSONObject itemJo = requiredArr.optJSONObject(0);
                String name = itemJo.optJSONObject("fl").optString("n");
                if (name.equals("Mobile")) {//必填项的名称为mobile
                    isCRMPhone = true;
                }
            }
        }
        return isCRMPhone;
    }


    /**
     * @Title: isOpenCardPhoneSelectCRM
     * @Description: 检测开卡专用 手机号码名称在CRM关联中是否是必填项
     */
    public boolean isOpenCardPhoneSelectCRM() {
        // Same rule as isBindCardPhoneSelectCRM, applied to the open-card list "rfl".
        boolean isCRMPhone = false;
        //检测手机是否必填
        MallSettingDB mdb = new MallSettingDB(mActivity);
        JSONObject jo = mdb.getMallSetting();
        if (null == jo) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            JSONArray requiredArr = jo.optJSONArray("rfl");//获取注册必填项
            if (null != requiredArr && requiredArr.length() == 1) {//必填项只有一项
                JSONObject itemJo = requiredArr.optJSONObject(0);
                String name = itemJo.optJSONObject("fl").optString("n");
                if (name.equals("Mobile")) {//必填项的名称为mobile
                    isCRMPhone = true;
                }
            }
        }
        return isCRMPhone;
    }

    /**
     * @Title: getValues
     * @Description: 获取参数
     */
    public String getValues(String phone) {
        // Same as getParameter; a non-empty phone seeds the "Mobile" key.
        return getParameter(phone);
    }

    /**
     * @Title: getValues
     * @Description: 获取参数
     */
    public String getValues() {
        // The empty phone means "Mobile" comes only from a form field, if there is one.
        return getParameter("");
    }


    /**
     * @Title: setValues
     * @Description: 设置值
     */
    public void setValues(JSONArray jsonArray) {
        // Each entry of jsonArray is {"n": field name, "v": value}. Every child is matched against
        // all entries, so a repeated name is applied in array order and the last one is what stays
        // shown. A null or empty array returns early. Type-100 widgets are not filled.
        Common.println("valueJsonArray:" + jsonArray);
        if (null == jsonArray || jsonArray.length() == 0)
            return;
        try {
            for (int i = 0; i < settingLin.getChildCount(); i++) {
                View mView = settingLin.getChildAt(i);
                JSONObject itemJo = new JSONObject(mView.getTag().toString());
                Common.println("jsonObject... = " + itemJo);
                int type = itemJo.optInt("t");
                Common.println("type:" + type);
                String name = itemJo.optJSONObject("fl").optString("n");
                itemJo.optJSONObject("fl").optString("desc");
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject valueJo = jsonArray.optJSONObject(j);
                    String itemName = valueJo.optString("n");
                    String value = valueJo.optString("v");
                    Common.println("value:" + value);
                    if (name.equals(itemName)) {
                        if (type == VipCardSettingType.TEXT) {//文本输入
                            ((UserEditView) mView).setEditString(value);
                        } else if (type == VipCardSettingType.AREA_TEXT) {//区域文本输入
                            ((UserEditView) mView).setEditString(value);
                        } else if (type == VipCardSettingType.SUGGEST) {//长文本输入
                            ((UserEditView) mView).setEditString(value);
                        } else if (type == VipCardSettingType.RADIO_BUTTON) {//单选
                            // Value holds an option id. For example, "1" for field "Sex" is looked
                            // up in the "Sex" option list, stored as the selection, and its name
                            // is shown. If the id matches no option, the earlier selection and
                            // text stay.
                            getRadioPullDownData(itemName, value);
                            String str = getRadioPullDownName(itemName);
                            if (!TextUtils.isEmpty(str)) {
                                ((UserEditView) mView).setEditString(getRadioPullDownName(itemName));
                            }
                        } else if (type == VipCardSettingType.CHECK_BOX) {//多选
                            // A value such as "3|7" replaces this field's stored picks with
                            // options 3 and 7, and the field shows their names joined by commas.
                            getMultipleChoiceValues(itemName, value);
                            String str = getMultipleName(itemName);
                            if (!TextUtils.isEmpty(str)) {
                                ((UserEditView) mView).setEditString(str);
                            }
                        } else if (type == VipCardSettingType.DATE_PICKER) {//日期选择
                            ((UserEditView) mView).setEditString(value);
                        } else if (type == VipCardSettingType.DROPDOWN_BOX) {//下拉单选
                            getRadioPullDownData(itemName, value);
                            String str = getRadioPullDownName(itemName);
                            if (!TextUtils.isEmpty(str)) {
                                ((UserEditView) mView).setEditString(getRadioPullDownName(itemName));
                            }
                        } else if (type == VipCardSettingType.LINKED_DROPDWON_BOX) {//下拉联动
                            // The pipe-joined level ids are turned into names joined with dashes;
                            // an empty value shows an empty text.
                            String result = getPickerValue(itemName, value);
                            ((UserEditView) mView).setEditString(result);
                        } else if (type == VipCardSettingType.NUMBER) {//数字
                            ((UserEditView) mView).setEditString(value);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Title: getRadioPullDownData
     * @Description: 根据id获取单选下拉数据并存储
     */
    private void getRadioPullDownData(String type, String value) {
        // Stores the first option of this field whose "id" equals value, replacing the earlier
        // pick. An empty list or no match leaves the stored pick as it was.
        JSONArray olJsonArray = getListData(type);
        if (null == olJsonArray || olJsonArray.length() == 0)
            return;
        for (int i = 0; i < olJsonArray.length(); i++) {
            JSONObject olJSONObject = olJsonArray.optJSONObject(i);
            String itemType = olJSONObject.optString("type");
            String id = olJSONObject.optString("id");
            Common.println("getRadioPullDownData:" + olJSONObject);
            Common.println("type:" + type + ":n:" + itemType + ":key:" + value + ":id:" + id);
            if (itemType.equals(type) && id.equals(value)) {
                addRadioPullDownArrayList(type, olJSONObject);
                return;
            }
        }

    }

    /**
     * @Title: getRadioData
     * @Description: 根据id获取单选数据
     */
    private void getRadioData(String type, String value) {
        // Uses the same first-match lookup as getRadioPullDownData, but passes the match to
        // addRadioArrayList.
        JSONArray olJsonArray = getListData(type);
        if (null == olJsonArray)
            return;
        for (int i = 0; i < olJsonArray.length(); i++) {
            JSONObject olJSONObject = olJsonArray.optJSONObject(i);
            String itemType = olJSONObject.optString("type");
            String id = olJSONObject.optString("id");
            Common.println("getRadioData:" + olJSONObject);
            Common.println("type:" + type + ":n:" + itemType + ":key:" + value + ":id:" + id);
            if (itemType.equals(type) && id.equals(value)) {
                addRadioArrayList(type, olJSONObject);
                return;
            }
        }

    }

    /**
     * @Title: getPickerKey
     * @Description: 获取联动key值
     */
    private void getPickerKey(String type, String value) {
        // The first "oll" entry whose "n" equals type is stored whole, replacing earlier picker
        // entries of that type. Value appears only in the log.
        MallSettingDB instance = new MallSettingDB(mActivity);
        JSONObject mallSettingJo = instance.getMallSetting();
        if (null == mallSettingJo) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            JSONArray ollArr = mallSettingJo.optJSONArray("oll");
            for (int j = 0; j < ollArr.length(); j++) {
                JSONObject ollJSONObject = ollArr.optJSONObject(j);
                String itemType = ollJSONObject.optString("n");
                String id = ollJSONObject.optString("id");
                Common.println("getPickerKey:" + ollJSONObject);
                Common.println("type:" + type + ":n:" + itemType + ":key:" + value + ":id:" + id);
                if (itemType.equals(type)) {
                    addPickerArrayList(type, ollJSONObject);
                    return;
                }
            }
        }
    }

    /**
     * @param type  联动类型
     * @param value id1|id2|id3
     * @Title: getPickerValue
     * @Description: 获取联动value值
     */
    private String getPickerValue(String type, String value) {
        // Splits value on "|" and looks up each level in the entry's "d" object: "a" for the first
        // id, "b" for the second, "c" for the third. A level is used only when its array is
        // non-empty and enough ids were given.
        String str = "";
        JSONObject jsonObject = null;
        MallSettingDB instance = new MallSettingDB(mActivity);
        JSONObject mallSettingJo = instance.getMallSetting();
        if (null == mallSettingJo) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            if (!TextUtils.isEmpty(value)) {
                JSONArray ollArr = mallSettingJo.optJSONArray("oll");
                String[] keyStr = value.split("\\|");
                Common.println("keys:" + value);
                String pickerKey = "";
                String pickerValue = "";
                for (int j = 0; j < ollArr.length(); j++) {
                    JSONObject ollJSONObject = ollArr.optJSONObject(j);
                    String itemType = ollJSONObject.optString("n");
                    Common.println("getPickerValue:" + ollJSONObject);
                    Common.println("type:" + type + ":n:" + itemType + ":key:" + value);
                    if (itemType.equals(type)) {
                        JSONObject dJo = ollJSONObject.optJSONObject("d");
                        JSONArray aArr = dJo.optJSONArray("a");
                        JSONArray bArr = dJo.optJSONArray("b");
                        JSONArray cArr = dJo.optJSONArray("c");
                        if (null != aArr && aArr.length() > 0) {
                            // Value "11|1101" with levels a and b present builds "11|1101|" and
                            // "A-B-".
                            pickerKey += keyStr[0] + "|";
                            pickerValue += getValue(aArr, keyStr[0]) + "-";
                        }
                        if (null != bArr && bArr.length() > 0 && keyStr.length > 1) {
                            pickerKey += keyStr[1] + "|";
                            pickerValue += getValue(bArr, keyStr[1]) + "-";
                        }
                        if (null != cArr && cArr.length() > 0 && keyStr.length > 2) {
                            pickerKey += keyStr[2] + "|";
                            pickerValue += getValue(cArr, keyStr[2]) + "-";
                        }
                        jsonObject = new JSONObject();
                        try {
                            jsonObject.put("key", pickerKey);
                            jsonObject.put("value", pickerValue);
                            jsonObject.put("type", type);
                            // The stored entry keeps the trailing-pipe key, so getParameter sends
                            // the same format that a new pick produces.
                            mPickerArrayList.add(jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Common.println("valueStr:" + pickerValue + ":keyStr:" + pickerKey);
                        // Only the trailing dash of the returned text is trimmed, so "A-B-" comes
                        // back as "A-B".
                        str = pickerValue.substring(0, pickerValue.length() - 1);
                        pickerKey = pickerKey.substring(0, pickerKey.length() - 1);
                        return str;
                    }
                }
            }
        }
        // Empty when the configuration is missing, value is empty, or no "oll" entry matches type.
        return str;
    }

    /**
     * @Title: getValue
     * @Description: 根据key获取数据中的name值
     */
    private String getValue(JSONArray jsonArray, String key) {
        // Each element of a level array is a group whose "items" hold {id, name} pairs. Every
        // group is searched, the first matching id returns its name, and no match gives "".
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jo = jsonArray.optJSONObject(i);
            JSONArray itemJsonArray = jo.optJSONArray("items");
            for (int j = 0; j < itemJsonArray.length(); j++) {
                JSONObject itemJo = itemJsonArray.optJSONObject(j);
                Common.println("jo:" + itemJo + ":key:" + key);
                if (itemJo.optString("id").equals(key)) {
                    return itemJo.optString("name");
                }
            }
        }
        return "";
    }


    /**
     * @Title: getPhoneNumber
     * @Description: 获取手机号码
     */
    public String getPhoneNumber() {
        // Returns the text of the last child named "Mobile", or "" if there is none. A JSON error
        // is logged. Any other exception, such as a Mobile child that is not a UserEditView, shows
        // a toast and returns what was found up to then.
        String str = "";
        try {
            for (int i = 0; i < settingLin.getChildCount(); i++) {
                View mView = settingLin.getChildAt(i);
                JSONObject itemJo = new JSONObject(mView.getTag().toString());
                String name = itemJo.optJSONObject("fl").optString("n");
                if ("Mobile".equals(name)) {
                    str = ((UserEditView) mView).getEditString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(mActivity, R.string.vip_card_setting_server_error, Toast.LENGTH_SHORT).show();
        }
        return str;
    }
    /**
     * @Title: getIDCard
     * @Description: 获取用户身份证号码
     */
    public String getIDCard() {
        // Same search as getPhoneNumber, for the child named "IDCard".
        String str = "";
        try {
            for (int i = 0; i < settingLin.getChildCount(); i++) {
                View mView = settingLin.getChildAt(i);
                JSONObject itemJo = new JSONObject(mView.getTag().toString());
                String name = itemJo.optJSONObject("fl").optString("n");
                if ("IDCard".equals(name)) {
                    str = ((UserEditView) mView).getEditString();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(mActivity, R.string.vip_card_setting_server_error, Toast.LENGTH_SHORT).show();
        }
        return str;
    }
    /**
     * @Title: getPickerData
     * @Description: 获取选择框中数据
     */
    private JSONObject getPickerData(String type) {
        // Returns the first "oll" entry named type, or null when the configuration or a match is
        // missing.
        Common.println("getPickerData:" + type);
        MallSettingDB mdb = new MallSettingDB(mActivity);
        JSONObject jo = mdb.getMallSetting();
        if (null == jo) {
            Toast.makeText(mActivity, R.string.vip_card_setting_vip_info_is_null, Toast.LENGTH_LONG).show();
        } else {
            JSONArray ollArr = jo.optJSONArray("oll");
            if (null != ollArr) {
                for (int i = 0; i < ollArr.length(); i++) {
                    if (type.equals(ollArr.optJSONObject(i).optString("n"))) {
                        return ollArr.optJSONObject(i);
                    }
                }
            }
        }
        return null;
    }

    /**
     * @Title: onDateChangedListener
     * @Description: 日期监听器
     */
    DatePickerUtil.OnDateChangedListener onDateChangedListener = new DatePickerUtil.OnDateChangedListener() {

        @Override
        public void onDateTimeChanged(int mYear, int mMonth, int mDay) {
            // Stored so that the next date dialog opens on this date.
            VipCardSettingV3.this.mYear = mYear;
            VipCardSettingV3.this.mMonth = mMonth;
            VipCardSettingV3.this.mDay = mDay;
            Common.println("dateViewId:" + dateViewId);
            for (int i = 0; i < settingLin.getChildCount(); i++) {
                View mView = settingLin.getChildAt(i);
                Common.println("tag:" + mView.getTag());
                // Only the child whose id matches the recorded date field is filled; with no match
                // nothing is written.
                if (mView.getId() == dateViewId) {
                    // Parts are joined without zero padding, so month 3 and day 5 end in "-3-5".
                    String dataStr = mYear + "-" + mMonth + "-" + mDay;
                    ((UserEditView) mView).setEditString(dataStr);
                    mView.requestFocus();
                    return;
                }
            }
            Common.println("mYear:" + mYear + ":mMonth:" + mMonth + ":mDay:" + mDay);
        }
    };

    /**
     * @Title: setSuggestText
     * @Description: 设置意见建议内容
     */
    public void setSuggestText(int resultId, String text) {
        // ResultId should be the id that the suggest click sent as the "id" extra. The first child
        // with that id gets the text and focus.
        Common.println("resultJson:" + resultId + ":data:" + text);
        for (int i = 0; i < settingLin.getChildCount(); i++) {
            View mView = settingLin.getChildAt(i);
            Common.println("tag:" + mView.getTag());
            if (mView.getId() == resultId) {
                Common.println("datadatadatadata:" + text);
                ((UserEditView) mView).setEditString(text);
                mView.requestFocus();
                return;
            }
        }
    }


    /**
     * 添加单选数据（未实现）
     *
     * @param type
     * @param jsonObject
     */
    private void addRadioArrayList(String type, JSONObject jsonObject) {
    }

    /**
     * 添加单选下拉数据
     *
     * @param type
     * @param jsonObject
     */
    private void addRadioPullDownArrayList(String type, JSONObject jsonObject) {
        // Keeps one pick per field name, so a new selection replaces the old one.
        addArrayList(type, jsonObject, mRadioPullDownArrayList);
        Common.println("mRadioPullDownArrayList:" + mRadioPullDownArrayList);
    }

    /**
     * 添加联动数据
     *
     * @param type
     * @param jsonObject
     */
    private void addPickerArrayList(String type, JSONObject jsonObject) {
        // Same replace-by-type rule as the radio list, applied to picker entries.
        addArrayList(type, jsonObject, mPickerArrayList);
    }

    /**
     * 替换列表中同类型的数据
     *
     * @param list
     */
    private void addArrayList(String type, JSONObject jsonObject, ArrayList<JSONObject> list) {
        // Entries whose "type" equals type are removed before the new object is added at the end.
        // The list therefore keeps one entry per type, and readers that take the last match get
        // this one.
        Common.println("type:" + type + ":addArrayList" + list + ":jsonObject:" + jsonObject);
        if (null != list && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (type.equals(list.get(i).optString("type"))) {
                    list.remove(i);
                }
            }
            list.add(jsonObject);
        } else {
            list.add(jsonObject);
        }
    }

    /**
     * 获取下拉单选key值
     *
     * @param type
     * @return
     */
    private String getRadioPullDownValues(String type) {
        // Returns the "id" of the last stored pick for this field, or "" when there is none.
        String str = "";
        Common.println("mRadioPullDownArrayList == " + mRadioPullDownArrayList);
        if (null != mRadioPullDownArrayList && mRadioPullDownArrayList.size() > 0) {
            for (int i = 0; i < mRadioPullDownArrayList.size(); i++) {
                JSONObject itemJsonObject = mRadioPullDownArrayList.get(i);
                Common.println("type:" + type + ":selectType:" + itemJsonObject.optString("type"));
                if (type.equals(itemJsonObject.optString("type"))) {
                    str = "" + itemJsonObject.optString("id");
                }
            }

        }
        return str;
    }

    /**
     * 获取下拉单选内容
     *
     * @param type
     * @return
     */
    private String getRadioPullDownName(String type) {
        // Returns the display name of the last stored pick for this field, or "" when there is
        // none.
        String str = "";
        Common.println("mRadioPullDownArrayList == " + mRadioPullDownArrayList);
        if (null != mRadioPullDownArrayList && mRadioPullDownArrayList.size() > 0) {
            for (int i = 0; i < mRadioPullDownArrayList.size(); i++) {
                JSONObject itemJsonObject = mRadioPullDownArrayList.get(i);
                Common.println("type:" + type + ":selectType:" + itemJsonObject.optString("type"));
                if (type.equals(itemJsonObject.optString("type"))) {
                    str = "" + itemJsonObject.optString("name");
                }
            }

        }
        return str;
    }


    /**
     * 多选初始化获取关联数据
     *
     * @param type
     * @param value
     */
    private void getMultipleChoiceValues(String type, String value) {
        if (null != mMultipleChoiceaArrayList && mMultipleChoiceaArrayList.size() > 0) {
            // 倒序删除，避免跳过同类型的相邻数据
            for (int i = mMultipleChoiceaArrayList.size() - 1; i >= 0; i--) {
                if (type.equals(mMultipleChoiceaArrayList.get(i).optString("type"))) {
                    mMultipleChoiceaArrayList.remove(i);
                }
            }
        }
        // Options are added in option-list order, not in the order of the ids in value. An id
        // listed twice in value adds its option twice. An id with no matching option is dropped.
        String[] ids = value.split("\\|");
        JSONArray olJsonArray = getListData(type);
        if (null != olJsonArray) {
            for (int i = 0; i < olJsonArray.length(); i++) {
                JSONObject olJSONObject = olJsonArray.optJSONObject(i);
                String itemType = olJSONObject.optString("type");
                String id = olJSONObject.optString("id");
                for (int j = 0; j < ids.length; j++) {
                    if (itemType.equals(type) && id.equals(ids[j])) {
                        mMultipleChoiceaArrayList.add(olJSONObject);
                    }
                }
            }
        }
    }

    /**
     * 获取下拉联动内容
     *
     * @param type
     * @return
     */
    private String getPickerValues(String type) {
        // Returns the key of the last picker entry for this field, such as "11|1101|", or "" when
        // none exists.
        String str = "";
        if (null != mPickerArrayList && mPickerArrayList.size() > 0) {
            for (int i = 0; i < mPickerArrayList.size(); i++) {
                JSONObject itemJsonObject = mPickerArrayList.get(i);
                Common.println("type:" + type + ":selectType:" + itemJsonObject.optString("type"));
                if (type.equals(itemJsonObject.optString("type"))) {
                    str = "" + itemJsonObject.optString("key");
                }
            }
        }
        return str;
    }


    /**
     * 获取多选的内容
     *
     * @param type
     * @return
     */
    private String getMultipleInfo(String type) {
        String str = "";
        // Ids are read with optInt, so an id that is not a number becomes 0. Each id is followed
        // by a pipe: ids 3 and 7 give "3|7|", and no picks give "".
        for (int i = 0; i < mMultipleChoiceaArrayList.size(); i++) {
            JSONObject itemJsonObject = mMultipleChoiceaArrayList.get(i);
            Common.println("type:" + type + ":selectType:" + itemJsonObject.optString("type"));
            if (type.equals(itemJsonObject.optString("type"))) {
                str += itemJsonObject.optInt("id") + "|";
            }
        }
        return str;
    }

    /**
     * 获取多选的name
     *
     * @param type
     * @return
     */
    private String getMultipleName(String type) {
        // Uses the same comma join as the check-box dialog callback, so text shown after setValues
        // matches text shown after a live pick.
        String name = "";
        ArrayList<JSONObject> json = new ArrayList<JSONObject>();
        for (int i = 0; i < mMultipleChoiceaArrayList.size(); i++) {
            JSONObject itemJsonObject = mMultipleChoiceaArrayList.get(i);
            if (type.equals(itemJsonObject.optString("type"))) {
                json.add(itemJsonObject);
            }
        }
        for (int i = 0; i < json.size(); i++) {
            JSONObject itemJsonObject = json.get(i);
            Common.println("type:" + type + ":selectType:" + itemJsonObject.optString("type"));
            if (type.equals(itemJsonObject.optString("type"))) {
                if (i == json.size() - 1) {
                    name += itemJsonObject.optString("name");
                } else {
                    name += itemJsonObject.optString("name") + ",";
                }
            }
        }
        return name;
    }

}
