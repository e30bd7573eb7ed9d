package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.getWithDrawList (account/college/getUserWidthdrawRecord).
 */
public class WithDrawBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /** One withdraw request: the fields WalletWithdrawActivity sends, its time and its review state. */
    public static class ListBean {

        /** Seconds since the epoch. */
        private long createTime;
        private String widthdrawMoney;
        private String bankCardNumber;
        private String openingBank;
        /** 0 under review, 1 paid out, 2 refused. */
        private int status;

        public long getCreateTime() {
            return createTime;
        }

        public String getWidthdrawMoney() {
            return widthdrawMoney;
        }

        public String getBankCardNumber() {
            return bankCardNumber;
        }

        public String getOpeningBank() {
            return openingBank;
        }

        public int getStatus() {
            return status;
        }
    }
}
