/*
 * Paged result holder: the outer object keeps three totals as String plus a list of ListBean rows.
 * Each row describes one order with its ids, price, commission and fee figures, column details and
 * names. The outer getters and setters only pass references, so a list handed to setList is the
 * same list getList returns; nothing is copied or sorted. Every row field except createTime (long)
 * and kind (int) is a String, so unset values read as null and no amounts are parsed here.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

public class LivingOrderBean {

    /**
     * The totals are text rather than numbers, so comparing countPage to a page index or summing
     * orderSum requires parsing first.
     */
    private String counts;
    private String countPage;
    private String orderSum;
    /**
     * Null until setList is called. Both an empty list and a null list are possible states, and
     * the class does not turn one into the other.
     */
    private List<ListBean> list;

    public String getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(String orderSum) {
        this.orderSum = orderSum;
    }

    public String getCounts() {
        return counts;
    }

    public void setCounts(String counts) {
        this.counts = counts;
    }

    public String getCountPage() {
        return countPage;
    }

    public void setCountPage(String countPage) {
        this.countPage = countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested row type, so a row can be created without an outer LivingOrderBean.
     */
    public static class ListBean {

        private String id;
        private String qywkUserId;
        private String qywkRoomUserId;
        private String qywkBrandId;
        private String qywkColumnId;
        /**
         * Price and all commission and fee fields are Strings. Nothing here checks that they are
         * numeric or relates price to the commissions. For example, a price of "100" and an
         * introducerCommission of "10" are stored as given, with no derived value.
         */
        private String price;
        private String payType;
        private String platformCommission;
        private String introducerCommission;
        /**
         * Separate Android and iOS commission fields sit beside introducerCommission, and only an
         * Android variant of introducerFee exists. The class never chooses between them.
         */
        private String androidIntroducerCommission;
        private String iosIntroducerCommission;
        private String androidIntroducerFee;
        /**
         * long, so it holds values past 2147483647. For example, 1500000000000 fits here but would
         * overflow the int createTime in other beans of this package.
         */
        private long createTime;
        private String commodity;
        private String orderNo;
        private String introducerFee;
        private String columnHeadImage;
        private String buyUserName;
        private String introducerId;
        private String collegeRoomName;
        /**
         * curriculumNum and learnNum are String counts, unlike the int curriculumNum in
         * QyCollectMoneyTrainningBean.
         */
        private String curriculumNum;
        private String learnNum;
        /**
         * kind is the only int field in the row; no constants or range for it are defined here.
         */
        private int kind;
        /**
         * Column details are repeated in every row. columnIsfree is text, not boolean, so testing
         * it means comparing strings.
         */
        private String columnTitle;
        private String columnPrice;
        private String columnIsfree;

        public String getColumnTitle() {
            return columnTitle;
        }

        public void setColumnTitle(String columnTitle) {
            this.columnTitle = columnTitle;
        }

        public String getColumnPrice() {
            return columnPrice;
        }

        public void setColumnPrice(String columnPrice) {
            this.columnPrice = columnPrice;
        }

        public String getColumnIsfree() {
            return columnIsfree;
        }

        public void setColumnIsfree(String columnIsfree) {
            this.columnIsfree = columnIsfree;
        }

        public String getCurriculumNum() {
            return curriculumNum;
        }

        public void setCurriculumNum(String curriculumNum) {
            this.curriculumNum = curriculumNum;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }

        public String getLearnNum() {
            return learnNum;
        }

        public void setLearnNum(String learnNum) {
            this.learnNum = learnNum;
        }

        public String getCollegeRoomName() {
            return collegeRoomName;
        }

        public void setCollegeRoomName(String collegeRoomName) {
            this.collegeRoomName = collegeRoomName;
        }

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

        public String getQywkRoomUserId() {
            return qywkRoomUserId;
        }

        public void setQywkRoomUserId(String qywkRoomUserId) {
            this.qywkRoomUserId = qywkRoomUserId;
        }

        public String getQywkBrandId() {
            return qywkBrandId;
        }

        public void setQywkBrandId(String qywkBrandId) {
            this.qywkBrandId = qywkBrandId;
        }

        public String getQywkColumnId() {
            return qywkColumnId;
        }

        public void setQywkColumnId(String qywkColumnId) {
            this.qywkColumnId = qywkColumnId;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPayType() {
            return payType;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public String getPlatformCommission() {
            return platformCommission;
        }

        public void setPlatformCommission(String platformCommission) {
            this.platformCommission = platformCommission;
        }

        public String getIntroducerCommission() {
            return introducerCommission;
        }

        public void setIntroducerCommission(String introducerCommission) {
            this.introducerCommission = introducerCommission;
        }

        public String getAndroidIntroducerCommission() {
            return androidIntroducerCommission;
        }

        public void setAndroidIntroducerCommission(String androidIntroducerCommission) {
            this.androidIntroducerCommission = androidIntroducerCommission;
        }

        public String getIosIntroducerCommission() {
            return iosIntroducerCommission;
        }

        public void setIosIntroducerCommission(String iosIntroducerCommission) {
            this.iosIntroducerCommission = iosIntroducerCommission;
        }

        public String getAndroidIntroducerFee() {
            return androidIntroducerFee;
        }

        public void setAndroidIntroducerFee(String androidIntroducerFee) {
            this.androidIntroducerFee = androidIntroducerFee;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCommodity() {
            return commodity;
        }

        public void setCommodity(String commodity) {
            this.commodity = commodity;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getIntroducerFee() {
            return introducerFee;
        }

        public void setIntroducerFee(String introducerFee) {
            this.introducerFee = introducerFee;
        }

        public String getColumnHeadImage() {
            return columnHeadImage;
        }

        public void setColumnHeadImage(String columnHeadImage) {
            this.columnHeadImage = columnHeadImage;
        }

        public String getBuyUserName() {
            return buyUserName;
        }

        public void setBuyUserName(String buyUserName) {
            this.buyUserName = buyUserName;
        }

        public String getIntroducerId() {
            return introducerId;
        }

        public void setIntroducerId(String introducerId) {
            this.introducerId = introducerId;
        }
    }
}
