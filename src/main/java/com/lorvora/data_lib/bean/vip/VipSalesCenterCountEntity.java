/*
 * Wraps a single int count, set and read through one accessor pair; it reads 0 until set.
 */
package com.lorvora.data_lib.bean.vip;

public class VipSalesCenterCountEntity {

    private int saleVipCount;

    public int getSaleVipCount() {
        return saleVipCount;
    }

    public void setSaleVipCount(int saleVipCount) {
        this.saleVipCount = saleVipCount;
    }
}
