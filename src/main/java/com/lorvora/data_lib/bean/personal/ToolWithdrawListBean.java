/*
 * Holds a page count and a list of withdraw entries with time, requested money, fee and real money
 * as Strings plus an int status.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.toolWithdrawList (account/toolWithdrawList).
 */
public class ToolWithdrawListBean {

    private int countPage;
    private List<ListBean> list;

    public int getCountPage() {
        return countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String createTime;
        /**
         * Fee, money and realMoney are separate text values; nothing here computes one from the
         * others.
         */
        private String fee;
        private String money;
        private String realMoney;
        /**
         * Defaults to 0 when not filled.
         */
        private int status;

        public String getCreateTime() {
            return createTime;
        }

        public String getFee() {
            return fee;
        }

        public String getMoney() {
            return money;
        }

        public String getRealMoney() {
            return realMoney;
        }

        public int getStatus() {
            return status;
        }
    }
}
