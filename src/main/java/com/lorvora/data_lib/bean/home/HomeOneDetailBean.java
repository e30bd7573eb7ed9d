/*
 * Three int flags from the detail reply. setIsAttention is the only setter, so a caller can change
 * the attention flag locally, while isBuy and isCollect stay read-only.
 */
package com.lorvora.data_lib.bean.home;

/**
 * Reply data of HomeService.homeOneDetaiData (college/curriculum/getOneDetails).
 */
public class HomeOneDetailBean {

    private int isAttention;
    private int isBuy;
    private int isCollect;

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public int getIsBuy() {
        return isBuy;
    }

    public int getIsCollect() {
        return isCollect;
    }
}
