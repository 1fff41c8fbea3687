/*
 * Holds an int m and one ShopListConfigEntity in d, which carries two booleans, ist and iskw.
 */
package com.garravio.brinotra.entity;

public class ShopListConfigApiEntity {

    private int m;

    private ShopListConfigEntity d;

    public void setM(int m) {
        this.m = m;
    }

    public int getM() {
        return m;
    }

    public void setD(ShopListConfigEntity d) {
        this.d = d;
    }

    public ShopListConfigEntity getD() {
        return d;
    }

    public class ShopListConfigEntity {
        private boolean ist;
        private boolean iskw;

        public void setIst(boolean ist) {
            this.ist = ist;
        }

        /**
         * The boolean getters are named getIst and getIskw rather than isIst and isIskw. Both
         * fields are false on a new instance, so an unset flag reads the same as false.
         */
        public boolean getIst() {
            return ist;
        }

        public void setIskw(boolean iskw) {
            this.iskw = iskw;
        }

        public boolean getIskw() {
            return iskw;
        }



    }

}
