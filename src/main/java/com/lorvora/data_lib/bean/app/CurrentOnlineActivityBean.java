/*
 * Read-only view of the current online VIP activity. The start and end times are Strings, and
 * status and vipDays are ints that read 0 when absent.
 */
package com.lorvora.data_lib.bean.app;

/**
 * Reply data of VipService.getCurrentOnlineActivity (qywkVip/getCurrentOnlineActivity).
 */
public class CurrentOnlineActivityBean {

    private String endTime;
    private String id;
    private String startTime;
    private int status;
    private int vipDays;

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public int getVipDays() {
        return vipDays;
    }
}
