/*
 * Holds one page of records together with an int total and an int page count. Each ListBean row
 * mixes int ids and amounts with String fields such as names, payType and orderNo, plus a double
 * introducerFee. Getters return the last value given to the matching setter, with defaults of 0,
 * 0.0 or null when unset. The class does no arithmetic between fields, so the total and the
 * per-row values stay independent.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

public class CourseDistributionBean {

    /**
     * Unlike the double total in CollegeBuyHistoryListEntity, this orderSum is an int, so it holds
     * only whole numbers. A value such as 12.5 cannot be stored unless the caller drops the
     * fraction.
     */
    private int orderSum;

    public int getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(int orderSum) {
        this.orderSum = orderSum;
    }

    /**
     * Declared after the orderSum accessors; field order does not affect how the class behaves.
     */
    private int countPage;
    /**
     * Starts null. setList stores the given reference without copying, and getList hands back that
     * same object.
     */
    private List<ListBean> list;

    public int getCountPage() {
        return countPage;
    }

    public void setCountPage(int countPage) {
        this.countPage = countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * A static nested type distinct from the other ListBean classes in this package. Code that
     * uses two of them in one file must qualify the name.
     */
    public static class ListBean {
        private int kind;

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        private String collegeRoomName;
        private String buyUserName;
        /**
         * canCarryMoney is a String while price and the commissions are ints, so comparing them
         * needs a parse first: the String "5" and the int 5 are not equal as objects.
         */
        private String canCarryMoney;
        private int id;
        private int qywkUserId;
        private int qywkRoomUserId;
        private int qywkBrandId;
        private int qywkColumnId;
        private int qywkCurriculumId;
        private int introducerId;
        private int price;
        private String payType;
        private int platformCommission;
        private int introducerCommission;
        /**
         * androidIntroducerCommission is a String but iosIntroducerCommission is an int, so the
         * two cannot be added directly even though they sit side by side.
         */
        private String androidIntroducerCommission;
        private int iosIntroducerCommission;
        private int androidIntroducerFee;
        /**
         * createTime is an int, so it is limited to 2,147,483,647 and reads 0 when unset.
         */
        private int createTime;
        private String orderNo;
        /**
         * introducerFee is the only double in the row. In double arithmetic 0.1 plus 0.2 gives
         * 0.30000000000000004, so sums of it may need rounding for display.
         */
        private double introducerFee;

        public String getCollegeRoomName() {
            return collegeRoomName;
        }

        public void setCollegeRoomName(String collegeRoomName) {
            this.collegeRoomName = collegeRoomName;
        }

        public String getBuyUserName() {
            return buyUserName;
        }

        public void setBuyUserName(String buyUserName) {
            this.buyUserName = buyUserName;
        }

        public String getCanCarryMoney() {
            return canCarryMoney;
        }

        public void setCanCarryMoney(String canCarryMoney) {
            this.canCarryMoney = canCarryMoney;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getQywkUserId() {
            return qywkUserId;
        }

        public void setQywkUserId(int qywkUserId) {
            this.qywkUserId = qywkUserId;
        }

        public int getQywkRoomUserId() {
            return qywkRoomUserId;
        }

        public void setQywkRoomUserId(int qywkRoomUserId) {
            this.qywkRoomUserId = qywkRoomUserId;
        }

        public int getQywkBrandId() {
            return qywkBrandId;
        }

        public void setQywkBrandId(int qywkBrandId) {
            this.qywkBrandId = qywkBrandId;
        }

        public int getQywkCurriculumId() {
            return qywkCurriculumId;
        }

        public void setQywkCurriculumId(int qywkCurriculumId) {
            this.qywkCurriculumId = qywkCurriculumId;
        }

        public int getIntroducerId() {
            return introducerId;
        }

        public void setIntroducerId(int introducerId) {
            this.introducerId = introducerId;
        }

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public int getPlatformCommission() {
            return platformCommission;
        }

        public void setPlatformCommission(int platformCommission) {
            this.platformCommission = platformCommission;
        }

        public int getIntroducerCommission() {
            return introducerCommission;
        }

        public void setIntroducerCommission(int introducerCommission) {
            this.introducerCommission = introducerCommission;
        }

        public String getAndroidIntroducerCommission() {
            return androidIntroducerCommission;
        }

        public void setAndroidIntroducerCommission(String androidIntroducerCommission) {
            this.androidIntroducerCommission = androidIntroducerCommission;
        }

        public int getIosIntroducerCommission() {
            return iosIntroducerCommission;
        }

        public void setIosIntroducerCommission(int iosIntroducerCommission) {
            this.iosIntroducerCommission = iosIntroducerCommission;
        }

        public int getAndroidIntroducerFee() {
            return androidIntroducerFee;
        }

        public void setAndroidIntroducerFee(int androidIntroducerFee) {
            this.androidIntroducerFee = androidIntroducerFee;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public double getIntroducerFee() {
            return introducerFee;
        }

        public void setIntroducerFee(double introducerFee) {
            this.introducerFee = introducerFee;
        }

        /**
         * These qywkColumnId accessors come last, though the field is declared among the other
         * ids; they read and write that same field.
         */
        public int getQywkColumnId() {
            return qywkColumnId;
        }

        public void setQywkColumnId(int qywkColumnId) {
            this.qywkColumnId = qywkColumnId;
        }
    }
}
