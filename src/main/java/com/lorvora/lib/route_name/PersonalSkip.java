package com.lorvora.lib.route_name;

/**
 * @Describe 个人中心相关的跳转等
 */
public class PersonalSkip {


    /**
     * 账户信息
     */
    public static final String PERSONAL_INFO_ACTIVITY = "/personal/account_info";

    /**
     * 钱包
     */
    public static final String PERSONAL_WALLET = "/personal/wallet";

    /**
     * 充值中心
     */
    public static final String PERSONAL_RECHANGE_ACTIVITY = "/personal/recharge";

    /**
     * 嵛币充值中心
     */
    public static final String PERSONAL_WB_RECHANGE_ACTIVITY = "/personal/weibirecharge";

    /**
     * 认证中心
     */
    public static final String PERSONAL_CERTIFICATION_ACTIVITY = "/personal/certification";

    /**
     * 导师申请
     */
    public static final String PERSONAL_INSTRCTOR_CERTIFICATION_ACTIVITY = "/personal/instructorcertification";

    /**
     *观看记录
     */
    public static final String PERSONAL_Record_ACTIVITY = "/personal/record";

    /**
     *分享赚钱
     */
    public static final String PERSONAL_SHARE_MONEY = "/personal/sharemoney";
    /**
     *我的直播间
     */
    public static final String PERSONAL_MY_LIVE_ROOM = "/personal/myliveroom";

    /**
     *直播记录
     */
    public static final String PERSONAL_LIVE_RECORD = "/personal/liverecord";

    /**
     *短视频
     */
    public static final String PERSONAL_VIDEO = "/personal/video";

    /**
     *我的关注
     */
    public static final String PERSONAL_MY_ATTENTION = "/personal/attention";
}
