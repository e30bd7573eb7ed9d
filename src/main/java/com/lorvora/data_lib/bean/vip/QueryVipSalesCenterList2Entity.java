/*
 * Read-only holder filled from a reply through Gson reflection, since nothing sets its fields: an
 * order count kept as a string, and a list of groups. Each group has a creation time, the integer
 * moreOrder and its own list of entries that expose only a user name.
 */
package com.lorvora.data_lib.bean.vip;

import java.util.List;

/**
 * Reply data of VipService.queryVipSalesCenterList2 (vipsalescenter/queryVipSalesCenterList2).
 */
public class QueryVipSalesCenterList2Entity {

    /**
     * Gson leaves this null, not "0", when the reply omits it.
     */
    private String orderCount;
    private List<ListBeanX> list;

    public String getOrderCount() {
        return orderCount;
    }

    public List<ListBeanX> getList() {
        return list;
    }

    public static class ListBeanX {

        private String createTime;
        private int moreOrder;
        private List<ListBean> list;

        public String getCreateTime() {
            return createTime;
        }

        public int getMoreOrder() {
            return moreOrder;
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
}
