package com.lorvora.lib.route_name;

/**
 * @Describe Vip相关的跳转等
 */
public class VipSkip {

    /**
     * 会員中心
     */
    public static final String VIP_CENTER = "/vip/center";


    /**
     * 超级
     */
    public static final String VIP_SUPER_VIP = "/vip/supervip";
    /**
     * 企业
     */
    public static final String VIP_QYWK_VIP = "/vip/qywkvip";

}
