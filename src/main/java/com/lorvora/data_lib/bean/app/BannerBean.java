/*
 * Models a banner response: an image domain string alongside a list of ListBean entries, each
 * describing one banner with ids, display text, images, counts and a link. Both classes only store
 * and return what is set; nothing is computed, parsed or checked. The nested entries mix
 * representations. Ids and the sort and create fields are ints that read 0 when never set. Counts,
 * the VIP flag, the curriculum id and grade are strings that stay null until set.
 */
package com.lorvora.data_lib.bean.app;

import java.util.List;

public class BannerBean {

    /**
     * Kept apart from the entries' image fields; nothing in this class joins the two into a full
     * address.
     */
    private String imageDomain;
    /**
     * Null until setList is called; getList hands back this same reference, so changes made
     * through it alter the bean.
     */
    private List<ListBean> list;

    public String getImageDomain() {
        return imageDomain;
    }

    public void setImageDomain(String imageDomain) {
        this.imageDomain = imageDomain;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One banner entry holding column, curriculum, college-room and link fields side by side; no
     * code here ties which of them are filled to the value of type.
     */
    public static class ListBean {

        /**
         * status, id and the int qywk ids read 0 rather than null on an entry that never had them
         * set.
         */
        private int status;
        private int id;
        private int qywkUserId;
        private int qywkBrandId;
        private int qywkColumnId;

        private String title;
        /**
         * Counts here are strings, not numbers: arithmetic or sorting needs parsing, and an unset
         * count is null.
         */
        private String visitCount;  //浏览量
        private String collegeRoomHeadImage;  //学院学校头像
        private String collegeRoomName;        //学院学校名称
        private String attentionCount;
        private String popularityCount;

        /**
         * Unlike qywkColumnId, the curriculum id is a String, so comparing it with an int id needs
         * a conversion.
         */
        private String qywkCurriculumId;
        private int qywkUserCollegeRoomId;
        /**
         * The flag is a string, so checks must compare text, and an unset value is null rather
         * than false.
         */
        private String isVip;        //是否是vip
        /**
         * Plain int with no constants or checks here, so any value is accepted.
         */
        private int type;
        /**
         * headImage, columnHeadImage and curriculumHeadImage are separate fields; setting one
         * leaves the others unchanged.
         */
        private String headImage;
        private int sortId;
        /**
         * As an int it holds at most 2,147,483,647, so a value on the scale of 1,700,000,000,000
         * would not fit.
         */
        private int createTime;
        private String columnTitle;
        /**
         * An int count, unlike the string counts for visits and learners.
         */
        private int curriculumNum;
        private String columnSubhead;
        private String columnHeadImage;
        /**
         * Stored as given; its format is not checked.
         */
        private String url;
        private String curriculumTitle;
        private String curriculumSubhead;
        private String curriculumHeadImage;
        private String teacherName;
        /**
         * Separate learner counts for the column and the curriculum, each a string that is null
         * until set.
         */
        private String columnLearnUserCount;
        private String curriculumLearnUserCount;
        /**
         * grade is a free string; nothing here limits its values.
         */
        private String grade;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getQywkUserId() {
            return qywkUserId;
        }

        public void setQywkUserId(int qywkUserId) {
            this.qywkUserId = qywkUserId;
        }

        public int getQywkBrandId() {
            return qywkBrandId;
        }

        public void setQywkBrandId(int qywkBrandId) {
            this.qywkBrandId = qywkBrandId;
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

        public int getQywkUserCollegeRoomId() {
            return qywkUserCollegeRoomId;
        }

        public void setQywkUserCollegeRoomId(int qywkUserCollegeRoomId) {
            this.qywkUserCollegeRoomId = qywkUserCollegeRoomId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public int getSortId() {
            return sortId;
        }

        public void setSortId(int sortId) {
            this.sortId = sortId;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public String getColumnTitle() {
            return columnTitle;
        }

        public void setColumnTitle(String columnTitle) {
            this.columnTitle = columnTitle;
        }

        public int getCurriculumNum() {
            return curriculumNum;
        }

        public void setCurriculumNum(int curriculumNum) {
            this.curriculumNum = curriculumNum;
        }

        public String getColumnSubhead() {
            return columnSubhead;
        }

        public void setColumnSubhead(String columnSubhead) {
            this.columnSubhead = columnSubhead;
        }

        public String getColumnHeadImage() {
            return columnHeadImage;
        }

        public void setColumnHeadImage(String columnHeadImage) {
            this.columnHeadImage = columnHeadImage;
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

        public String getIsVip() {
            return isVip;
        }

        public void setIsVip(String isVip) {
            this.isVip = isVip;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getVisitCount() {
            return visitCount;
        }

        public void setVisitCount(String visitCount) {
            this.visitCount = visitCount;
        }

        public String getCollegeRoomHeadImage() {
            return collegeRoomHeadImage;
        }

        public void setCollegeRoomHeadImage(String collegeRoomHeadImage) {
            this.collegeRoomHeadImage = collegeRoomHeadImage;
        }

        public String getCollegeRoomName() {
            return collegeRoomName;
        }

        public void setCollegeRoomName(String collegeRoomName) {
            this.collegeRoomName = collegeRoomName;
        }

        public String getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(String attentionCount) {
            this.attentionCount = attentionCount;
        }

        public String getPopularityCount() {
            return popularityCount;
        }

        public void setPopularityCount(String popularityCount) {
            this.popularityCount = popularityCount;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getColumnLearnUserCount() {
            return columnLearnUserCount;
        }

        public void setColumnLearnUserCount(String columnLearnUserCount) {
            this.columnLearnUserCount = columnLearnUserCount;
        }

        public String getCurriculumLearnUserCount() {
            return curriculumLearnUserCount;
        }

        public void setCurriculumLearnUserCount(String curriculumLearnUserCount) {
            this.curriculumLearnUserCount = curriculumLearnUserCount;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }
    }
}
