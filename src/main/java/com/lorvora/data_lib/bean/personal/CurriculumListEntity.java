/*
 * Holds a single record of String values, each with a getter that returns what the matching setter
 * last stored, or null if it was never set. It implements Serializable and every field is a
 * String, so a whole instance can be written with Java object serialization. No method checks,
 * converts or relates fields. Flags such as isfree and hasInviteRewards and amounts such as price
 * are all kept as raw text.
 */
package com.lorvora.data_lib.bean.personal;

import java.io.Serializable;

/**
 * Serializable is implemented without an explicit serialVersionUID, so Java derives the version
 * from the class structure. Adding, removing or retyping a field makes previously serialized
 * instances fail to read with InvalidClassException.
 */
public class CurriculumListEntity implements Serializable{

    private String id;
    private String qywkUserId;
    private String qywkUserCollegeRoomId;
    private String qywkBrandId;
    private String qywkColumnId;
    private String qywkCollegeFirstCategoryId;
    private String qywkCollegeSecondCategoryId;
    private String title;
    private String startTime;
    /**
     * isfree is text, not a boolean, so checks on it are string comparisons. Null, an empty string
     * or any other value is stored just as given.
     */
    private String isfree;
    /**
     * price, rewardPrice and rewardDivideInto are Strings that nothing here relates to each other.
     * Combining them numerically needs parsing first, for example "10" and "0.3" into 10 and 0.3.
     */
    private String price;
    /**
     * hasInviteRewards and inviteRewards are independent fields. Setting one leaves the other
     * unchanged, so they can disagree.
     */
    private String hasInviteRewards;
    private String inviteRewards;
    private String createTime;
    private String status;
    private String description;
    private String subhead;
    private String teacherName;
    private String headImage;
    /**
     * visitCount and learnNum are Strings, so comparing them directly is lexical: "100" sorts
     * below "20" unless they are parsed to numbers first.
     */
    private String visitCount;
    private String learnNum;
    private String rewardPrice;
    private String rewardDivideInto;
    /**
     * sortId is also a String, so ordering by it without parsing puts "10" before "9".
     */
    private String sortId;

    public String getLearnNum() {
        return learnNum;
    }

    public void setLearnNum(String learnNum) {
        this.learnNum = learnNum;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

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

    public String getQywkCollegeFirstCategoryId() {
        return qywkCollegeFirstCategoryId;
    }

    public void setQywkCollegeFirstCategoryId(String qywkCollegeFirstCategoryId) {
        this.qywkCollegeFirstCategoryId = qywkCollegeFirstCategoryId;
    }

    public String getQywkCollegeSecondCategoryId() {
        return qywkCollegeSecondCategoryId;
    }

    public void setQywkCollegeSecondCategoryId(String qywkCollegeSecondCategoryId) {
        this.qywkCollegeSecondCategoryId = qywkCollegeSecondCategoryId;
    }

    public String getQywkColumnId() {
        return qywkColumnId;
    }

    public void setQywkColumnId(String qywkColumnId) {
        this.qywkColumnId = qywkColumnId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getIsfree() {
        return isfree;
    }

    public void setIsfree(String isfree) {
        this.isfree = isfree;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getHasInviteRewards() {
        return hasInviteRewards;
    }

    public void setHasInviteRewards(String hasInviteRewards) {
        this.hasInviteRewards = hasInviteRewards;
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

    public String getRewardPrice() {
        return rewardPrice;
    }

    public void setRewardPrice(String rewardPrice) {
        this.rewardPrice = rewardPrice;
    }

    public String getRewardDivideInto() {
        return rewardDivideInto;
    }

    public void setRewardDivideInto(String rewardDivideInto) {
        this.rewardDivideInto = rewardDivideInto;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }
}
