/*
 * Gson target for the park details response. The top level holds the single-letter fields m and e,
 * plus one Data object read from the "d" key. Data holds the lot's fields, and its list of
 * ParkingButtonList entries is kept in order. Apart from "d", Gson matches each JSON key to the
 * field with exactly the same name, so renaming a field changes which key it reads.
 */
package com.garravio.brinotra.parkv4.modle;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 车位详情Api返回数据
 */
public class ParkDetailsEntity {

    private int m;

    /**
     * Only this field is renamed; a JSON key of "data" would not be read into it.
     */
    @SerializedName("d")
    private Data data;

    private String e;

    public void setM(int m) {
        this.m = m;
    }

    public int getM() {
        return m;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setE(String e) {
        this.e = e;
    }

    public String getE() {
        return e;
    }

    /**
     * Field names are PascalCase to match the response keys exactly. A key that is missing leaves
     * its field at 0, false or null, since none has an initializer.
     */
    public class Data {
        private int PaymentSearchType;
        /**
         * Read with getIsHideVacancy rather than an is-prefixed getter; Gson reads the field
         * itself, so the getter name does not matter to parsing.
         */
        private boolean IsHideVacancy;
        private String Address;
        private String PayDesc;
        private String Ad;
        private String FeeTips;
        /**
         * RemainCount and TotalCount are plain ints with no check that one is at most the other.
         */
        private int RemainCount;
        /**
         * The spelling RemeberSpaceType must match the response key, so correcting it here would
         * stop the value from being read.
         */
        private int RemeberSpaceType;
        private String Tel;
        /**
         * The same int ID that the list screen passes in as "pid".
         */
        private int ID;
        private String ParkName;
        private int TotalCount;

        /**
         * The field shares its name with its element type; the list stays null if the key is
         * absent.
         */
        private List<ParkingButtonList> ParkingButtonList;

        public void setPaymentSearchType(int PaymentSearchType) {
            this.PaymentSearchType = PaymentSearchType;
        }

        public int getPaymentSearchType() {
            return PaymentSearchType;
        }

        public void setIsHideVacancy(boolean IsHideVacancy) {
            this.IsHideVacancy = IsHideVacancy;
        }

        public boolean getIsHideVacancy() {
            return IsHideVacancy;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getAddress() {
            return Address;
        }

        public void setPayDesc(String PayDesc) {
            this.PayDesc = PayDesc;
        }

        public String getPayDesc() {
            return PayDesc;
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

        public void setRemainCount(int RemainCount) {
            this.RemainCount = RemainCount;
        }

        public int getRemainCount() {
            return RemainCount;
        }

        public void setRemeberSpaceType(int RemeberSpaceType) {
            this.RemeberSpaceType = RemeberSpaceType;
        }

        public int getRemeberSpaceType() {
            return RemeberSpaceType;
        }

        public void setTel(String Tel) {
            this.Tel = Tel;
        }

        public String getTel() {
            return Tel;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getID() {
            return ID;
        }

        public void setParkName(String ParkName) {
            this.ParkName = ParkName;
        }

        public String getParkName() {
            return ParkName;
        }

        public void setTotalCount(int TotalCount) {
            this.TotalCount = TotalCount;
        }

        public int getTotalCount() {
            return TotalCount;
        }

        public void setParkingButtonList(List<ParkingButtonList> ParkingButtonList) {
            this.ParkingButtonList = ParkingButtonList;
        }

        public List<ParkingButtonList> getParkingButtonList() {
            return ParkingButtonList;
        }

    }

    /**
     * A separate type from ParkListIndoorEntity.ParkingButtonList, even though the fields are the
     * same, so instances of one cannot be used as the other.
     */
    public class ParkingButtonList {
        private boolean IsUsed;
        private int ParkingButtonType;
        private String ButtonIcon;
        private String ButtonDefaultName;
        /**
         * An int kept as delivered; no sorting by it happens in this class.
         */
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
