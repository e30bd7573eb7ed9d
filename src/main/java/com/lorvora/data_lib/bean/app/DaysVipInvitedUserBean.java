/*
 * Holds one invited user's head image, name, a numeric draw time and a separate date string, with
 * plain accessors.
 */
package com.lorvora.data_lib.bean.app;

/**
 * 邀请三日vip成员列表
 */
public class DaysVipInvitedUserBean {

    private String headImage;
    private String userName;
    private long drawTime;
    /**
     * Not derived from drawTime; setting one leaves the other unchanged, so callers keep them in
     * step.
     */
    private String drawDateString;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getUserame() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getDrawTime() {
        return drawTime;
    }

    public void setDrawTime(long drawTime) {
        this.drawTime = drawTime;
    }

    public String getDrawDateString() {
        return drawDateString;
    }

    public void setDrawDateString(String drawDateString) {
        this.drawDateString = drawDateString;
    }
}
