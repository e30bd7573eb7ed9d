package com.lorvora.lib.pay;

/**
 * A WeChat pay order as the server prepares it: what WxPay sends to WeChat, and the order's own id.
 */
public class WxPayUnifiedorderBean {

    private String appid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String paySign;
    private ParamBean param;

    public String getAppid() {
        return appid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public ParamBean getParam() {
        return param;
    }

    public static class ParamBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
