/*
 * Read-only holder for the getExt reply. The class assigns none of its fields, so status and
 * userTimes read 0 when the reply leaves them out.
 */
package com.lorvora.data_lib.bean.app;

/**
 * Reply data of AppService.approvePay (account/certification/getExt).
 */
public class ApprovePayBean {

    private CertificationOrderBean certificationOrder;
    private int status;
    private int userTimes;

    public CertificationOrderBean getCertificationOrder() {
        return certificationOrder;
    }

    public int getStatus() {
        return status;
    }

    public int getUserTimes() {
        return userTimes;
    }

    /**
     * Nested order object that keeps only its id.
     */
    public static class CertificationOrderBean {

        private String id;

        public String getId() {
            return id;
        }
    }
}
