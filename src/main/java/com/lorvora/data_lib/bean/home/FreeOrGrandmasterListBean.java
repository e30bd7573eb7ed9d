/*
 * Same path as FreeBean but without countPage, so this reply gives PageSizeBean.hasMore no page
 * count. Its items add isfree and price to FreeBean's item fields.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.getFreeOrGrandmasterList (college/getColumnListHomepage).
 */
public class FreeOrGrandmasterListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A separate class from FreeBean.ListBean, so a list of one cannot be assigned to the other.
     */
    public static class ListBean {

        private String curriculumNum;
        private String headImage;
        private String id;
        /**
         * A String flag that is compared as text.
         */
        private String isfree;
        private String learnNum;
        /**
         * A String, so it must be parsed before arithmetic.
         */
        private String price;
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
