/*
 * One page of the college index list. countPage gives the server's page count, and list holds this
 * page's items, whose fields are all Strings.
 */
package com.lorvora.data_lib.bean.app;

import java.util.List;

/**
 * Reply data of AppService.getCollegeIndexDataList (college/getCollegeIndexDataList).
 */
public class CollegeIndexDataListBean {

    /**
     * PageSizeBean.hasMore compares currPage with this value. With countPage 3, currPage 2 has
     * more and currPage 3 does not. A missing value stays 0, which reports no further pages.
     */
    private int countPage;
    private List<ListBean> list;

    public int getCountPage() {
        return countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String createTime;
        private String curriculumNum;
        private String headImage;
        private String id;
        private String isfree;
        private String learnNum;
        /**
         * Kept as a String, so it must be parsed before any arithmetic.
         */
        private String price;
        private String title;

        public String getCreateTime() {
            return createTime;
        }

        public String getCurriculumNum() {
            return curriculumNum;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
        }

        public String getIsfree() {
            return isfree;
        }

        public String getLearnNum() {
            return learnNum;
        }

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }
    }
}
