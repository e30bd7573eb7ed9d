/*
 * Wraps one list of entries, each a detail text and a grade kept as String, with no parsing or
 * checks.
 */
package com.lorvora.data_lib.bean.personal;

import java.io.Serializable;
import java.util.List;

/**
 * Reply data of PersonalService.certification (college/authentication/list).
 */
public class CertificationBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Serializable with only String fields, so an entry can be written whole with Java
     * serialization even though the outer class is not Serializable.
     */
    public static class ListBean implements Serializable {

        private String detail;
        private String grade;

        public String getDetail() {
            return detail;
        }

        public String getGrade() {
            return grade;
        }
    }
}
