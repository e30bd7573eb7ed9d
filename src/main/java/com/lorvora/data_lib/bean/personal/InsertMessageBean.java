/*
 * Holder pairing one message record with three domain strings for images, video and audio. The
 * outer class keeps a single MessageBean by reference, and the inner class carries the message's
 * ids, text, type and sender details. Nothing here joins a domain string to any other value.
 * Fields read as null or 0 until set.
 */
package com.lorvora.data_lib.bean.personal;

public class InsertMessageBean {

    private String imageDomain;
    /**
     * Only one message is held, not a list. setMessage stores the given reference, so later edits
     * made through that reference show up through getMessage.
     */
    private MessageBean message;
    private String videoDomain;
    private String audioDomain;

    public String getImageDomain() {
        return imageDomain;
    }

    public void setImageDomain(String imageDomain) {
        this.imageDomain = imageDomain;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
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

    /**
     * Static nested, so a MessageBean can be created without an outer InsertMessageBean instance.
     */
    public static class MessageBean {

        /**
         * Here createTime is int and messageTime is String. SelectCommentBean.ListBean uses the
         * reverse types for the same names, so values cannot be copied between the two without
         * conversion.
         */
        private int createTime;
        /**
         * id and qywkUserId are String here, while the curriculum ids below are int. A missing
         * String id reads as null; a missing int id reads as 0.
         */
        private String id;
        private String message;
        private String messageTime;
        private String messageType;
        private int qywkCurriculumId;
        private int qywkCurriculumUserTypeId;
        private String qywkUserId;
        private String qywkUserName;
        /**
         * bosMessage is a second text field next to message, and the class never fills one from
         * the other.
         */
        private String bosMessage;
        private String userHeadImage;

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

        public String getMessageTime() {
            return messageTime;
        }

        public void setMessageTime(String messageTime) {
            this.messageTime = messageTime;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public int getCreateTime() {
            return createTime;
        }

        public void setCreateTime(int createTime) {
            this.createTime = createTime;
        }

        public String getBosMessage() {
            return bosMessage;
        }

        public void setBosMessage(String bosMessage) {
            this.bosMessage = bosMessage;
        }
    }
}
