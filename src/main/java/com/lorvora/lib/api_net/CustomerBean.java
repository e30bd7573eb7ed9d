package com.lorvora.lib.api_net;

/**
 * The logged-in customer as the login answer gives it: the session token and the user.
 */
public class CustomerBean {

    private String tokenId;
    private UserBean user;

    public String getTokenId() {
        return tokenId;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {
        private String id;
        private String qywkBrandId;
        private String name;
        private String nickname;
        private String headImage;

        public String getId() {
            return id;
        }

        public String getQywkBrandId() {
            return qywkBrandId;
        }

        /** The account name, which is the phone number. */
        public String getName() {
            return name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadImage() {
            return headImage;
        }

        public void setHeadImage(String headImage) {
            this.headImage = headImage;
        }
    }
}
