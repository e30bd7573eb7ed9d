/*
 * Holds one list of message entries; unlike most list beans here, each entry has setters, so
 * outside code can build or change entries as well as read them.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.getStudioMessageList (college/curriculum/getStudioMessageList).
 */
public class GetStudioMessageListBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String message;
        /**
         * Kept as a String, so any time ordering or formatting is up to the caller.
         */
        private String messageTime;
        private String messageType;
        /**
         * Has a setter but no getter, so code can store a user id on an entry but cannot read it
         * back through this class.
         */
        private String qywkUserId;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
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

        public void setQywkUserId(String qywkUserId) {
            this.qywkUserId = qywkUserId;
        }
    }
}
