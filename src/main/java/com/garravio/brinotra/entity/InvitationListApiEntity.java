/*
 * Holds a response made of an int m and one InvitationListEntity in d. That entity has user-level
 * strings and ints, an int Count and a List of Records. Each Records row pairs UID, UserName,
 * UserAvatar and UserMobile with InvitationUserID, InvitationUserName, InvitationUserAvatar and
 * InvitationUserMobile, plus a CreateTime string. Field names start with a capital letter, so any
 * mapping that goes by field name reads keys with exactly that casing, while the bean accessors
 * keep the usual getUserMobile form. Both inner classes are non-static, so building them in code
 * needs an outer instance.
 */
package com.garravio.brinotra.entity;

import java.util.List;

public class InvitationListApiEntity {

    private int m;

    private InvitationListEntity d;

    public void setM(int m) {
        this.m = m;
    }

    public int getM() {
        return m;
    }

    public void setD(InvitationListEntity d) {
        this.d = d;
    }

    public InvitationListEntity getD() {
        return d;
    }

    public class InvitationListEntity {
        private String UserMobile;
        private int UserID;
        /**
         * CreateTime is a String here and in Records, and these classes never parse it or check
         * its format.
         */
        private String CreateTime;
        /**
         * Count is stored apart from Records, and nothing here ties it to the list size, so the
         * two can differ.
         */
        private int Count;

        private String UserName;
        private String UserAvatar;

        public void setUserMobile(String UserMobile) {
            this.UserMobile = UserMobile;
        }

        public String getUserMobile() {
            return UserMobile;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserID(int UserID) {
            this.UserID = UserID;
        }

        public int getUserID() {
            return UserID;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setUserAvatar(String UserAvatar) {
            this.UserAvatar = UserAvatar;
        }

        public String getUserAvatar() {
            return UserAvatar;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public int getCount() {
            return Count;
        }

        /**
         * The field Records has the same name as the inner class Records. Java keeps field names
         * and type names in separate namespaces, so in List<Records> the name means the type.
         */
        private List<Records> Records;

        public void setRecords(List<Records> Records) {
            this.Records = Records;
        }

        public List<Records> getRecords() {
            return Records;
        }

    }

    /**
     * Records sits beside InvitationListEntity, not inside it, so code that creates one needs an
     * InvitationListApiEntity instance, as in outer.new Records().
     */
    public class Records {
        /**
         * UID and InvitationUserID are ints that default to 0, so a missing id and an id of 0 look
         * the same to callers.
         */
        private int UID;
        private int InvitationUserID;

        private String UserName;
        private String UserAvatar;
        private String UserMobile;
        private String InvitationUserMobile;
        private String InvitationUserName;
        private String InvitationUserAvatar;
        private String CreateTime;

        public void setUserMobile(String UserMobile) {
            this.UserMobile = UserMobile;
        }

        public String getUserMobile() {
            return UserMobile;
        }

        public void setUID(int UID) {
            this.UID = UID;
        }

        public int getUID() {
            return UID;
        }

        public void setUserName(String UserName) {
            this.UserName = UserName;
        }

        public String getUserName() {
            return UserName;
        }

        public void setUserAvatar(String UserAvatar) {
            this.UserAvatar = UserAvatar;
        }

        public String getUserAvatar() {
            return UserAvatar;
        }

        public void setInvitationUserMobile(String InvitationUserMobile) {
            this.InvitationUserMobile = InvitationUserMobile;
        }

        public String getInvitationUserMobile() {
            return InvitationUserMobile;
        }

        public void setInvitationUserName(String InvitationUserName) {
            this.InvitationUserName = InvitationUserName;
        }

        public String getInvitationUserName() {
            return InvitationUserName;
        }

        public void setInvitationUserID(int InvitationUserID) {
            this.InvitationUserID = InvitationUserID;
        }

        public int getInvitationUserID() {
            return InvitationUserID;
        }

        public void setInvitationUserAvatar(String InvitationUserAvatar) {
            this.InvitationUserAvatar = InvitationUserAvatar;
        }

        public String getInvitationUserAvatar() {
            return InvitationUserAvatar;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getCreateTime() {
            return CreateTime;
        }
    }


}
