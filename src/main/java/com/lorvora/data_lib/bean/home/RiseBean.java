/*
 * Rocket ranking whose items match the other ranking items, except that a double dailyIncrPercent
 * replaces the int dailyRaise.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.getRiseRank (college/rank/getRocketRank).
 */
public class RiseBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String columnBgImage;
        private String columnTitle;
        /**
         * A double, so it can hold fractions, and it reads 0.0 when absent. Whether the scale is 0
         * to 1 or 0 to 100 is not fixed here.
         */
        private double dailyIncrPercent;
        /**
         * A String, unlike dailyIncrPercent, so it must be parsed before comparing.
         */
        private String dailyPopularity;
        private String qywkColumnId;
        private String updateTimes;

        public String getColumnBgImage() {
            return columnBgImage;
        }

        public String getColumnTitle() {
            return columnTitle;
        }

        public double getDailyIncrPercent() {
            return dailyIncrPercent;
        }

        public String getDailyPopularity() {
            return dailyPopularity;
        }

        public String getQywkColumnId() {
            return qywkColumnId;
        }

        public String getUpdateTimes() {
            return updateTimes;
        }
    }
}
