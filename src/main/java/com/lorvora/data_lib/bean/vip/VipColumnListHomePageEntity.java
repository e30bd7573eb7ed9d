/*
 * Read-only page of column entries filled from a reply: a page count and a list of entries. Each
 * entry carries an id, head image, title, learner and curriculum counts, price and discount, all
 * kept as strings, plus an update time.
 */
package com.lorvora.data_lib.bean.vip;

import java.util.List;

/**
 * Reply data of VipService.getVipColumnListHomepage (college/getColumnListHomepage).
 */
public class VipColumnListHomePageEntity {

    private int countPage;
    private List<ListBean> list;

    public int getCountPage() {
        return countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String headImage;
        private String title;
        private String learnNum;
        private String curriculumNum;
        private String price;
        private String discount;
        /**
         * A boxed Long, so it stays null when the reply omits it; unboxing it into a long without
         * a null check would throw NullPointerException.
         */
        private Long updateTime;

        public String getId() {
            return id;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getTitle() {
            return title;
        }

        public String getLearnNum() {
            return learnNum;
        }

        public String getCurriculumNum() {
            return curriculumNum;
        }

        public String getPrice() {
            return price;
        }

        public String getDiscount() {
            return discount;
        }

        public Long getUpdateTime() {
            return updateTime;
        }
    }
}
