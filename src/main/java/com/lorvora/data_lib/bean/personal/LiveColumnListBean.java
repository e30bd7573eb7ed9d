/*
 * Holds a count and a list of column entries, each with title, images, price, free flag,
 * second-level category and visit count, all as Strings.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.getColumnList (college/getColumnList).
 */
public class LiveColumnListBean {

    /**
     * Kept as a String; unlike the int counts of other list beans, it has to be parsed before any
     * arithmetic.
     */
    private String count;
    private List<ListBean> list;

    public String getCount() {
        return count;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String headImage;
        private String id;
        /**
         * Both isfree and price are text, and nothing here checks that they agree with each other.
         */
        private String isfree;
        private String price;
        private String qywkCollegeSecondCategoryId;
        private String secondCategoryName;
        private String title;
        private String visitCount;

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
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

        public String getSecondCategoryName() {
            return secondCategoryName;
        }

        public String getTitle() {
            return title;
        }

        public String getVisitCount() {
            return visitCount;
        }
    }
}
