/*
 * Carries an image domain string and a list of header entries. Each entry pairs a curriculum id,
 * url, title and status with column data, ordering, type, and user, brand and room ids. The class
 * and its nested entry type only store and return values, and nothing here sorts the list by
 * sortId, filters it by status or joins imageDomain to an image path.
 */
package com.lorvora.data_lib.bean.vip;

import java.util.List;

public class VipHeaderPicEntity {
    /**
     * Null until set; it is held on the outer object, not on each entry.
     */
    private String imageDomain;

    private List<ListBean> list;

    public String getImageDomain() {
        return imageDomain;
    }

    public void setImageDomain(String imageDomain) {
        this.imageDomain = imageDomain;
    }

    /**
     * Returns the stored list reference itself, and the entries keep the order the setter
     * received; sortId is never consulted here.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Mixes types: ids, counts, type, status, sortId and createTime are ints that read 0 when
     * unset. qywkCurriculumId, url, title, headImage and the column text fields are Strings that
     * read null.
     */
    public static class ListBean {
        private String qywkCurriculumId;

        public String getQywkCurriculumId() {
            return qywkCurriculumId;
        }

        public void setQywkCurriculumId(String qywkCurriculumId) {
            this.qywkCurriculumId = qywkCurriculumId;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Like title, id and status below, this field is declared after methods that use it, which
         * Java allows for instance fields, so moving the declarations does not change behaviour.
         */
        private String url;
        private String title;
        private int id;
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        private int qywkUserId;
        private int qywkBrandId;
        private int qywkColumnId;
        private int qywkUserCollegeRoomId;
        private int type;
        private String headImage;
        private int sortId;
        /**
         * An int, so it holds at most 2147483647, and a larger incoming value cannot be stored in
         * it.
         */
        private int createTime;
        private String columnTitle;
        /**
         * curriculumNum is an int here but a String in AllStudyBean entries, so values cannot be
         * copied between the two without conversion.
         */
        private int curriculumNum;
        private String columnSubhead;
        private String columnHeadImage;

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
    }
}
