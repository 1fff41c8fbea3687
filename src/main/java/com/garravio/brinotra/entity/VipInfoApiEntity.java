/*
 * Wraps m and one VipInfoEntity in d. VipInfoEntity and its Items are both Serializable, so the
 * whole member record, card list included, can travel as a single extra. Every field is a string,
 * and card dates are not parsed.
 */
package com.garravio.brinotra.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Wrapper whose d payload is the ice rink member record found for the user's phone; d is null when there is none.
 */
public class VipInfoApiEntity {

    private int m;
    private VipInfoEntity d;

    public int getM() {
        return m;
    }

    public VipInfoEntity getD() {
        return d;
    }

    /**
     * The member: name, member id, sex, region and the member cards held (items); passed to the member page as a Serializable extra.
     */
    public static class VipInfoEntity implements Serializable {

        private String guestname;
        private String memberid;
        private String sex;
        private String region;
        /**
         * For the record to serialize, the list object itself must also be Serializable, as
         * ArrayList is. The list is null when no cards were filled, so check before iterating.
         */
        private List<Items> items;

        public String getGuestname() {
            return guestname;
        }

        public String getMemberid() {
            return memberid;
        }

        public String getSex() {
            return sex;
        }

        public String getRegion() {
            return region;
        }

        public List<Items> getItems() {
            return items;
        }
    }

    /**
     * One member card: its type name and the dates it is valid from and to.
     */
    public static class Items implements Serializable {

        private String cardtypename;
        /**
         * startdate and enddate stay as text; checking whether a card is valid means parsing them
         * first.
         */
        private String startdate;
        private String enddate;

        public String getCardtypename() {
            return cardtypename;
        }

        public String getStartdate() {
            return startdate;
        }

        public String getEnddate() {
            return enddate;
        }
    }
}
