/*
 * Reward ranking list in which each item has a nickname, an image, a rank, a reward and an int
 * change.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.getDistributionRank (college/leaderboard/getRewardList).
 */
public class DistributionBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * An int, so it reads 0 when the reply omits it.
         */
        private int change;
        private String headImage;
        private String nickname;
        /**
         * rank and reward are Strings, so ordering or summing them requires parsing first.
         */
        private String rank;
        private String reward;

        public int getChange() {
            return change;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRank() {
            return rank;
        }

        public String getReward() {
            return reward;
        }
    }
}
