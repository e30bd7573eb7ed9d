/*
 * Paged search result made of countPage plus items. Each item holds its own nested list of entries
 * that keep only a title, which gives two levels of lists.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.getHomeSearchList (college/getHomeSearchList).
 */
public class SearchBean {

    /**
     * Used with PageSizeBean.hasMore. A countPage of 0 stops paging at page 1, because 1 < 0 is
     * false.
     */
    private int countPage;
    private List<ListBeanX> list;

    public int getCountPage() {
        return countPage;
    }

    public List<ListBeanX> getList() {
        return list;
    }

    public static class ListBeanX {

        private String curriculumNum;
        private String headImage;
        private String id;
        private String isfree;
        /**
         * A String, so it must be parsed before arithmetic.
         */
        private String price;
        private String title;
        /**
         * This inner list is null when the item has none, so check it before iterating.
         */
        private List<ListBean> list;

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

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String title;

            public String getTitle() {
                return title;
            }
        }
    }
}
