/*
 * Mutable holder for one set of lecturer values: ids, paging numbers, a status and a count as int,
 * and personal details, images, a keyword filter and start and end values as String. Every field
 * starts at Java's default, 0 for int and null for String, and changes only through its matching
 * setter. No getter computes, copies or checks anything. Because it implements Serializable, an
 * instance can be written with Java object serialization, and all its fields are primitives or
 * Strings.
 */
package com.lorvora.data_lib.bean.personal;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape. Adding,
 * removing or retyping a field changes that value, and streams written before the change will no
 * longer read back.
 */
public class GetLecturerBean implements Serializable {


    private int id;
    /**
     * Held as int, so no value above 2147483647 can be stored. Other beans in this package keep
     * createTime as long or String instead.
     */
    private int createTime;
    /**
     * pageNum and pageSize sit in the same object as the lecturer details, so one instance can
     * carry both a page request and record values. Nothing here checks that either one is
     * positive.
     */
    private int pageNum;
    private int pageSize;
    private int qywkUserId;
    private int qywkBrandId;
    private String realName;
    private String keywords;
    private String phoneNumber;
    private String wxNumber;
    private String wxNickname;
    private String lecturerTitle;
    private String personalImage;
    private String dealerCertificate;
    private String sampleCourse;
    /**
     * Plain int with no allowed range or named constants defined in this class, so its setter
     * accepts any int.
     */
    private int approvalStatus;
    private String remark;
    /**
     * Never incremented here; callers replace the whole value through setAttentionCount.
     */
    private int attentionCount;
    private String name;
    private String headImage;
    private String backImage;
    private String intro;
    /**
     * startTime and endTime are kept as unparsed String, unlike the int createTime, so no format
     * or ordering between them is checked.
     */
    private String startTime;
    private String endTime;


    /**
     * Getters return the stored field directly, so a value that was never set comes back as 0 or
     * null.
     */
    public int getId() {
        return id;
    }

    public int getCreateTime() {
        return createTime;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getQywkUserId() {
        return qywkUserId;
    }

    public int getQywkBrandId() {
        return qywkBrandId;
    }

    public String getRealName() {
        return realName;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public String getWxNickname() {
        return wxNickname;
    }

    public String getLecturerTitle() {
        return lecturerTitle;
    }

    public String getPersonalImage() {
        return personalImage;
    }

    public String getDealerCertificate() {
        return dealerCertificate;
    }

    public String getSampleCourse() {
        return sampleCourse;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public String getRemark() {
        return remark;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public String getName() {
        return name;
    }

    public String getHeadImage() {
        return headImage;
    }

    public String getBackImage() {
        return backImage;
    }

    public String getIntro() {
        return intro;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }


    /**
     * Setters assign without validation. Passing null to a String setter clears that field.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setQywkUserId(int qywkUserId) {
        this.qywkUserId = qywkUserId;
    }

    public void setQywkBrandId(int qywkBrandId) {
        this.qywkBrandId = qywkBrandId;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    public void setWxNickname(String wxNickname) {
        this.wxNickname = wxNickname;
    }

    public void setLecturerTitle(String lecturerTitle) {
        this.lecturerTitle = lecturerTitle;
    }

    public void setPersonalImage(String personalImage) {
        this.personalImage = personalImage;
    }

    public void setDealerCertificate(String dealerCertificate) {
        this.dealerCertificate = dealerCertificate;
    }

    public void setSampleCourse(String sampleCourse) {
        this.sampleCourse = sampleCourse;
    }

    public void setApprovalStatus(int approvalStatus) {
        this.approvalStatus = approvalStatus;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAttentionCount(int attentionCount) {
        this.attentionCount = attentionCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
