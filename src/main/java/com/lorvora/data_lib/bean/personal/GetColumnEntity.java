/*
 * Holds one list of column entries, each linking a title to a first-level and a second-level
 * category id, plus a page count.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of HomeService.getColumnList (college/getColumnList).
 */
public class GetColumnEntity {

    /**
     * A String here, where several other list beans keep countPage as an int, so callers must
     * parse it before comparing page numbers.
     */
    private String countPage;
    private List<ListBean> list;

    public String getCountPage() {
        return countPage;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String qywkCollegeFirstCategoryId;
        private String qywkCollegeSecondCategoryId;
        private String title;

        public String getId() {
            return id;
        }

        public String getQywkCollegeFirstCategoryId() {
            return qywkCollegeFirstCategoryId;
        }

        public String getQywkCollegeSecondCategoryId() {
            return qywkCollegeSecondCategoryId;
        }

        public String getTitle() {
            return title;
        }
    }
}
