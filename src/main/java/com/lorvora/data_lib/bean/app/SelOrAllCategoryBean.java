/*
 * Category reply with two parts: entity, which carries a single id, and list, which holds
 * categories with an id and a name. The class sets neither, so a missing part is null.
 */
package com.lorvora.data_lib.bean.app;

import java.util.List;

/**
 * Reply data of AppService.selOrAllCategory (college/category/userget).
 */
public class SelOrAllCategoryBean {

    private EntityBean entity;
    private List<ListBean> list;

    public EntityBean getEntity() {
        return entity;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Holds only an id and no name.
     */
    public static class EntityBean {

        private String id;

        public String getId() {
            return id;
        }
    }

    public static class ListBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
