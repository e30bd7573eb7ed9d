/*
 * Newcomer ranking whose items share their fields with the hot-learn and best-sale rankings; every
 * field is a String except dailyRaise.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.getNewsRank (college/rank/getNewCommer).
 */
public class NewBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A separate class from HotLiveBean.ListBean and HotSaleBean.ListBean despite having the same
     * fields, so one list type cannot be passed where another is expected.
     */
    public static class ListBean {

        private String columnBgImage;
        private String columnTitle;
        private String dailyPopularity;
        /**
         * Reads 0 when the reply omits it.
         */
        private int dailyRaise;
        private String qywkColumnId;
        private String updateTimes;

        public String getColumnBgImage() {
            return columnBgImage;
        }

        public String getColumnTitle() {
            return columnTitle;
        }

        public String getDailyPopularity() {
            return dailyPopularity;
        }

        public int getDailyRaise() {
            return dailyRaise;
        }

        public String getQywkColumnId() {
            return qywkColumnId;
        }

        public String getUpdateTimes() {
            return updateTimes;
        }
    }
}
