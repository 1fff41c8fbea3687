/*
 * Gson target for the indoor parking list response. The list read from the "d" key feeds the list
 * screen's adapter, which reads getParkName, and its click handler, which reads getID. Data holds
 * the same fields as the details entity's Data, except that PaymentSearchType and RemeberSpaceType
 * are absent here. The cache hands back an instance of this class, so both the screen at startup
 * and parsed responses use this shape.
 */
package com.garravio.brinotra.parkv4.modle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 室内车位列表api返回的数据类
 */
public class ParkListIndoorEntity {

    private int m;

    private String e;

    /**
     * The JSON key "d" is mapped to data; the list is null when the key is missing.
     */
    @SerializedName("d")
    private List<Data> data;

    public void setM(int m) {
        this.m = m;
    }

    public int getM() {
        return m;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * May return null, which the list screen checks before building its adapter.
     */
    public List<Data> getData() {
        return data;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getE() {
        return e;
    }

    /**
     * Each element is one list row. Fields match the response keys by exact name, and missing keys
     * leave them at 0, false or null.
     */
    public class Data {

        private List<ParkingButtonList> ParkingButtonList;

        private boolean IsHideVacancy;

        private String PayDesc;

        /**
         * The only field the list adapter shows.
         */
        private String ParkName;

        /**
         * Sent to the details screen as the int "pid" extra when the row is tapped.
         */
        private int ID;

        private String Address;

        private String Ad;

        private String FeeTips;

        private int TotalCount;

        private String Tel;

        /**
         * No check relates RemainCount to TotalCount.
         */
        private int RemainCount;

        public void setParkingButtonList(List<ParkingButtonList> ParkingButtonList) {
            this.ParkingButtonList = ParkingButtonList;
        }

        public List<ParkingButtonList> getParkingButtonList() {
            return ParkingButtonList;
        }

        public void setIsHideVacancy(boolean IsHideVacancy) {
            this.IsHideVacancy = IsHideVacancy;
        }

        public boolean getIsHideVacancy() {
            return IsHideVacancy;
        }

        public void setPayDesc(String PayDesc) {
            this.PayDesc = PayDesc;
        }

        public String getPayDesc() {
            return PayDesc;
        }

        public void setParkName(String ParkName) {
            this.ParkName = ParkName;
        }

        public String getParkName() {
            return ParkName;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getID() {
            return ID;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getAddress() {
            return Address;
        }

        public void setAd(String Ad) {
            this.Ad = Ad;
        }

        public String getAd() {
            return Ad;
        }

        public void setFeeTips(String FeeTips) {
            this.FeeTips = FeeTips;
        }

        public String getFeeTips() {
            return FeeTips;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setTel(String Tel) {
            this.Tel = Tel;
        }

        public String getTel() {
            return Tel;
        }

        public void setRemainCount(int RemainCount) {
            this.RemainCount = RemainCount;
        }

        public int getRemainCount() {
            return RemainCount;
        }
    }

    /**
     * Same fields as the details entity's button type, but a distinct class, so the two lists
     * cannot be assigned to each other.
     */
    public class ParkingButtonList {
        private boolean IsUsed;
        private int ParkingButtonType;
        private String ButtonIcon;
        private String ButtonDefaultName;
        private int ButtonSort;
        private String ButtonShowName;

        public void setIsUsed(boolean IsUsed) {
            this.IsUsed = IsUsed;
        }

        public boolean getIsUsed() {
            return IsUsed;
        }

        public void setParkingButtonType(int ParkingButtonType) {
            this.ParkingButtonType = ParkingButtonType;
        }

        public int getParkingButtonType() {
            return ParkingButtonType;
        }

        public void setButtonIcon(String ButtonIcon) {
            this.ButtonIcon = ButtonIcon;
        }

        public String getButtonIcon() {
            return ButtonIcon;
        }

        public void setButtonDefaultName(String ButtonDefaultName) {
            this.ButtonDefaultName = ButtonDefaultName;
        }

        public String getButtonDefaultName() {
            return ButtonDefaultName;
        }

        public void setButtonSort(int ButtonSort) {
            this.ButtonSort = ButtonSort;
        }

        public int getButtonSort() {
            return ButtonSort;
        }

        public void setButtonShowName(String ButtonShowName) {
            this.ButtonShowName = ButtonShowName;
        }

        public String getButtonShowName() {
            return ButtonShowName;
        }

    }
}
