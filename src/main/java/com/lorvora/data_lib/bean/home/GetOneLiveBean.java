/*
 * Holds four String values for one record, each null until set, through accessors that store and
 * return them unchanged.
 */
package com.lorvora.data_lib.bean.home;

public class GetOneLiveBean {

    private String id;
    private String qywkUserId;
    private String CurriculumId;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQywkUserId() {
        return qywkUserId;
    }

    public void setQywkUserId(String qywkUserId) {
        this.qywkUserId = qywkUserId;
    }

    public String getCurriculumId() {
        return CurriculumId;
    }

    /**
     * The field name starts with an upper-case letter, so this lower-case parameter does not
     * shadow it and the assignment needs no this.
     */
    public void setCurriculumId(String curriculumId) {
        CurriculumId = curriculumId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
