/*
 * Holds one page of results as two integer counters plus a list of ListBean records, where each
 * record is a flat set of String values with one getter and one setter per field. Data moves only
 * through the accessors, with no parsing, checks or derived values, so whatever a caller sets
 * comes back unchanged. No state is shared between instances and no call order is required, but
 * getList returns null until setList has been called.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

public class GetIntroductionListBean {
    /**
     * A fresh instance reads 0 here, so a 0 cannot tell an unset counter from a real zero. No link
     * to the size of list is kept, so count can differ from list.size() when the two are set
     * separately.
     */
    private int count;
    /**
     * Stored separately from count and never recalculated from it or from list. For example, count
     * 25 and countPage 3 are kept exactly as given.
     */
    private int countPage;
    /**
     * Null until setList runs, so code that iterates it needs a null check first.
     */
    private List<ListBean> list;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCountPage() {
        return countPage;
    }

    public void setCountPage(int countPage) {
        this.countPage = countPage;
    }

    /**
     * Returns the same reference that was stored, so edits made through the returned list change
     * this bean's contents.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Stores the caller's list by reference, with no copy and no null filtering. Passing null puts
     * the bean back to its initial list state.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested class, so its instances exist without an enclosing GetIntroductionListBean and
     * hold no reference to one.
     */
    public static class ListBean {

        /**
         * Every field in this class is a String, including price, learnNum, sortId, createTime and
         * updateTime. Arithmetic or numeric comparison needs the caller to parse them first. A
         * field that was never set reads as null, not as 0 or false.
         */
        private String id;
        private String qywkUserCollegeRoomId;
        private String qywkBrandId;
        private String qywkUserId;
        private String qywkCollegeFirstCategoryId;
        private String qywkCollegeSecondCategoryId;
        private String title;
        private String subhead;
        private String description;
        private String isfree;
        /**
         * Held as text, so sorting by this value with String order compares characters: "10" sorts
         * before "9". Parse it first if numeric order is needed.
         */
        private String price;
        private String hasInviteRewards;
        private String inviteRewards;
        /**
         * Stored as text here, while HomeColumnDetailBean holds createTime and updateTime as int.
         * Values cannot move between the two without conversion.
         */
        private String createTime;
        private String headImage;
        private String status;
        private String sortId;
        private String curriculumNum;
        private String isfirstpage;
        private String learnNum;
        private String columnType;
        private String selected;
        private String isfirstfree;
        private String vipIsfree;
        private String discount;
        private String newExpress;
        private String updateTime;
        private String buyTimes;
        private String introduction;

        /**
         * Returns null for a record that was never given an id. Nothing here enforces uniqueness
         * across the list, so duplicate ids are kept as given.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getQywkUserCollegeRoomId() {
            return qywkUserCollegeRoomId;
        }

        public void setQywkUserCollegeRoomId(String qywkUserCollegeRoomId) {
            this.qywkUserCollegeRoomId = qywkUserCollegeRoomId;
        }

        public String getQywkBrandId() {
            return qywkBrandId;
        }

        public void setQywkBrandId(String qywkBrandId) {
            this.qywkBrandId = qywkBrandId;
        }

        public String getQywkUserId() {
            return qywkUserId;
        }

        public void setQywkUserId(String qywkUserId) {
            this.qywkUserId = qywkUserId;
        }

        public String getQywkCollegeFirstCategoryId() {
            return qywkCollegeFirstCategoryId;
        }

        public void setQywkCollegeFirstCategoryId(String qywkCollegeFirstCategoryId) {
            this.qywkCollegeFirstCategoryId = qywkCollegeFirstCategoryId;
        }

        public String getQywkCollegeSecondCategoryId() {
            return qywkCollegeSecondCategoryId;
        }

        public void setQywkCollegeSecondCategoryId(String qywkCollegeSecondCategoryId) {
            this.qywkCollegeSecondCategoryId = qywkCollegeSecondCategoryId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubhead() {
            return subhead;
        }

        public void setSubhead(String subhead) {
            this.subhead = subhead;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getIsfree() {
            return isfree;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getHasInviteRewards() {
            return hasInviteRewards;
        }

        public void setHasInviteRewards(String hasInviteRewards) {
            this.hasInviteRewards = hasInviteRewards;
        }

        public String getInviteRewards() {
            return inviteRewards;
        }

        public void setInviteRewards(String inviteRewards) {
            this.inviteRewards = inviteRewards;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getSortId() {
            return sortId;
        }

        public void setSortId(String sortId) {
            this.sortId = sortId;
        }

        public String getCurriculumNum() {
            return curriculumNum;
        }

        public void setCurriculumNum(String curriculumNum) {
            this.curriculumNum = curriculumNum;
        }

        public String getIsfirstpage() {
            return isfirstpage;
        }

        public void setIsfirstpage(String isfirstpage) {
            this.isfirstpage = isfirstpage;
        }

        public String getLearnNum() {
            return learnNum;
        }

        public void setLearnNum(String learnNum) {
            this.learnNum = learnNum;
        }

        public String getColumnType() {
            return columnType;
        }

        public void setColumnType(String columnType) {
            this.columnType = columnType;
        }

        public String getSelected() {
            return selected;
        }

        public void setSelected(String selected) {
            this.selected = selected;
        }

        public String getIsfirstfree() {
            return isfirstfree;
        }

        public void setIsfirstfree(String isfirstfree) {
            this.isfirstfree = isfirstfree;
        }

        public String getVipIsfree() {
            return vipIsfree;
        }

        public void setVipIsfree(String vipIsfree) {
            this.vipIsfree = vipIsfree;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getNewExpress() {
            return newExpress;
        }

        public void setNewExpress(String newExpress) {
            this.newExpress = newExpress;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public String getBuyTimes() {
            return buyTimes;
        }

        public void setBuyTimes(String buyTimes) {
            this.buyTimes = buyTimes;
        }

        public String getIntroduction() {
            return introduction;
        }

        /**
         * Like every setter here, it overwrites the previous value with no trimming or validation,
         * so an empty string and null stay distinct.
         */
        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }
}
