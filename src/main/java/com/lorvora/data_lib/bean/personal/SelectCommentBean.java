/*
 * Result holder pairing three domain strings for images, video and audio with a list of ListBean
 * rows. Each row holds one comment message with its sender, room, curriculum, text, type, reply,
 * grade and courseDisplay value. The outer class stores and returns the list reference as is, so
 * nothing is copied, filtered or ordered here. Row fields read as 0 or null until set.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

public class SelectCommentBean {

    private String imageDomain;
    private String videoDomain;
    private String audioDomain;
    /**
     * Null until setList runs. Callers iterating it see whatever list was stored, possibly an
     * empty one.
     */
    private List<ListBean> list;

    public String getImageDomain() {
        return imageDomain;
    }

    public void setImageDomain(String imageDomain) {
        this.imageDomain = imageDomain;
    }

    public String getVideoDomain() {
        return videoDomain;
    }

    public void setVideoDomain(String videoDomain) {
        this.videoDomain = videoDomain;
    }

    public String getAudioDomain() {
        return audioDomain;
    }

    public void setAudioDomain(String audioDomain) {
        this.audioDomain = audioDomain;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested row type. Its ids are int, unlike the String id and qywkUserId of
     * InsertMessageBean.MessageBean.
     */
    public static class ListBean {

        private String roomHeadImage;
        private int id;
        private String roomName;
        private int qywkUserId;
        private String qywkUserName;
        private String userHeadImage;
        private int qywkCurriculumUserTypeId;
        private int qywkCurriculumId;
        private String message;
        /**
         * messageTime is int and createTime is String, the reverse of
         * InsertMessageBean.MessageBean, so moving values between the two needs conversion. An int
         * messageTime cannot exceed 2147483647.
         */
        private int messageTime;
        private String messageType;
        private String createTime;
        /**
         * Stays null when no reply text was set, which is distinct from an empty string.
         */
        private String lecturerReply;
        /**
         * grade is text, not a number, so no range is enforced.
         */
        private String grade;
        /**
         * courseDisplay is an int with no constants or allowed values defined in this class; it
         * reads 0 when unset.
         */
        private int courseDisplay;

        public String getLecturerReply() {
            return lecturerReply;
        }

        public void setLecturerReply(String lecturerReply) {
            this.lecturerReply = lecturerReply;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getQywkUserId() {
            return qywkUserId;
        }

        public void setQywkUserId(int qywkUserId) {
            this.qywkUserId = qywkUserId;
        }

        public String getQywkUserName() {
            return qywkUserName;
        }

        public void setQywkUserName(String qywkUserName) {
            this.qywkUserName = qywkUserName;
        }

        public String getUserHeadImage() {
            return userHeadImage;
        }

        public void setUserHeadImage(String userHeadImage) {
            this.userHeadImage = userHeadImage;
        }

        public int getQywkCurriculumUserTypeId() {
            return qywkCurriculumUserTypeId;
        }

        public void setQywkCurriculumUserTypeId(int qywkCurriculumUserTypeId) {
            this.qywkCurriculumUserTypeId = qywkCurriculumUserTypeId;
        }

        public int getQywkCurriculumId() {
            return qywkCurriculumId;
        }

        public void setQywkCurriculumId(int qywkCurriculumId) {
            this.qywkCurriculumId = qywkCurriculumId;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getMessageTime() {
            return messageTime;
        }

        public void setMessageTime(int messageTime) {
            this.messageTime = messageTime;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public int getCourseDisplay() {
            return courseDisplay;
        }

        public void setCourseDisplay(int courseDisplay) {
            this.courseDisplay = courseDisplay;
        }

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public String getRoomHeadImage() {
            return roomHeadImage;
        }

        public void setRoomHeadImage(String roomHeadImage) {
            this.roomHeadImage = roomHeadImage;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }
    }
}
