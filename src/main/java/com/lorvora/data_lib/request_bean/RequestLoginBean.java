package com.lorvora.data_lib.request_bean;

/**
 * Request body of the login, check-code and reset-password calls (sent as JSON by the Gson
 * converter); each caller sets only the fields its call needs.
 */
public class RequestLoginBean {

    private String name;
    private String password;
    private String checkCode;

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }
}
