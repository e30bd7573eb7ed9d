/*
 * Write-only request body: callers fill name, password, nick name, head image, user id key and
 * source through the setters, and the converter serialises the fields as they stand. A field never
 * set stays null, and a default Gson leaves null fields out of the JSON.
 */
package com.lorvora.data_lib.request_bean;

/**
 * Request body of LoginService.register (sent as JSON by the Gson converter).
 */
public class RegisteredBean {

    private String name;
    private String password;
    private String nickName;
    private String headImage;
    private String userIdKey;
    private String source;

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setUserIdKey(String userIdKey) {
        this.userIdKey = userIdKey;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
