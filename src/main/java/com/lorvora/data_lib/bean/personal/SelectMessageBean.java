/*
 * Holds an image domain, a message count and a list of messages; each message has a getter and
 * setter for every field except isOpen, which can only be set.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.selectMessage (college/curriculum/selectMessage).
 */
public class SelectMessageBean {

    /**
     * A domain string kept apart from the messages; this class does not join it to userHeadImage
     * or any other path.
     */
    private String imageDomain;
    /**
     * An int held separately from messageList, so it need not equal the list's size; nothing here
     * keeps them in step.
     */
    private int messageCount;
    private List<MessageListBean> messageList;

    public String getImageDomain() {
        return imageDomain;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public List<MessageListBean> getMessageList() {
        return messageList;
    }

    public static class MessageListBean {

        private String id;
        private String qywkUserId;
        private String message;
        private String messageType;
        private String messageTime;
        private String userHeadImage;
        /**
         * Has a setter but no getter, so the value can be stored on a message but not read back
         * through this class; it starts at 0.
         */
        private int isOpen;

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

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getMessageType() {
            return messageType;
        }

        public void setMessageType(String messageType) {
            this.messageType = messageType;
        }

        public String getMessageTime() {
            return messageTime;
        }

        public void setMessageTime(String messageTime) {
            this.messageTime = messageTime;
        }

        public String getUserHeadImage() {
            return userHeadImage;
        }

        public void setUserHeadImage(String userHeadImage) {
            this.userHeadImage = userHeadImage;
        }

        public void setIsOpen(int isOpen) {
            this.isOpen = isOpen;
        }
    }
}
