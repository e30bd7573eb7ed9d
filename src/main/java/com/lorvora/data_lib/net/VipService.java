/*
 * Declares the Retrofit contract for membership features. These include login and registration,
 * buying or trialling VIP, the VIP page's slideshow, activities and columns, sales-center figures,
 * and the invite-and-reward flow. Most calls post a caller-built RequestBody. Each returns an
 * Observable of WrapDataBean that performs the request when subscribed.
 */
package com.lorvora.data_lib.net;

import com.lorvora.data_lib.bean.app.AgreementBean;
import com.lorvora.data_lib.bean.app.CurrentOnlineActivityBean;
import com.lorvora.data_lib.bean.app.DaysVipInvitedUserBean;
import com.lorvora.data_lib.bean.vip.IsQywkVipBean;
import com.lorvora.data_lib.bean.vip.LastBuyVipInfoBean;
import com.lorvora.data_lib.bean.vip.QueryVipSalesCenterList2Entity;
import com.lorvora.data_lib.bean.vip.VipColumnListHomePageEntity;
import com.lorvora.data_lib.bean.vip.VipEventListEntity;
import com.lorvora.data_lib.bean.vip.VipHeaderPicEntity;
import com.lorvora.data_lib.bean.vip.VipSalesCenterCountEntity;
import com.lorvora.data_lib.bean.vip.VipSalesCenterListByTimeEntity;
import com.lorvora.data_lib.request_bean.RequestLoginBean;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.api_net.WrapDataBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * login and register take a RequestLoginBean rather than a RequestBody, so the Retrofit instance's
 * converter serializes it into the body. login's path starts with a slash and resolves from the
 * host root, while register's path is relative to the base URL. The two share a prefix only when
 * the base URL has no path. agreement, a bodyless GET, also uses a root path.
 */
public interface VipService {

    /**登录*/
    @POST("/app/user/login")
    Observable<WrapDataBean<CustomerBean>> login(@Body RequestLoginBean body);

    /**商学院vip页面头部轮播图*/
    @POST("college/getSlideshow")
    Observable<WrapDataBean<VipHeaderPicEntity>> collegeVipHeader(@Body RequestBody body);

    /**查询邀请人数*/
    @POST("qywkVip/DaysVipInvitedQty")
    Observable<WrapDataBean<String>> DaysVipInvitedQty(@Body RequestBody body);

    /**注册*/
    @POST("app/user/register")
    Observable<WrapDataBean<CustomerBean>> register(@Body RequestLoginBean body);

    /**购买会员*/
    @POST("push/college/buyMember")
    Observable<WrapDataBean<String>> buyMember(@Body RequestBody body);

    /**添加试用vip*/
    @POST("account/addProbationaryVip")
    Observable<WrapDataBean<String>> addProbationaryVip(@Body RequestBody body);

    /**
     * VIP页面活动列表
     */
    @POST("college/activity/getVIPList")
    Observable<WrapDataBean<VipEventListEntity>> getVIPList(@Body RequestBody body);

    /**
     * VIP页面专栏列表
     */
    @POST("college/getColumnListHomepage")
    Observable<WrapDataBean<VipColumnListHomePageEntity>> getVipColumnListHomepage(@Body RequestBody body);

    /**
     * 按时间查询招生商信息
     */
    @POST("vipsalescenter/getVipSalesCenterByTime")
    Observable<WrapDataBean<VipSalesCenterListByTimeEntity>> getVipSalesCenterByTime(@Body RequestBody body);

    /**
     *查询招生商信息
     */
    @POST("vipsalescenter/getVipSalesCenterCount")
    Observable<WrapDataBean<VipSalesCenterCountEntity>> getVipSalesCenterCount(@Body RequestBody body);

    /**
     *查询招生商信息
     */
    @POST("vipsalescenter/queryVipSalesCenterList2")
    Observable<WrapDataBean<QueryVipSalesCenterList2Entity>> queryVipSalesCenterList2(@Body RequestBody body);

    /**查询现在活动*/
    @POST("qywkVip/getCurrentOnlineActivity")
    Observable<WrapDataBean<CurrentOnlineActivityBean>> getCurrentOnlineActivity(@Body RequestBody body);

    /**查询邀请好友*/
    @POST("qywkVip/DaysVipInvitedUser")
    Observable<WrapDataBean<List<DaysVipInvitedUserBean>>> DaysVipInvitedUser(@Body RequestBody body);

    /**查询奖励*/
    @POST("qywkVip/DaysVipActiveCheckDraw")
    Observable<WrapDataBean<String>> DaysVipActiveCheckDraw(@Body RequestBody body);

    /**领取奖励*/
    @POST("qywkVip/DaysVipActiveDraw")
    Observable<WrapDataBean<String>> DaysVipActiveDraw(@Body RequestBody body);

    /**注册，附上邀请人信息*/
    @POST("qywkVip/DaysVipActiveRegister")
    Observable<WrapDataBean<String>> DaysVipActiveRegister(@Body RequestBody body);

    /**
     * Posts the caller's body to qywkVip/LastBuyVipInfo and parses the wrapped payload as a
     * LastBuyVipInfoBean.
     */
    @POST("qywkVip/LastBuyVipInfo")
    Observable<WrapDataBean<LastBuyVipInfoBean>> LastBuyVipInfo(@Body RequestBody body);

    /**
     * Posts the caller's body to qywkVip/isQywkVip. The answer arrives wrapped as an IsQywkVipBean
     * rather than a plain boolean, so callers read its fields.
     */
    @POST("qywkVip/isQywkVip")
    Observable<WrapDataBean<IsQywkVipBean>> isQywkVip(@Body RequestBody body);

    /**用户协议*/
    @GET("/app/article/get_user_agreement")
    Observable<WrapDataBean<AgreementBean>> agreement();
}
