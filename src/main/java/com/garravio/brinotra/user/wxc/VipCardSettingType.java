package com.garravio.brinotra.user.wxc;

/**
 * Field type codes for member-card setting forms; "OTHER" is 100, outside the 1–9 range.
 */
public class VipCardSettingType {
    public static int
            TEXT = 1,//文本框
            AREA_TEXT = 2,//文本域
            SUGGEST = 3,//投诉
            RADIO_BUTTON = 4,//单选按钮组
            CHECK_BOX = 5,//复选框
            DATE_PICKER = 6,//时间选择控件
            DROPDOWN_BOX = 7,//下拉框
            LINKED_DROPDWON_BOX = 8,//联动下拉框
            NUMBER = 9,//数字文本框(只输入数字)
            OTHER = 100;
}
