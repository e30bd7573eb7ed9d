/*
 * Paged list made of countPage plus items that each carry an id, a title, an image and two counts
 * held as Strings.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.getFreeActivity (college/getColumnListHomepage).
 */
public class FreeBean {

    /**
     * Passed to PageSizeBean.hasMore. A countPage of 1 means page 1 is the last page.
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

        /**
         * The counts are Strings, so parse them before any arithmetic.
         */
        private String curriculumNum;
        private String headImage;
        private String id;
        private String learnNum;
        private String title;

        public String getCurriculumNum() {
            return curriculumNum;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getId() {
            return id;
        }

        public String getLearnNum() {
            return learnNum;
        }

        public String getTitle() {
            return title;
        }
    }
}
