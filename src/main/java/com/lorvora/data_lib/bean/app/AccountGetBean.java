/*
 * Carries four account figures (followed count, wallet, sales and college account) as plain
 * strings with getters and setters. It does no parsing or validation, so each value is null until
 * set, and numeric use needs the caller to parse it.
 */
package com.lorvora.data_lib.bean.app;

public class AccountGetBean {

    private String attentionCounts;   //关注人数
    private String walletAccount;    //钱包账户
    private String saleAccount;      //销售账户
    private String collegeAccount;   //学院账户

    public String getAttentionCounts() {
        return attentionCounts;
    }

    public void setAttentionCounts(String attentionCounts) {
        this.attentionCounts = attentionCounts;
    }

    public String getWalletAccount() {
        return walletAccount;
    }

    public void setWalletAccount(String walletAccount) {
        this.walletAccount = walletAccount;
    }

    public String getSaleAccount() {
        return saleAccount;
    }

    public void setSaleAccount(String saleAccount) {
        this.saleAccount = saleAccount;
    }

    public String getCollegeAccount() {
        return collegeAccount;
    }

    public void setCollegeAccount(String collegeAccount) {
        this.collegeAccount = collegeAccount;
    }
}
