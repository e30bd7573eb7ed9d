/*
 * Holds three String values next to a list of ListBean entries, and each entry mixes int ids and
 * times with String text fields. Values pass in and out through the accessors with no checks. The
 * message field is the only one whose JSON key is fixed by a Gson annotation. Under Gson's default
 * naming, every other field maps to a key equal to its Java name.
 */
package com.lorvora.data_lib.bean.home;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeColumnCommentDescBean {

    /**
     * audioDomain, videoDomain and imageDomain are stored apart from the list entries. Nothing
     * here combines them with entry fields such as userHeadImage or roomHeadImage.
     */
    private String audioDomain;
    private String videoDomain;
    private String imageDomain;
    /**
     * Null until set; setList stores the caller's reference rather than a copy.
     */
    private List<ListBean> list;

    public String getAudioDomain() {
        return audioDomain;
    }

    public void setAudioDomain(String audioDomain) {
        this.audioDomain = audioDomain;
    }

    public String getVideoDomain() {
        return videoDomain;
    }

    public void setVideoDomain(String videoDomain) {
        this.videoDomain = videoDomain;
    }

    public String getImageDomain() {
        return imageDomain;
    }

    public void setImageDomain(String imageDomain) {
        this.imageDomain = imageDomain;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested class, independent of any outer HomeColumnCommentDescBean instance.
     */
    public static class ListBean {

        private String createTime;
        /**
         * id, qywkUserId, qywkCurriculumUserTypeId, qywkCurriculumId, messageTime and
         * courseDisplay are ints, so each reads 0 when it is absent. When Gson fills them, a value
         * it cannot read as an int makes the parse fail rather than leaving the field empty.
         */
        private int id;
        private int qywkUserId;
        private String qywkUserName;
        private String userHeadImage;
        private int qywkCurriculumUserTypeId;
        private int qywkCurriculumId;
        /**
         * Gson reads and writes this field under the key message, while the Java field and its
         * accessors use messageX. Renaming the Java field leaves the JSON key unchanged. Removing
         * the annotation would make Gson look for messageX instead.
         */
        @SerializedName("message")
        private String messageX;
        /**
         * Limited to the int range, -2147483648 to 2147483647; a larger value cannot be held here.
         */
        private int messageTime;
        private String messageType;
        private int courseDisplay;
        private String roomName;
        private String roomHeadImage;
        private String lecturerReply;

        /**
         * Declared last with no gap before the first getter; its position affects neither mapping
         * nor access.
         */
        private String grade;
        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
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

        /**
         * The accessor names follow the Java field messageX, not the serialized key message.
         */
        public String getMessageX() {
            return messageX;
        }

        public void setMessageX(String messageX) {
            this.messageX = messageX;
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

        public String getLecturerReply() {
            return lecturerReply;
        }

        public void setLecturerReply(String lecturerReply) {
            this.lecturerReply = lecturerReply;
        }

        public String getGrade() {
            return grade;
        }

        /**
         * Stores the String as given; no format or range is enforced.
         */
        public void setGrade(String grade) {
            this.grade = grade;
        }
    }
}
