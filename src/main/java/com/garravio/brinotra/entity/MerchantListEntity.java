/*
 * Wraps m and the page's MerchantEntity list d; nothing here sets them, so an unfilled d is null.
 */
package com.garravio.brinotra.entity;

import java.util.List;

/**
 * One page of the shop list.
 */
public class MerchantListEntity {

    private int m;
    private List<MerchantEntity> d;

    public int getM() {
        return m;
    }

    public List<MerchantEntity> getD() {
        return d;
    }
}
