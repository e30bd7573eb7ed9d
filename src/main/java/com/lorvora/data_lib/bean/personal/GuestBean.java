/*
 * Holds one list of guest entries, each with a head image URL, a nickname, an int user id and an
 * int status.
 */
package com.lorvora.data_lib.bean.personal;

import java.util.List;

/**
 * Reply data of PersonalService.guestList (college/guest/select).
 */
public class GuestBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String headImgUrl;
        private String nickname;
        private int qywkWeixinUserId;
        private int status;

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public int getQywkWeixinUserId() {
            return qywkWeixinUserId;
        }

        public int getStatus() {
            return status;
        }

        /**
         * The only setter in an entry, so status is the one field outside code can change once the
         * entry is built.
         */
        public void setStatus(int status) {
            this.status = status;
        }
    }
}
