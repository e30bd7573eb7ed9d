package com.lorvora.lib.api_net;

/**
 * The envelope of every API answer: code 0 means success, message explains any other code, data
 * carries the payload.
 */
public class WrapDataBean<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
