/*
 * Holds one list of sale entries, each with an order type, a time, a buyer name, a referrer name
 * and a reward amount.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.getVipSalesList (vipsalescenter/queryVipSalesCenterList).
 */
public class VipSaleBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String orderType;
        /**
         * The only non-String field, a long, so it arrives as a number and is never null, reading
         * 0 when missing.
         */
        private long createTime2;
        private String userName;
        private String referrerName;
        private String rewardMoney;

        public String getOrderType() {
            return orderType;
        }

        public long getCreateTime2() {
            return createTime2;
        }

        public String getUserName() {
            return userName;
        }

        public String getReferrerName() {
            return referrerName;
        }

        public String getRewardMoney() {
            return rewardMoney;
        }
    }
}
