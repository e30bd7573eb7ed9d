/*
 * Holds one page of listing data: a page count, an image domain string and a list of ListBean
 * items, each item a flat set of fields with a getter and setter. No method computes anything, so
 * callers read the outer values, walk the list and then read each item's fields. The list is
 * stored and returned by reference and starts as null, so a caller must check it before iterating.
 * Some number-like values are Strings while others are int or double, so each field's type decides
 * whether a caller must parse it.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

public class CurriculumListHomepageEntity {

    /**
     * countPage is an int that defaults to 0 when it is never set; nothing here checks it against
     * the size of list.
     */
    private int countPage;
    /**
     * imageDomain is kept apart from the items' image fields, and this class never combines it
     * with any item's image string.
     */
    private String imageDomain;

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
     * The list belongs to the same outer record even though it is declared after the page
     * accessors; setList stores the given reference without copying, so later changes to the
     * caller's list show up here.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One list item: ids, texts, flags, prices and counters kept as separate fields with no
     * cross-checks between them.
     */
    public static class ListBean {

        /**
         * Numeric ids are int and default to 0 when unset, while qywkCurriculumId below is a
         * String, so comparing it with these ints needs a parse or a conversion.
         */
        private int id;
        private int qywkUserId;
        private int qywkUserCollegeRoomId;
        private int qywkBrandId;
        private int qywkCollegeFirstCategoryId;
        /**
         * The two category ids and qywkColumnId are ints, so each reads 0 when unset, never null.
         */
        private int qywkCollegeSecondCategoryId;
        private int qywkColumnId;
        private String qywkCurriculumId;
        private String title;
        private String subhead;
        /**
         * startTime and createTime are int, so each holds at most 2147483647; the class does not
         * convert or format them.
         */
        private int startTime;
        /**
         * isfree is an int flag, while vipIsfree further down is a String, so one is compared as a
         * number and the other as text.
         */
        private int isfree;
        /**
         * price is text; a caller doing arithmetic must parse it, and the setter passes an empty
         * or null string through unchanged.
         */
        private String price;
        private int hasInviteRewards;
        /**
         * inviteRewards is a double, so an amount such as 0.1 is held in binary floating point and
         * may not be exact; when unset it reads 0.0.
         */
        private double inviteRewards;
        private String headImage;
        private int createTime;
        private int status;
        /**
         * rewardPrice is a String while rewardDivideInto next to it is a double, so combining the
         * two needs a parse of the first.
         */
        private String rewardPrice;
        private double rewardDivideInto;
        private String description;
        /**
         * sortId is an int with no ordering applied here; the list keeps whatever order setList
         * received.
         */
        private int sortId;
        private int categoryShow;
        /**
         * guestIdList is a single String, not a List; this class never splits it into separate
         * ids.
         */
        private String guestIdList;
        private int isfirstpage;
        /**
         * learnNum and buyTimes are int counters that default to 0, unlike visitCount, which is a
         * String.
         */
        private int learnNum;
        /**
         * audioUrl and pptFile hold whatever strings were set; this class does not check that they
         * are usable addresses.
         */
        private String audioUrl;
        /**
         * teacherName, teacherHead, collegeRoomName and collegeRoomHeadImage are separate strings;
         * setting one leaves the others untouched.
         */
        private String teacherName;
        private String collegeRoomName;
        private String columnName;
        private int buyTimes;
        private String pptFile;
        /**
         * isShare and shareSort are ints, so an item never given them reads 0 for both.
         */
        private int isShare;
        private int shareSort;
        /**
         * visitCount is text; comparing two counts as strings puts 9 after 10, so a sort must
         * parse them first.
         */
        private String visitCount;
        private String teacherHead;
        /**
         * tuisongId and type are Strings stored as given; no method here branches on their value.
         */
        private String tuisongId;
        private String type;
        private String categoryName;
        private String collegeRoomHeadImage;
        private String grade;
        private String columnTitle;
        private String newExpress;
        /**
         * vipIsfree and discount are Strings; this class does not relate them to price or isfree.
         */
        private String vipIsfree;
        private String discount;
        private String userName;
        /**
         * secondCategoryName, like the other name fields, is a plain String that stays null when
         * unset.
         */
        private String secondCategoryName;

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

        public String getQywkCurriculumId() {
            return qywkCurriculumId;
        }

        public void setQywkCurriculumId(String qywkCurriculumId) {
            this.qywkCurriculumId = qywkCurriculumId;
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

        public int getStartTime() {
            return startTime;
        }

        public void setStartTime(int startTime) {
            this.startTime = startTime;
        }

        public int getIsfree() {
            return isfree;
        }

        public void setIsfree(int isfree) {
            this.isfree = isfree;
        }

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

        public double getInviteRewards() {
            return inviteRewards;
        }

        public void setInviteRewards(double inviteRewards) {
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

        public double getRewardDivideInto() {
            return rewardDivideInto;
        }

        public void setRewardDivideInto(double rewardDivideInto) {
            this.rewardDivideInto = rewardDivideInto;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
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

        public String getGuestIdList() {
            return guestIdList;
        }

        public void setGuestIdList(String guestIdList) {
            this.guestIdList = guestIdList;
        }

        public int getIsfirstpage() {
            return isfirstpage;
        }

        public void setIsfirstpage(int isfirstpage) {
            this.isfirstpage = isfirstpage;
        }

        public int getLearnNum() {
            return learnNum;
        }

        public void setLearnNum(int learnNum) {
            this.learnNum = learnNum;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getCollegeRoomName() {
            return collegeRoomName;
        }

        public void setCollegeRoomName(String collegeRoomName) {
            this.collegeRoomName = collegeRoomName;
        }

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public int getBuyTimes() {
            return buyTimes;
        }

        public void setBuyTimes(int buyTimes) {
            this.buyTimes = buyTimes;
        }

        public String getPptFile() {
            return pptFile;
        }

        public void setPptFile(String pptFile) {
            this.pptFile = pptFile;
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

        public String getVisitCount() {
            return visitCount;
        }

        public void setVisitCount(String visitCount) {
            this.visitCount = visitCount;
        }

        public String getTeacherHead() {
            return teacherHead;
        }

        public void setTeacherHead(String teacherHead) {
            this.teacherHead = teacherHead;
        }

        public String getTuisongId() {
            return tuisongId;
        }

        public void setTuisongId(String tuisongId) {
            this.tuisongId = tuisongId;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public void setCategoryName(String categoryName) {
            this.categoryName = categoryName;
        }

        public String getCollegeRoomHeadImage() {
            return collegeRoomHeadImage;
        }

        public void setCollegeRoomHeadImage(String collegeRoomHeadImage) {
            this.collegeRoomHeadImage = collegeRoomHeadImage;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getColumnTitle() {
            return columnTitle;
        }

        public void setColumnTitle(String columnTitle) {
            this.columnTitle = columnTitle;
        }

        public String getNewExpress() {
            return newExpress;
        }

        public void setNewExpress(String newExpress) {
            this.newExpress = newExpress;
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

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getSecondCategoryName() {
            return secondCategoryName;
        }

        public void setSecondCategoryName(String secondCategoryName) {
            this.secondCategoryName = secondCategoryName;
        }
    }
}
