/*
 * Holds one curriculum's details: the ids of its user, brand, column, categories and college room,
 * plus titles, images, audio and PPT file, timing, pricing, invite and reward settings, learner
 * count and teacher. It implements Serializable, so whole instances can be written out, for
 * example as a Bundle or Intent extra. Every field except rewardDivideInto is a String, so prices,
 * flags, counts and times keep whatever text was set. They need parsing before arithmetic or
 * numeric comparison. Getters and setters only store and return values, and nothing is validated.
 */
package com.lorvora.data_lib.bean.app;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape. Adding, removing or
 * retyping a field changes it, and data serialized with the earlier shape then fails to
 * deserialize.
 */
public class CurriculumInfoEntity implements Serializable {

    /**
     * The id is a String here, while BannerBean.ListBean keeps its id as an int.
     */
    private String id;
    private String qywkUserId;
    private String qywkBrandId;
    private String qywkColumnId;
    private String qywkCollegeFirstCategoryId;
    private String qywkCollegeSecondCategoryId;
    private String qywkUserCollegeRoomId;
    private String title;
    private String subhead;
    private String headImage;
    private String backImage;
    private String startTime;
    /**
     * audioUrl and pptFile are stored as given, with no check that they form a valid address.
     */
    private String audioUrl;
    /**
     * isfree is text, not a boolean, so a check must compare strings; null means it was never set.
     */
    private String isfree;
    /**
     * Price values are strings, so "10" and "10.00" differ when compared as text; parse them
     * before doing sums.
     */
    private String price;
    private String hasInviteRewards;
    private String inviteRewards;
    /**
     * createTime and startTime are strings in whatever format was set; nothing here converts them
     * to dates.
     */
    private String createTime;
    private String status;
    private String description;
    private String rewardPrice;
    /**
     * The only boxed number: it is null until set, and unboxing it into an int then throws
     * NullPointerException.
     */
    private Integer rewardDivideInto;
    private String pptFile;
    private String sortId;
    /**
     * Also a string, so numeric ordering needs parsing, since as text "9" sorts after "10".
     */
    private String learnNum;
    private String categoryShow;  //课程上部分展示

    private String teacherName;

    public String getPptFile() {
        return pptFile;
    }

    public void setPptFile(String pptFile) {
        this.pptFile = pptFile;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getLearnNum() {
        return learnNum;
    }

    public void setLearnNum(String learnNum) {
        this.learnNum = learnNum;
    }

    public Integer getRewardDivideInto() {
        return rewardDivideInto;
    }

    public void setRewardDivideInto(Integer rewardDivideInto) {
        this.rewardDivideInto = rewardDivideInto;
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

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getBackImage() {
        return backImage;
    }

    public void setBackImage(String backImage) {
        this.backImage = backImage;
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

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getCategoryShow() {
        return categoryShow;
    }

    public void setCategoryShow(String categoryShow) {
        this.categoryShow = categoryShow;
    }

}
