/*
 * Pairs a fee string with a nested UserBalanceBean made of int ids and String amounts and counts.
 * Getters return whatever the setters stored. Nothing computes balances here, so values such as
 * money and freezeMoney are never checked against each other.
 */
package com.lorvora.data_lib.bean.personal;

public class GetCollectionBalanceBean {

    private String fee;
    /**
     * userBalance is null until setUserBalance is called, so getUserBalance().getMoney() throws
     * NullPointerException on an unset instance.
     */
    private UserBalanceBean userBalance;

    public String getFee() {
        return fee;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public UserBalanceBean getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(UserBalanceBean userBalance) {
        this.userBalance = userBalance;
    }

    /**
     * A static nested class, so it is built with new GetCollectionBalanceBean.UserBalanceBean()
     * and can be set on any outer instance.
     */
    public static class UserBalanceBean {

        /**
         * id and qywkUserId are ints that default to 0, while the fields below are Strings that
         * default to null. Callers cannot tell a stored 0 from an unset int.
         */
        private int id;
        private int qywkUserId;
        /**
         * money, freezeMoney, countMoney and withdrawMoney are Strings, so + joins them: "1" + "2"
         * gives "12", not 3. Parse them before adding.
         */
        private String money;
        private String freezeMoney;
        private String createTime;
        private String countMoney;
        private String counts;
        private String withdrawMoney;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getQywkUserId() {
            return qywkUserId;
        }

        public void setQywkUserId(int qywkUserId) {
            this.qywkUserId = qywkUserId;
        }

        public String getMoney() {
            return money;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public String getFreezeMoney() {
            return freezeMoney;
        }

        public void setFreezeMoney(String freezeMoney) {
            this.freezeMoney = freezeMoney;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getCountMoney() {
            return countMoney;
        }

        public void setCountMoney(String countMoney) {
            this.countMoney = countMoney;
        }

        public String getCounts() {
            return counts;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }

        public String getWithdrawMoney() {
            return withdrawMoney;
        }

        public void setWithdrawMoney(String withdrawMoney) {
            this.withdrawMoney = withdrawMoney;
        }
    }
}
