/*
 * Flat holder of one record in which every field, ids and createTime included, is a String. No
 * numeric parsing or range check happens here, and an unset field reads as null. Each getter
 * returns its field and each setter overwrites it without validation.
 */
package com.lorvora.data_lib.bean.personal;

public class InsertRecordBean {

    private String id;
    private String qywkUserId;
    private String qywkUserCollegeRoomId;
    private String qywkBrandId;
    /**
     * inviteRewards is kept as text, so any arithmetic on it needs parsing first.
     */
    private String inviteRewards;
    private String createTime;
    /**
     * status is free text; this class defines no set of allowed values.
     */
    private String status;
    private String collegeRoomName;
    private String draftsName;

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

    public String getQywkUserCollegeRoomId() {
        return qywkUserCollegeRoomId;
    }

    public void setQywkUserCollegeRoomId(String qywkUserCollegeRoomId) {
        this.qywkUserCollegeRoomId = qywkUserCollegeRoomId;
    }

    public String getQywkBrandId() {
        return qywkBrandId;
    }

    public void setQywkBrandId(String qywkBrandId) {
        this.qywkBrandId = qywkBrandId;
    }

    public String getInviteRewards() {
        return inviteRewards;
    }

    public void setInviteRewards(String inviteRewards) {
        this.inviteRewards = inviteRewards;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCollegeRoomName() {
        return collegeRoomName;
    }

    public void setCollegeRoomName(String collegeRoomName) {
        this.collegeRoomName = collegeRoomName;
    }

    public String getDraftsName() {
        return draftsName;
    }

    public void setDraftsName(String draftsName) {
        this.draftsName = draftsName;
    }
}
