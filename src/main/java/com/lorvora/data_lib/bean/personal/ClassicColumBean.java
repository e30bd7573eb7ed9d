/*
 * Holds one page of column entries plus a page count; each entry carries display fields as
 * Strings, a numeric price and an int type.
 */
package com.lorvora.data_lib.bean.personal;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of PersonalService.getClassicColumList (salescenter/getClassicColumList).
 */
public class ClassicColumBean {

    private List<ListBean> list;
    /**
     * Stays 0 when never filled, since an int field defaults to zero.
     */
    private int pages;

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it show up in this
     * bean; it is null until filled.
     */
    public List<ListBean> getList() {
        return list;
    }

    public int getPages() {
        return pages;
    }

    public static class ListBean implements Serializable {

        private String curriculumNum;
        private String hasInviteRewards;
        private String headImage;
        private String id;
        private String inviteRewards;
        private String isfree;
        private String learnNum;
        /**
         * The only double field; other numeric-looking values, such as learnNum and curriculumNum,
         * stay Strings.
         */
        private double price;
        private String title;
        private int type;

        public String getCurriculumNum() {
            return curriculumNum;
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

        public String getLearnNum() {
            return learnNum;
        }

        public double getPrice() {
            return price;
        }

        /**
         * The only setter in the class, so price is the one field outside code can change after
         * the bean is built.
         */
        public void setPrice(double price) {
            this.price = price;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }
    }
}
