package com.lorvora.data_lib.bean.home;

/**
 * Reply data of HomeService.attentionStatus (college/attentionStatus).
 */
public class AttentionStatusBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
