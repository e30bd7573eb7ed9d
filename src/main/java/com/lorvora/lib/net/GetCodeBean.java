package com.lorvora.lib.net;

/**
 * Request body of the SMS code call: the phone number to send the code to.
 */
public class GetCodeBean {

    private String name;

    public void setName(String name) {
        this.name = name;
    }
}
