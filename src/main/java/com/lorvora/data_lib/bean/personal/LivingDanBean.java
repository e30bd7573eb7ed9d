package com.lorvora.data_lib.bean.personal;

/**
 * One live-room chat message shown over the stream: sender head image, sender identity
 * ("1", "2" or "3", as a String) and the message text. Filled from socket messages, not parsed
 * from a reply.
 */
public class LivingDanBean {

    private String headImage;
    private String identity;
    private String msg;

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
