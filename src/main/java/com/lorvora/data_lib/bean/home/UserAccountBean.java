/*
 * Holds five account money and wallet values, all as Strings, with matching getters and setters.
 * It does no arithmetic, parsing or checks.
 */
package com.lorvora.data_lib.bean.home;

import java.io.Serializable;

/**
 * Serializable works for this class as written because every field is a String, which is itself
 * serializable.
 */
public class UserAccountBean implements Serializable {
    private String getSalesMoney;
    private String walletAccount;
    private String getTotalMoney;
    private String getRedMoney;
    private String getCurriculumMoney;

    /**
     * Accessor names are built from field names that already start with get, giving
     * getGetSalesMoney. Renaming a field means renaming these public methods too.
     */
    public String getGetSalesMoney() {
        return getSalesMoney;
    }

    public void setGetSalesMoney(String getSalesMoney) {
        this.getSalesMoney = getSalesMoney;
    }

    public String getWalletAccount() {
        return walletAccount;
    }

    public void setWalletAccount(String walletAccount) {
        this.walletAccount = walletAccount;
    }

    public String getGetTotalMoney() {
        return getTotalMoney;
    }

    public void setGetTotalMoney(String getTotalMoney) {
        this.getTotalMoney = getTotalMoney;
    }

    public String getGetRedMoney() {
        return getRedMoney;
    }

    public void setGetRedMoney(String getRedMoney) {
        this.getRedMoney = getRedMoney;
    }

    public String getGetCurriculumMoney() {
        return getCurriculumMoney;
    }

    public void setGetCurriculumMoney(String getCurriculumMoney) {
        this.getCurriculumMoney = getCurriculumMoney;
    }
}
