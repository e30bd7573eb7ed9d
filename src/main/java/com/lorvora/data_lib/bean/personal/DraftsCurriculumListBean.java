/*
 * Holds a list of draft entries whose every field, including price, ids and status, is kept as a
 * String; the outer bean and its entries have only getters, so nothing here changes them once
 * filled.
 */
package com.lorvora.data_lib.bean.personal;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of PersonalService.getDraftsCurriculum (college/curriculum/getDraftsCurriculum).
 */
public class DraftsCurriculumListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable, and every field is a String, so an entry can be written out whole with Java
     * serialization even though the outer bean cannot.
     */
    public static class ListBean implements Serializable {

        private String columnTitle;
        private String createTime;
        private String draftsName;
        private String hasInviteRewards;
        private String headImage;
        private String id;
        private String inviteRewards;
        private String isfree;
        /**
         * Kept as a String, unlike the double price of the column entries, so any arithmetic on it
         * needs parsing first.
         */
        private String price;
        private String qywkCollegeSecondCategoryId;
        private String qywkColumnId;
        private String status;

        public String getColumnTitle() {
            return columnTitle;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDraftsName() {
            return draftsName;
        }

        public String getHasInviteRewards() {
            return hasInviteRewards;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
        }

        public String getInviteRewards() {
            return inviteRewards;
        }

        public String getIsfree() {
            return isfree;
        }

        public String getPrice() {
            return price;
        }

        public String getQywkCollegeSecondCategoryId() {
            return qywkCollegeSecondCategoryId;
        }

        public String getQywkColumnId() {
            return qywkColumnId;
        }

        public String getStatus() {
            return status;
        }
    }
}
