/*
 * Complaint category list. Each item has a String id, a name and an int type, which reads 0 when
 * absent, and the list itself is null if missing.
 */
package com.lorvora.data_lib.bean.home;

import java.util.List;

/**
 * Reply data of HomeService.getCategoryList (college/complain/categorylist).
 */
public class CategoryListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String name;
        private int type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }
    }
}
