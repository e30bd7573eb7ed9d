/*
 * Holds one detailed record as flat fields, with one getter and one setter per field. It
 * implements Serializable, so the whole object can be written out and restored through Java
 * serialization. Every field is a String or an int, so the object graph holds no other types to
 * serialize. Fields are declared between the accessors rather than in one block, but position
 * changes neither defaults nor access. Several values that are text in
 * GetIntroductionListBean.ListBean, such as createTime, learnNum and discount, are ints here.
 */
package com.lorvora.data_lib.bean.home;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field changes that value, and data serialized with the earlier shape then
 * fails to deserialize.
 */
public class HomeColumnDetailBean implements Serializable {

    /**
     * String fields such as grade read null until set. Int fields read 0, so a 0 cannot be told
     * apart from a value never supplied.
     */
    private String grade;
    private String listenerNum;
    private String id;
    private String qywkUserCollegeRoomId;
    private String qywkBrandId;
    private String qywkUserId;
    private String qywkCollegeFirstCategoryId;
    private String qywkCollegeSecondCategoryId;
    private String title;

    private String subhead;
    private String description;
    private String isfree;
    private String price;
    /**
     * counts is an int kept apart from curriculumNum, which is a String; nothing links the two or
     * recomputes either one.
     */
    private int counts;

    public void setListenerNum(String listenerNum) {
        this.listenerNum = listenerNum;
    }

    public String getListenerNum() {
        return listenerNum;
    }

    private String hasInviteRewards;
    private String inviteRewards;
    /**
     * An int here, so it is bounded by the int range and reads 0 when unset. The same-named field
     * in GetIntroductionListBean.ListBean is a String.
     */
    private int createTime;
    private String headImage;
    private String status;
    private String sortId;
    private String curriculumNum;

    /**
     * These accessors appear before their field declarations. Java resolves members across the
     * whole class body, so this behaves the same as declaring the fields first.
     */
    public String getAuditionsCurriculumAudioUrl() {
        return auditionsCurriculumAudioUrl;
    }

    public void setAuditionsCurriculumAudioUrl(String auditionsCurriculumAudioUrl) {
        this.auditionsCurriculumAudioUrl = auditionsCurriculumAudioUrl;
    }

    public String getAuditionsCurriculumId() {
        return auditionsCurriculumId;
    }

    public void setAuditionsCurriculumId(String auditionsCurriculumId) {
        this.auditionsCurriculumId = auditionsCurriculumId;
    }

    /**
     * The auditions and first fields are separate Strings; setting an id leaves the audio URL
     * stored beside it unchanged.
     */
    private String auditionsCurriculumAudioUrl;
    private String auditionsCurriculumId;
    private String firstCurriculumAudioUrl;
    private String firstCurriculumId;
    private String classBegins;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getFirstCurriculumAudioUrl() {
        return firstCurriculumAudioUrl;
    }

    public void setFirstCurriculumAudioUrl(String firstCurriculumAudioUrl) {
        this.firstCurriculumAudioUrl = firstCurriculumAudioUrl;
    }

    public String getFirstCurriculumId() {
        return firstCurriculumId;
    }

    public void setFirstCurriculumId(String firstCurriculumId) {
        this.firstCurriculumId = firstCurriculumId;
    }

    public String getClassBegins() {
        return classBegins;
    }

    public void setClassBegins(String classBegins) {
        this.classBegins = classBegins;
    }

    /**
     * learnNum is an int while listenerNum, attentionCount and learnUserCount are Strings, so only
     * learnNum can be used in arithmetic without parsing.
     */
    private int learnNum;
    private String attentionCount;

    public String getLearnUserCount() {
        return learnUserCount;
    }

    public void setLearnUserCount(String learnUserCount) {
        this.learnUserCount = learnUserCount;
    }

    private String learnUserCount;

    public String getAttentionCount() {
        return attentionCount;
    }

    public void setAttentionCount(String attentionCount) {
        this.attentionCount = attentionCount;
    }

    /**
     * vipIsfree, discount, newExpress and updateTime are ints; as with createTime, 0 is both the
     * unset default and a possible real value.
     */
    private int vipIsfree;
    private int discount;
    private int newExpress;
    private int updateTime;
    /**
     * These four Strings are independent of the qywk id fields above; setting one updates nothing
     * else.
     */
    private String teacherName;
    private String teacherHeadImage;
    private String collegeRoomHeadImage;
    private String collegeRoomName;

    /**
     * Returns the stored int as it was set; nothing counts entries to produce it.
     */
    public int getCounts() {
        return counts;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }



    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getQywkUserId() {
        return qywkUserId;
    }

    public void setQywkUserId(String qywkUserId) {
        this.qywkUserId = qywkUserId;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubhead() {
        return subhead;
    }

    public void setSubhead(String subhead) {
        this.subhead = subhead;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * isfree stays a String even though vipIsfree is an int, so the two values must be read and
     * compared in different ways.
     */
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

    /**
     * Returns the raw int; any conversion to a date or time is left to the caller.
     */
    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSortId() {
        return sortId;
    }

    public void setSortId(String sortId) {
        this.sortId = sortId;
    }

    public String getCurriculumNum() {
        return curriculumNum;
    }

    public void setCurriculumNum(String curriculumNum) {
        this.curriculumNum = curriculumNum;
    }

    public int getLearnNum() {
        return learnNum;
    }

    public void setLearnNum(int learnNum) {
        this.learnNum = learnNum;
    }

    public int getVipIsfree() {
        return vipIsfree;
    }

    public void setVipIsfree(int vipIsfree) {
        this.vipIsfree = vipIsfree;
    }

    public int getDiscount() {
        return discount;
    }

    /**
     * Stores the int as given with no range check, so negative values are kept.
     */
    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public int getNewExpress() {
        return newExpress;
    }

    public void setNewExpress(int newExpress) {
        this.newExpress = newExpress;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getTeacherHeadImage() {
        return teacherHeadImage;
    }

    public void setTeacherHeadImage(String teacherHeadImage) {
        this.teacherHeadImage = teacherHeadImage;
    }

    public String getCollegeRoomHeadImage() {
        return collegeRoomHeadImage;
    }

    public void setCollegeRoomHeadImage(String collegeRoomHeadImage) {
        this.collegeRoomHeadImage = collegeRoomHeadImage;
    }

    public String getCollegeRoomName() {
        return collegeRoomName;
    }

    /**
     * Like every setter in this class, it overwrites the field with no validation and stores null
     * as given.
     */
    public void setCollegeRoomName(String collegeRoomName) {
        this.collegeRoomName = collegeRoomName;
    }
}
