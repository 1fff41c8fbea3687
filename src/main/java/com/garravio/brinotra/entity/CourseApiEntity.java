/*
 * Holds a response made of an int m and a CourseEntity in d. CourseEntity carries string fields
 * and a List of Items, and each Items is one row of string fields. Every value is kept as a
 * String, including counts, dates and times such as lessoncount, plandate and starttime, so any
 * numeric or time use needs the caller to parse it. CourseEntity and Items are both non-static
 * inner classes of CourseApiEntity, so constructing either in code needs an outer instance, as in
 * outer.new Items().
 */
package com.garravio.brinotra.entity;

import java.io.Serializable;
import java.util.List;

public class CourseApiEntity {

    private CourseEntity d;

    private int m;

    public void setM(int m) {
        this.m = m;
    }

    public int getM() {
        return m;
    }

    public void setD(CourseEntity d) {
        this.d = d;
    }

    public CourseEntity getD() {
        return d;
    }

    /**
     * Serializable is declared on this class and on Items. As non-static inner classes, each
     * instance also holds a hidden reference to its enclosing CourseApiEntity.
     */
    public class CourseEntity implements Serializable {

        private String retcode;
        private String retmsg;
        private String studentname;
        private String studentid;
        private String lessoncount;

        /**
         * items is null on a new instance. setItems keeps the caller's list itself, so later
         * changes to that list show through getItems.
         */
        private List<Items> items;

        public void setRetcode(String retcode) {
            this.retcode = retcode;
        }

        public String getRetcode() {
            return retcode;
        }

        public void setRetmsg(String retmsg) {
            this.retmsg = retmsg;
        }

        public String getRetmsg() {
            return retmsg;
        }

        public void setStudentname(String studentname) {
            this.studentname = studentname;
        }

        public String getStudentname() {
            return studentname;
        }

        public void setStudentid(String studentid) {
            this.studentid = studentid;
        }

        public String getStudentid() {
            return studentid;
        }

        public void setLessoncount(String lessoncount) {
            this.lessoncount = lessoncount;
        }

        public String getLessoncount() {
            return lessoncount;
        }

        public void setItems(List<Items> items) {
            this.items = items;
        }

        public List<Items> getItems() {
            return items;
        }


    }

    /**
     * Items is declared beside CourseEntity, not inside it, so its type is written
     * CourseApiEntity.Items wherever CourseEntity's list is used.
     */
    public class Items implements Serializable {
        private String phone;
        private String coachid;
        private String coachname;
        private String lessonid;
        private String classno;
        /**
         * plandate, weekday, starttime and endtime are separate strings. Nothing here checks that
         * they agree with each other or that endtime comes after starttime.
         */
        private String plandate;
        private String weekday;
        private String starttime;
        private String endtime;

        public void setCoachid(String coachid) {
            this.coachid = coachid;
        }

        public String getCoachid() {
            return coachid;
        }

        public void setCoachname(String coachname) {
            this.coachname = coachname;
        }

        public String getCoachname() {
            return coachname;
        }

        public void setLessonid(String lessonid) {
            this.lessonid = lessonid;
        }

        public String getLessonid() {
            return lessonid;
        }

        public void setClassno(String classno) {
            this.classno = classno;
        }

        public String getClassno() {
            return classno;
        }

        public void setPlandate(String plandate) {
            this.plandate = plandate;
        }

        public String getPlandate() {
            return plandate;
        }

        public void setWeekday(String weekday) {
            this.weekday = weekday;
        }

        public String getWeekday() {
            return weekday;
        }

        public void setStarttime(String starttime) {
            this.starttime = starttime;
        }

        public String getStarttime() {
            return starttime;
        }

        public void setEndtime(String endtime) {
            this.endtime = endtime;
        }

        public String getEndtime() {
            return endtime;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getPhone() {
            return phone;
        }
    }
}
