/*
 * Holds one page of records as a page count plus a list of ListBean rows. Each row is a flat set
 * of String fields for a column, a curriculum, several ids, a teacher name and two learn fields.
 * Getters return the last value passed to the matching setter, or 0 or null when unset. No method
 * fills, filters or reconciles the rows, and the list is stored and returned by reference.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

public class GetCollectionEntity {

    /**
     * countPage is a separate int, not list.size(). The caller must set both, and they may differ.
     */
    private int countPage;
    /**
     * setList keeps the caller's list object, so later changes to that list show through getList.
     * Null is stored as given.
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
     * Another static nested ListBean, a different type from the same-named classes in the other
     * beans despite shared field names such as columnTitle and curriculumPrice. Values cannot move
     * between them without copying field by field.
     */
    public static class ListBean {
        /**
         * isfree is text, so any string, null included, is stored unchanged, and callers compare
         * strings rather than booleans.
         */
        private String isfree;
        private String columnTitle;
        private String columnHeadImage;
        private String columnSubhead;
        /**
         * columnPrice and curriculumPrice are Strings, so compared directly "19.9" sorts before
         * "9.9". Parse them before comparing amounts.
         */
        private String columnPrice;
        /**
         * curriculumId, id and qywkColumnId are three separate ids; setting one never updates
         * another.
         */
        private String curriculumId;
        private String curriculumPrice;

        private String curriculumTitle;
        private String curriculumSubhead;
        private String curriculumHeadImage;
        private String curriculumNum;
        private String id;
        private String qywkColumnId;
        private String teacherName;
        /**
         * learnNum and learnNo are two distinct fields. Calling setLearnNum leaves getLearnNo
         * unchanged, so code reading one must be fed through its own setter.
         */
        private String learnNum;
        private String learnNo;


        public String getIsfree() {
            return isfree;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public String getLearnNum() {
            return learnNum;
        }

        public void setLearnNum(String learnNum) {
            this.learnNum = learnNum;
        }

        public String getLearnNo() {
            return learnNo;
        }

        public void setLearnNo(String learnNo) {
            this.learnNo = learnNo;
        }

        public String getTeacherName() {
            return teacherName;
        }

        public void setTeacherName(String teacherName) {
            this.teacherName = teacherName;
        }

        public String getQywkColumnId() {
            return qywkColumnId;
        }

        public void setQywkColumnId(String qywkColumnId) {
            this.qywkColumnId = qywkColumnId;
        }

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

        public String getCurriculumId() {
            return curriculumId;
        }

        public void setCurriculumId(String curriculumId) {
            this.curriculumId = curriculumId;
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

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

    }
}
