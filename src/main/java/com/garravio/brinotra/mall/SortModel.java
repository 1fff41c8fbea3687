/*
 * Plain holder for one mall whose defaults spare callers null checks. pinyin and namePinyin start
 * empty and letters starts as "#", so a model that was never given them can still be sorted and
 * grouped. The distance default is larger than any real distance, so such a model comes last in an
 * ascending distance order.
 */
package com.garravio.brinotra.mall;

/**
 * One mall of the mall list: its id and name, the pinyin of the name (upper case for
 * PinyinComparator, lower case for NamePinyinComparator), the letter it is filed under, where it
 * is and how far it is from the user (Double.MAX_VALUE while unknown).
 */
public class SortModel {

    private String mid;
    private String name;
    private String pinyin = "";
    private String namePinyin = "";
    /**
     * SortAdapter groups by comparing letters strings, so every model left at "#" falls into one
     * shared "#" group.
     */
    private String letters = "#";
    private double latitude;
    private double longitude;
    private double distance = Double.MAX_VALUE;

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    /**
     * Latitude and longitude have no getters here, so they can only be read back inside this
     * class.
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
