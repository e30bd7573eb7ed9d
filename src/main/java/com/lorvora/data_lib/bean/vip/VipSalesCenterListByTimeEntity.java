/*
 * Read-only page of sales-center entries filled from a reply: a page count and a list whose
 * entries expose only a user name.
 */
package com.lorvora.data_lib.bean.vip;

import java.util.List;

/**
 * Reply data of VipService.getVipSalesCenterByTime (vipsalescenter/getVipSalesCenterByTime).
 */
public class VipSalesCenterListByTimeEntity {

    private int countPage;
    private List<ListBean> list;

    public int getCountPage() {
        return countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String userName;

        public String getUserName() {
            return userName;
        }
    }
}
