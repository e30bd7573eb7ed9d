/*
 * Holds a page of recently studied items together with a page count and an image domain string,
 * and each item carries ids, title, image path, audio, price, free flag, status, progress and
 * learn count. The outer and nested classes only store and return what their setters receive.
 * Nothing here combines imageDomain with any item field or parses the text fields.
 */
package com.lorvora.data_lib.bean.study;

import java.util.List;

public class RecentStudyListBean {
    /**
     * Null until set; it is stored apart from the items, so each headImage is returned without it.
     */
    private String imageDomain;
    /**
     * An int, so it reads 0 when unset, and it is not derived from the size of the list.
     */
    private int countPage;

    private List<ListBean> list;

    /**
     * Returns the live list reference, so callers that modify it change this object's contents.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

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
     * A distinct type from the other nested ListBean classes even where field names overlap. Here
     * learnNum is an int, while the AllStudyBean entry keeps learnNum as a String, so copying
     * between them needs conversion.
     */
    public static class ListBean {

        private String qywkUserCurriculumId;
        private String qywkUserColumnId;
        private String qywkUserCollegeRoomId;
        private String headImage;
        private String title;
        private String audioUrl;
        /**
         * status, learnNum and isfree are ints and read 0 when unset, while the remaining fields
         * are Strings and read null.
         */
        private int status;
        private String price;
        private int learnNum;
        private String qywkUserId;
        private String collegeRoomUserId;
        private int isfree;

        public String getLearnRate() {
            return learnRate;
        }

        public void setLearnRate(String learnRate) {
            this.learnRate = learnRate;
        }

        /**
         * Declared below its accessors; Java lets methods use instance fields declared later in
         * the class, so this order has no effect on behaviour.
         */
        private String learnRate;

        public String getPace() {
            return pace;
        }

        public void setPace(String pace) {
            this.pace = pace;
        }

        private String pace;

        public String getAudioUrl() {
            return audioUrl;
        }

        public void setAudioUrl(String audioUrl) {
            this.audioUrl = audioUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getIsfree() {
            return isfree;
        }

        public void setIsfree(int isfree) {
            this.isfree = isfree;
        }

        public int getLearnNum() {
            return learnNum;
        }

        public void setLearnNum(int learnNum) {
            this.learnNum = learnNum;
        }

        public String getQywkUserId() {
            return qywkUserId;
        }

        public void setQywkUserId(String qywkUserId) {
            this.qywkUserId = qywkUserId;
        }

        public String getQywkUserCollegeRoomId() {
            return qywkUserCollegeRoomId;
        }

        public void setQywkUserCollegeRoomId(String qywkUserCollegeRoomId) {
            this.qywkUserCollegeRoomId = qywkUserCollegeRoomId;
        }

        public String getQywkUserColumnId() {
            return qywkUserColumnId;
        }

        public void setQywkUserColumnId(String qywkUserColumnId) {
            this.qywkUserColumnId = qywkUserColumnId;
        }

        public String getQywkUserCurriculumId() {
            return qywkUserCurriculumId;
        }

        public void setQywkUserCurriculumId(String qywkUserCurriculumId) {
            this.qywkUserCurriculumId = qywkUserCurriculumId;
        }

        public String getCollegeRoomUserId() {
            return collegeRoomUserId;
        }

        public void setCollegeRoomUserId(String collegeRoomUserId) {
            this.collegeRoomUserId = collegeRoomUserId;
        }
    }
}
