/*
 * Holds one response as an int m and a nested CardBonusEntity in d. The nested object has one int,
 * cphp, and six strings, each read and written through a plain getter and setter with no checks or
 * conversion. CardBonusEntity is a non-static inner class, so code that builds one directly needs
 * an existing outer object, as in outer.new CardBonusEntity(). On a new instance, d is null and m
 * is 0.
 */
package com.garravio.brinotra.entity;

public class CardBonusApiEntity {
    private int m;
    private CardBonusEntity d;

    public void setM(int m) {
        this.m = m;
    }

    public int getM() {
        return m;
    }

    public void setD(CardBonusEntity d) {
        this.d = d;
    }

    public CardBonusEntity getD() {
        return d;
    }

    public class CardBonusEntity {
        private int cphp;
        private String msg;
        private String rn;
        /**
         * maxd is stored as text like the other string fields, and no numeric check is applied to
         * it. Only cphp is numeric, and it is 0 until set.
         */
        private String maxd;

        private String nct;
        private String p;
        private String ugp;

        public void setNct(String nct) {
            this.nct = nct;
        }

        public String getNct() {
            return nct;
        }

        public void setP(String p) {
            this.p = p;
        }

        public String getP() {
            return p;
        }

        public void setUgp(String ugp) {
            this.ugp = ugp;
        }

        public String getUgp() {
            return ugp;
        }

        public void setCphp(int cphp) {
            this.cphp = cphp;
        }

        public int getCphp() {
            return cphp;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }

        public void setRn(String rn) {
            this.rn = rn;
        }

        public String getRn() {
            return rn;
        }

        public void setMaxd(String maxd) {
            this.maxd = maxd;
        }

        public String getMaxd() {
            return maxd;
        }
    }

}
