/*
 * Holds one page of curriculum rows: a list of ListBean entries together with imageDomain and
 * countPage. Like the detail bean, both classes here only store values through plain getters and
 * setters. Unlike it, neither class implements Serializable, so Java serialization of an instance
 * throws NotSerializableException. The list reference is stored and returned without copying.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Uses Object's equals and hashCode, so two pages with equal fields still compare unequal.
 */
public class HomeCurriculumListBean {
    private String imageDomain;
    /**
     * An int that reads 0 when never set. The class does not tie it to list.size(), so the two can
     * disagree.
     */
    private int countPage;
    /**
     * Null until setList is called. Callers that loop over getList() need a null check first, and
     * here an empty list and a missing one are distinct states.
     */
    private List<ListBean> list;

    public String getImageDomain() {
        return imageDomain;
    }

    public void setImageDomain(String imageDomain) {
        this.imageDomain = imageDomain;
    }

    public int getCountPage() {
        return countPage;
    }

    public void setCountPage(int countPage) {
        this.countPage = countPage;
    }

    /**
     * Returns the stored List itself, so adding or removing rows through it changes this bean. If
     * the stored list is unmodifiable, those calls throw UnsupportedOperationException.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's reference, so later changes the caller makes to that list also show up
     * here.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Row type whose fields overlap HomeCurriculumDetailBean.CurriculumBean but with different
     * types. Here id, qywkUserId, status, hasInviteRewards, inviteRewards and startTime are ints,
     * while there they are Strings. isBuyCurriculum exists only in this class.
     */
    public static class ListBean {
        private int id;
        private int qywkUserId;
        private int qywkUserCollegeRoomId;
        private int qywkBrandId;
        private int qywkCollegeFirstCategoryId;
        private int qywkCollegeSecondCategoryId;
        private int qywkColumnId;
        private String title;
        /**
         * Because this is an int, copying it into CurriculumBean.setStartTime needs
         * String.valueOf(startTime). The reverse needs Integer.parseInt, which throws on
         * non-numeric text.
         */
        private int startTime;
        /**
         * A String here, as in CurriculumBean, but an int in ColumnBean, so checks on it must use
         * equals here.
         */
        private String isfree;
        private String price;
        private int hasInviteRewards;
        private int inviteRewards;
        private int createTime;
        private String headImage;
        private int status;
        private String rewardPrice;
        private int rewardDivideInto;
        private int sortId;
        private int categoryShow;
        private int isfirstpage;
        private String learnNum;
        private String teacherName;
        private int buyTimes;
        private int isShare;
        private int shareSort;
        private String teacherHead;
        private String audioUrl;
        /**
         * An int with no set of allowed values defined by this class. Unset, it reads 0, which a
         * caller cannot tell apart from an explicit 0.
         */
        private int isBuyCurriculum;

        public int getIsBuyCurriculum() {
            return isBuyCurriculum;
        }

        public void setIsBuyCurriculum(int isBuyCurriculum) {
            this.isBuyCurriculum = isBuyCurriculum;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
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

        public int getQywkUserCollegeRoomId() {
            return qywkUserCollegeRoomId;
        }

        public void setQywkUserCollegeRoomId(int qywkUserCollegeRoomId) {
            this.qywkUserCollegeRoomId = qywkUserCollegeRoomId;
        }

        public int getQywkBrandId() {
            return qywkBrandId;
        }

        public void setQywkBrandId(int qywkBrandId) {
            this.qywkBrandId = qywkBrandId;
        }

        public int getQywkCollegeFirstCategoryId() {
            return qywkCollegeFirstCategoryId;
        }

        public void setQywkCollegeFirstCategoryId(int qywkCollegeFirstCategoryId) {
            this.qywkCollegeFirstCategoryId = qywkCollegeFirstCategoryId;
        }

        public int getQywkCollegeSecondCategoryId() {
            return qywkCollegeSecondCategoryId;
        }

        public void setQywkCollegeSecondCategoryId(int qywkCollegeSecondCategoryId) {
            this.qywkCollegeSecondCategoryId = qywkCollegeSecondCategoryId;
        }

        public int getQywkColumnId() {
            return qywkColumnId;
        }

        public void setQywkColumnId(int qywkColumnId) {
            this.qywkColumnId = qywkColumnId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public String getIsfree() {
            return isfree;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        /**
         * Returns the price text unchanged; converting it to a number with BigDecimal or
         * Double.parseDouble throws on null or non-numeric text.
         */
        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getHasInviteRewards() {
            return hasInviteRewards;
        }

        public void setHasInviteRewards(int hasInviteRewards) {
            this.hasInviteRewards = hasInviteRewards;
        }

        public int getInviteRewards() {
            return inviteRewards;
        }

        public void setInviteRewards(int inviteRewards) {
            this.inviteRewards = inviteRewards;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getRewardPrice() {
            return rewardPrice;
        }

        public void setRewardPrice(String rewardPrice) {
            this.rewardPrice = rewardPrice;
        }

        public int getRewardDivideInto() {
            return rewardDivideInto;
        }

        public void setRewardDivideInto(int rewardDivideInto) {
            this.rewardDivideInto = rewardDivideInto;
        }

        public int getSortId() {
            return sortId;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public int getCategoryShow() {
            return categoryShow;
        }

        public void setCategoryShow(int categoryShow) {
            this.categoryShow = categoryShow;
        }

        public int getIsfirstpage() {
            return isfirstpage;
        }

        public void setIsfirstpage(int isfirstpage) {
            this.isfirstpage = isfirstpage;
        }

        /**
         * A String here as in CurriculumBean, while ColumnBean.learnNum is an int.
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
         * An int that reads 0 when never set, the same as an explicit zero.
         */
        public int getBuyTimes() {
            return buyTimes;
        }

        public void setBuyTimes(int buyTimes) {
            this.buyTimes = buyTimes;
        }

        public int getIsShare() {
            return isShare;
        }

        public void setIsShare(int isShare) {
            this.isShare = isShare;
        }

        public int getShareSort() {
            return shareSort;
        }

        public void setShareSort(int shareSort) {
            this.shareSort = shareSort;
        }

        public String getTeacherHead() {
            return teacherHead;
        }

        public void setTeacherHead(String teacherHead) {
            this.teacherHead = teacherHead;
        }
    }
}
