/*
 * Paged complaint list made of countPage and a list of items. Only the items implement
 * Serializable; the outer reply does not.
 */
package com.lorvora.data_lib.bean.home;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of HomeService.collegeComplainMessages (college/complain/list).
 */
public class ComplainListBean {

    /**
     * Checked with PageSizeBean.hasMore. With countPage 2, page 1 has more and page 2 does not.
     */
    private int countPage;
    private List<ListBean> list;

    public int getCountPage() {
        return countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable, so a single item can be passed on as a Java-serialized value. Its fields are
     * Strings and an int, all of which serialize.
     */
    public static class ListBean implements Serializable {

        private String category;
        private String content;
        private String createTime;
        private String dealDetail;
        private String dealTime;
        private String name;
        private int status;

        public String getCategory() {
            return category;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getDealDetail() {
            return dealDetail;
        }

        public String getDealTime() {
            return dealTime;
        }

        public String getName() {
            return name;
        }

        public int getStatus() {
            return status;
        }
    }
}
