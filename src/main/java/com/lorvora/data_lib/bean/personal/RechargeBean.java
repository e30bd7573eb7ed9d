/*
 * Holds one list of recharge entries: a time, an order amount and an int pay type.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.getRechargeList (account/selectRechargeList).
 */
public class RechargeBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        /**
         * A long rather than a String, so it arrives as a number; the bean does no conversion to a
         * date.
         */
        private long createTime;
        private String orderAmount;
        private int payType;

        public long getCreateTime() {
            return createTime;
        }

        public String getOrderAmount() {
            return orderAmount;
        }

        public int getPayType() {
            return payType;
        }
    }
}
