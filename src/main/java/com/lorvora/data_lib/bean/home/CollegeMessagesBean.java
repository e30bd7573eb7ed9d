/*
 * Message list reply in which each item holds column fields and course fields side by side. The
 * class keeps every value, type included, as a String and sets none of them.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.collegeMessages (college/Messages/get).
 */
public class CollegeMessagesBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Each item carries both column and course fields, and nothing here checks which group is
     * filled, so either group may be null.
     */
    public static class ListBean {

        private String collegeRoomName;
        /**
         * The isfree flags are Strings, so checks compare text rather than booleans.
         */
        private String columnIsfree;
        /**
         * Prices are Strings and must be parsed before arithmetic.
         */
        private String columnPrice;
        private String columnTitle;
        private String createTime;
        private String curriculumId;
        private String curriculumIsfree;
        private String curriculumPrice;
        private String curriculumStartTime;
        private String curriculumTitle;
        /**
         * A String, unlike the int type in CategoryListBean, so it is compared as text.
         */
        private String type;

        public String getCollegeRoomName() {
            return collegeRoomName;
        }

        public String getColumnIsfree() {
            return columnIsfree;
        }

        public String getColumnPrice() {
            return columnPrice;
        }

        public String getColumnTitle() {
            return columnTitle;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCurriculumId() {
            return curriculumId;
        }

        public String getCurriculumIsfree() {
            return curriculumIsfree;
        }

        public String getCurriculumPrice() {
            return curriculumPrice;
        }

        public String getCurriculumStartTime() {
            return curriculumStartTime;
        }

        public String getCurriculumTitle() {
            return curriculumTitle;
        }

        public String getType() {
            return type;
        }
    }
}
