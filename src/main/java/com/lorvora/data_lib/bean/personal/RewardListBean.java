/*
 * Holds one list of reward entries, each with a description, a grade, a head image, a nickname and
 * a reward amount, all as Strings.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of HomeService.rewardList (college/reward/lists), PersonalService.rewardList
 * (college/reward/list).
 */
public class RewardListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String description;
        private String grade;
        private String headImage;
        private String nickname;
        /**
         * Text, not a number; nothing here parses it, so totals need parsing by the caller.
         */
        private String rewardMoney;

        public String getDescription() {
            return description;
        }

        public String getGrade() {
            return grade;
        }

        public String getHeadImage() {
            return headImage;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRewardMoney() {
            return rewardMoney;
        }
    }
}
