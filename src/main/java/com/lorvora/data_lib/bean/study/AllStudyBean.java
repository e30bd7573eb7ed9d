/*
 * Holds one page of study entries: a page count plus a list of flat entries, each carrying ids,
 * prices, titles, image paths, progress and audio data as text. The outer object and its nested
 * entries are filled through their setters and read back through matching getters, and neither
 * class computes, checks or converts any value. A caller may call setList and setCountPage in
 * either order, and nothing ties the count to the number of entries in the list.
 */
package com.lorvora.data_lib.bean.study;

import java.util.List;

/**
 * Defines no equals, hashCode or toString, so two instances with the same field values compare
 * unequal and print with the default Object form.
 */
public class AllStudyBean {
    /**
     * Primitive int, so it reads 0 when never set, and an unset page count cannot be told apart
     * from an explicit zero.
     */
    private int countPage;
    /**
     * Null until setList is called, so callers that iterate it need a null check.
     */
    private List<ListBean> list;

    public int getCountPage() {
        return countPage;
    }

    public void setCountPage(int countPage) {
        this.countPage = countPage;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through the returned list show
     * up in this object.
     */
    public List<ListBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's reference as is, so later edits to that list are seen here; passing null
     * clears the entries.
     */
    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested type, so entries can be created without an AllStudyBean instance. The other
     * nested ListBean classes in these beans are separate types, so code that uses more than one
     * must qualify the name.
     */
    public static class ListBean {
        /**
         * Every field here is a String, including the ids, prices, counts and start time, so each
         * reads null when unset. Any number inside one must be parsed by the caller; a value such
         * as "12.50" is kept exactly as given.
         */
        private String id;
        private String kind;
        private String qywkRoomUserId;
        private String qywkBrandId;
        private String qywkColumnId;
        /**
         * Three price fields (price, curriculumPrice, columnPrice) and two free flags sit side by
         * side, and nothing here picks one over another or checks that they agree.
         */
        private String price;
        private String qywkCurriculumId;
        private String curriculumIsfree;
        private String curriculumPrice;
        private String columnIsfree;
        private String columnPrice;
        private String columnTitle;
        private String columnHeadImage;
        private String pace;
        private String curriculumNum;
        private String learnNum;
        private String startTime;
        private String messageId;
        private String audioUrl;
        private String curriculumHeadImage;
        private String curriculumTitle;
        private String columnSubhead;

        public String getColumnSubhead() {
            return columnSubhead;
        }

        public void setColumnSubhead(String columnSubhead) {
            this.columnSubhead = columnSubhead;
        }

        public String getQywkCurriculumId() {
            return qywkCurriculumId;
        }

        public void setQywkCurriculumId(String qywkCurriculumId) {
            this.qywkCurriculumId = qywkCurriculumId;
        }

        public String getCurriculumHeadImage() {
            return curriculumHeadImage;
        }

        public void setCurriculumHeadImage(String curriculumHeadImage) {
            this.curriculumHeadImage = curriculumHeadImage;
        }

        public String getCurriculumIsfree() {
            return curriculumIsfree;
        }

        public void setCurriculumIsfree(String curriculumIsfree) {
            this.curriculumIsfree = curriculumIsfree;
        }

        public String getCurriculumPrice() {
            return curriculumPrice;
        }

        public void setCurriculumPrice(String curriculumPrice) {
            this.curriculumPrice = curriculumPrice;
        }

        public String getColumnIsfree() {
            return columnIsfree;
        }

        public void setColumnIsfree(String columnIsfree) {
            this.columnIsfree = columnIsfree;
        }

        public String getColumnPrice() {
            return columnPrice;
        }

        public void setColumnPrice(String columnPrice) {
            this.columnPrice = columnPrice;
        }

        public String getPace() {
            return pace;
        }

        public void setPace(String pace) {
            this.pace = pace;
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

        public String getLearnNum() {
            return learnNum;
        }

        public void setLearnNum(String learnNum) {
            this.learnNum = learnNum;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getMessageId() {
            return messageId;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public String getCurriculumTitle() {
            return curriculumTitle;
        }

        public void setCurriculumTitle(String curriculumTitle) {
            this.curriculumTitle = curriculumTitle;
        }
    }
}
