/*
 * Describes a user's VIP state: a pro-VIP flag, expiry and held-time text, a year-VIP flag, an
 * expiry type, a status string and one nested record with a VIP row's ids and times. Every value
 * is set and read through accessors. No method compares times or decides whether a user is a VIP.
 */
package com.lorvora.data_lib.bean.vip;

public class IsQywkVipBean {

    /**
     * Because the accessor is named getGetProVip, JavaBeans property naming treats this as a
     * property called getProVip, which matches the field name.
     */
    private int getProVip;

    public int getGetProVip() {
        return getProVip;
    }

    public void setGetProVip(int getProVip) {
        this.getProVip = getProVip;
    }

    private String expireTime;
    private String hasvipTime;
    private int yearVip;
    private int expireType;

    /**
     * status is a String here while yearVip and expireType are ints, so an unset status is null
     * but the unset flags read 0.
     */
    private String status;
    /**
     * Null until setUservip is called, so reading the nested record's fields without a check
     * throws NullPointerException when the record is absent.
     */
    private UservipBean uservip;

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
        /**
         * The accessor pair is named after this field exactly, so its JavaBeans property name is
         * expirseTime.
         */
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
