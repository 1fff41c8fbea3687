/*
 * Wraps m and one IdentityInfoEntity in d. All of the student's fields are strings, sex and
 * skilllevel included, kept exactly as given with no mapping.
 */
package com.garravio.brinotra.entity;

import java.io.Serializable;

/**
 * Wrapper whose d payload is the ice rink student record found for the user's phone; d is null when there is none.
 */
public class IdentityInfoApiEntity {

    private int m;
    private IdentityInfoEntity d;

    public int getM() {
        return m;
    }

    public IdentityInfoEntity getD() {
        return d;
    }

    /**
     * The student: name, student number, sex, region and skating level; passed to the identity page as a Serializable extra.
     */
    public static class IdentityInfoEntity implements Serializable {

        private String studentname;
        private String studentid;
        private String sex;
        private String region;
        private String skilllevel;

        public String getStudentname() {
            return studentname;
        }

        public String getStudentid() {
            return studentid;
        }

        public String getSex() {
            return sex;
        }

        public String getRegion() {
            return region;
        }

        public String getSkilllevel() {
            return skilllevel;
        }
    }
}
