/*
 * Learning-time ranking whose items hold a nickname, an image, hours and an int change; the outer
 * list is null when the reply omits it.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.getStudyRank (college/leaderboard/getLearnTimeList).
 */
public class StudyBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * An int that reads 0 when absent.
         */
        private int change;
        private String headImage;
        /**
         * A String, so totals or ordering by it require parsing first.
         */
        private String hours;
        private String nickname;

        public int getChange() {
            return change;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getHours() {
            return hours;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
