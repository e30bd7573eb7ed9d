/*
 * Holds a list of audit entries, each with a title, an audit time and remarks as Strings and an
 * int status.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.getAuditingCurriculum (college/curriculum/getAuditingCurriculum).
 */
public class DraftsReviewCurriculumListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String auditRemarks;
        private String auditTime;
        /**
         * Defaults to 0 when not filled, which cannot be told apart from a real 0.
         */
        private int status;
        private String title;

        public String getAuditRemarks() {
            return auditRemarks;
        }

        public String getAuditTime() {
            return auditTime;
        }

        public int getStatus() {
            return status;
        }

        public String getTitle() {
            return title;
        }
    }
}
