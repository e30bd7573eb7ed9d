package com.lorvora.lib.route_name;

/**
 * @Describe 首页相关的跳转等
 */
public class HomeSkip {



    /**
     * 首页直播课程详情
     */
    public static final String HOME_LIVE_CURRICULUM_DETAIL = "/home/live_curriculum_detail_activity";

    /**
     * 首页长语音
     */
    public static final String HOME_LONG_VOICE = "/home/long_voice_activity";

    /**
     * 首页专栏
     */
    public static final String HOME_COLUMN_DETAIL = "/home/column_detail_activity";

    /**
     * 首页课程详情
     */
    public static final String HOME_CURRICULUM_DETAIL = "/home/curriculum_detail_activity";


    /**
     * 首页 邀请函返回课程
     */
    public static final String HOME_INVITATION_CARD = "/home/invitation_card";

    /**
     * 首页 邀请函返回 底部返回课程
     */
    public static final String HOME_BASE_INVITATION_CARD = "/home/base_invitation_card";

    /**
     * 首页 影响力排行
     */
    public static final String HOME_Influence_Rank = "/home/influence_rank";

    /**
     * 首页 推荐详情
     */
    public static final String HOME_RECOMMEND_DETAIL = "/home/recommend_activity";



    /**
     * 首页 公共的web加载页面
     */
    public static final String HOME_GENERAL_WEB = "/home/general_web";

    /**
     * 首页 消息
     */
    public static final String HOME_MESSAGE = "/home/message";

    /**
     * 首页 公开直播
     */
    public static final String HOME_PUBLIC_LIVE = "/home/publiclie";



}
