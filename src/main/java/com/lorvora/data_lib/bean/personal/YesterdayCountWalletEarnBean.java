/*
 * Holder for a set of money figures and one listener value, all kept as String, so no totals are
 * computed or checked here. For example, totalEarnMoney is not derived from dailyEarnMoney or
 * yesterdayEarnMoney and may disagree with them.
 */
package com.lorvora.data_lib.bean.personal;

public class YesterdayCountWalletEarnBean {

    private String dailyEarnMoney;
    private String totalEarnMoney;
    /**
     * canCarryMoney, hasOutMoney and freezeMoney are independent strings; the class keeps no rule
     * such as one summing to another.
     */
    private String canCarryMoney;
    private String hasOutMoney;
    private String freezeMoney;
    /**
     * A String, not a callback object, and nothing in the class reads it.
     */
    private String listener;
    private String yesterdayEarnMoney;

    public String getDailyEarnMoney() {
        return dailyEarnMoney;
    }

    public void setDailyEarnMoney(String dailyEarnMoney) {
        this.dailyEarnMoney = dailyEarnMoney;
    }

    public String getTotalEarnMoney() {
        return totalEarnMoney;
    }

    public void setTotalEarnMoney(String totalEarnMoney) {
        this.totalEarnMoney = totalEarnMoney;
    }

    public String getCanCarryMoney() {
        return canCarryMoney;
    }

    public void setCanCarryMoney(String canCarryMoney) {
        this.canCarryMoney = canCarryMoney;
    }

    public String getHasOutMoney() {
        return hasOutMoney;
    }

    public void setHasOutMoney(String hasOutMoney) {
        this.hasOutMoney = hasOutMoney;
    }

    public String getFreezeMoney() {
        return freezeMoney;
    }

    public void setFreezeMoney(String freezeMoney) {
        this.freezeMoney = freezeMoney;
    }

    public String getListener() {
        return listener;
    }

    public void setListener(String listener) {
        this.listener = listener;
    }

    public String getYesterdayEarnMoney() {
        return yesterdayEarnMoney;
    }

    public void setYesterdayEarnMoney(String yesterdayEarnMoney) {
        this.yesterdayEarnMoney = yesterdayEarnMoney;
    }
}
