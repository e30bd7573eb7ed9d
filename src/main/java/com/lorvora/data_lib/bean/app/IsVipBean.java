/*
 * Holds a membership-status record as plain mutable state. The outer object carries int flags, a
 * status text and time strings, and a nested UservipBean groups one member record's ids and times.
 * No method here computes or checks anything: each getter returns whatever its setter last stored,
 * so callers decide how to read the status, the flags and the times.
 */
package com.lorvora.data_lib.bean.app;

public class IsVipBean {

    /**
     * Read and written through getGetProVip and setGetProVip; since the field name itself starts
     * with get, the accessor names double the prefix, and bean-style introspection sees a property
     * named getProVip.
     */
    private int getProVip;
    private String status;
    /**
     * Stays null until setUservip is called, so a caller must check it before reading any of the
     * nested record's fields.
     */
    private UservipBean uservip;
    private String hasvipTime;
    private String expireTime;
    /**
     * The int fields default to 0 when never set, so a stored 0 cannot be told apart from a value
     * that was never supplied.
     */
    private int expireType;
    private int yearVip;

    //是否是知识店铺会员
    public int getGetProVip() {
        return getProVip;
    }

    public void setGetProVip(int getProVip) {
        this.getProVip = getProVip;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getHasvipTime() {
        return hasvipTime;
    }

    public void setHasvipTime(String hasvipTime) {
        this.hasvipTime = hasvipTime;
    }

    public int getYearVip() {
        return yearVip;
    }

    public void setYearVip(int yearVip) {
        this.yearVip = yearVip;
    }

    public int getExpireType() {
        return expireType;
    }

    public void setExpireType(int expireType) {
        this.expireType = expireType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public UservipBean getUservip() {
        return uservip;
    }

    public void setUservip(UservipBean uservip) {
        this.uservip = uservip;
    }


    public static class UservipBean {

        private String id;
        private String qywkUserId;
        private String qywkBrandId;
        private String expirseTime;
        private String createTime;
        private String loadTimes;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getQywkUserId() {
            return qywkUserId;
        }

        public void setQywkUserId(String qywkUserId) {
            this.qywkUserId = qywkUserId;
        }

        public String getQywkBrandId() {
            return qywkBrandId;
        }

        public void setQywkBrandId(String qywkBrandId) {
            this.qywkBrandId = qywkBrandId;
        }

        public String getExpirseTime() {
            return expirseTime;
        }

        public void setExpirseTime(String expirseTime) {
            this.expirseTime = expirseTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getLoadTimes() {
            return loadTimes;
        }

        public void setLoadTimes(String loadTimes) {
            this.loadTimes = loadTimes;
        }
    }
}
