/*
 * Holds one college history record as strings with plain getters and setters. It covers the record
 * id, the user, college room, column and curriculum ids, the room user and introducer ids,
 * creation time, visit count, pace and message position. Nothing is parsed or validated, so every
 * field is null until set, and numeric use needs the caller to convert.
 */
package com.lorvora.data_lib.bean.app;

public class InsertCollegeHistoryEntity {

    private String id;
    private String qywkUserId;
    private String qywkUserCollegeRoomId;
    private String qywkUserColumnId;
    private String qywkUserCurriculumId;
    private String collegeRoomUserId;
    /**
     * introducerId stays null when never set; nothing here requires it.
     */
    private String introducerId;
    private String createTime;
    /**
     * visitTimes is text, so incrementing it means parsing, adding and converting back.
     */
    private String visitTimes;
    /**
     * pace is stored as given; this class sets no range or unit for it.
     */
    private String pace;
    private String messageId;
    /**
     * messageId and messageIndex are strings, so ordering them as text puts "10" before "9"; parse
     * them to compare positions.
     */
    private String messageIndex;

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

    public String getQywkUserColumnId() {
        return qywkUserColumnId;
    }

    public void setQywkUserColumnId(String qywkUserColumnId) {
        this.qywkUserColumnId = qywkUserColumnId;
    }

    public String getQywkUserCurriculumId() {
        return qywkUserCurriculumId;
    }

    public void setQywkUserCurriculumId(String qywkUserCurriculumId) {
        this.qywkUserCurriculumId = qywkUserCurriculumId;
    }

    public String getCollegeRoomUserId() {
        return collegeRoomUserId;
    }

    public void setCollegeRoomUserId(String collegeRoomUserId) {
        this.collegeRoomUserId = collegeRoomUserId;
    }

    public String getIntroducerId() {
        return introducerId;
    }

    public void setIntroducerId(String introducerId) {
        this.introducerId = introducerId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getVisitTimes() {
        return visitTimes;
    }

    public void setVisitTimes(String visitTimes) {
        this.visitTimes = visitTimes;
    }

    public String getPace() {
        return pace;
    }

    public void setPace(String pace) {
        this.pace = pace;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageIndex() {
        return messageIndex;
    }

    public void setMessageIndex(String messageIndex) {
        this.messageIndex = messageIndex;
    }
}
