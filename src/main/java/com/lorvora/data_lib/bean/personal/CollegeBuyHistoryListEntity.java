/*
 * Holds one page of records: a total in orderSum, a page count in countPage, and a list of
 * ListBean rows. Each row is a flat set of String values for a column, a curriculum, several ids,
 * prices, commissions, a creation time and a remark. Nothing here computes, checks or links these
 * values. Each getter returns exactly what the matching setter last stored, or the field default
 * if that setter was never called. Callers set fields and then read them, and there is no required
 * order between setters.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

public class CollegeBuyHistoryListEntity {

    /**
     * orderSum is a double, so a total such as 12.5 keeps its fraction, and it reads 0.0 when
     * unset. Nothing here sums the rows into it, so it can disagree with the list.
     */
    private double orderSum;

    /**
     * countPage defaults to 0 and is never derived from list.size(). A caller that sets list must
     * set this separately.
     */
    private int countPage;
    /**
     * list starts null, so getList().size() throws NullPointerException until setList is given a
     * non-null list.
     */
    private List<ListBean> list;

    public double getOrderSum() {
        return orderSum;
    }

    public void setOrderSum(double orderSum) {
        this.orderSum = orderSum;
    }

    public int getCountPage() {
        return countPage;
    }

    public void setCountPage(int countPage) {
        this.countPage = countPage;
    }

    /**
     * Returns the same List object that was stored, so any change a caller makes to it is seen by
     * every later getList call.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the reference as passed without copying it. Null is accepted, and getList then
     * returns null.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * ListBean is a static nested class, so rows are created with new
     * CollegeBuyHistoryListEntity.ListBean() without an outer instance. It is a different type
     * from the ListBean classes nested in the other beans of this package, sharing only the simple
     * name, so code using two of them must qualify it.
     */
    public static class ListBean {
        /**
         * These accessors sit above the field declarations they use. Java resolves fields
         * regardless of position, so reordering members does not change behaviour.
         */
        public String getLearnNum() {
            return learnNum;
        }

        public void setLearnNum(String learnNum) {
            this.learnNum = learnNum;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        /**
         * Every field in the row is a String, including prices, counts, ids and commissions, so
         * each starts as null. Numeric work needs parsing first: price "3" joined with commission
         * "1" by + gives "31", not 4.
         */
        private String learnNum;
        private String teacherName;
        private String columnTitle;
        private String columnHeadImage;
        private String columnSubhead;
        /**
         * columnPrice, curriculumPrice and price are three independent fields. Setting one never
         * updates the others, so they can hold different values for the same row.
         */
        private String columnPrice;
        private String updateCounts;
        private String curriculumPrice;
        private String curriculumTitle;
        private String curriculumSubhead;
        private String curriculumHeadImage;
        private String curriculumNum;
        private String kind;
        private String id;
        private String qywkUserId;
        private String qywkRoomUserId;
        private String qywkBrandId;
        private String qywkColumnId;
        private String qywkCurriculumId;
        private String introducerId;
        private String price;
        private String payType;
        private String platformCommission;
        private String introducerCommission;
        private String createTime;
        private String remark;

        public String getColumnTitle() {
            return columnTitle;
        }

        public void setColumnTitle(String columnTitle) {
            this.columnTitle = columnTitle;
        }

        public String getColumnHeadImage() {
            return columnHeadImage;
        }

        public void setColumnHeadImage(String columnHeadImage) {
            this.columnHeadImage = columnHeadImage;
        }

        public String getColumnSubhead() {
            return columnSubhead;
        }

        public void setColumnSubhead(String columnSubhead) {
            this.columnSubhead = columnSubhead;
        }

        public String getColumnPrice() {
            return columnPrice;
        }

        public void setColumnPrice(String columnPrice) {
            this.columnPrice = columnPrice;
        }

        public String getUpdateCounts() {
            return updateCounts;
        }

        public void setUpdateCounts(String updateCounts) {
            this.updateCounts = updateCounts;
        }

        public String getCurriculumPrice() {
            return curriculumPrice;
        }

        public void setCurriculumPrice(String curriculumPrice) {
            this.curriculumPrice = curriculumPrice;
        }

        public String getCurriculumTitle() {
            return curriculumTitle;
        }

        public void setCurriculumTitle(String curriculumTitle) {
            this.curriculumTitle = curriculumTitle;
        }

        public String getCurriculumSubhead() {
            return curriculumSubhead;
        }

        public void setCurriculumSubhead(String curriculumSubhead) {
            this.curriculumSubhead = curriculumSubhead;
        }

        public String getCurriculumHeadImage() {
            return curriculumHeadImage;
        }

        public void setCurriculumHeadImage(String curriculumHeadImage) {
            this.curriculumHeadImage = curriculumHeadImage;
        }

        public String getCurriculumNum() {
            return curriculumNum;
        }

        public void setCurriculumNum(String curriculumNum) {
            this.curriculumNum = curriculumNum;
        }

        public String getKind() {
            return kind;
        }

        public void setKind(String kind) {
            this.kind = kind;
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

        public String getQywkCurriculumId() {
            return qywkCurriculumId;
        }

        public void setQywkCurriculumId(String qywkCurriculumId) {
            this.qywkCurriculumId = qywkCurriculumId;
        }

        public String getIntroducerId() {
            return introducerId;
        }

        public void setIntroducerId(String introducerId) {
            this.introducerId = introducerId;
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

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
