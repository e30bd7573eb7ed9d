/*
 * Declares the Retrofit contract for ticketing: activity, station and hotel lookups, ticket lists
 * and details, and creating an order that returns pay data as a WxPayUnifiedorderBean. Every call
 * posts a caller-built RequestBody under the onby/api/v1 prefix, relative to the base URL.
 */
package com.lorvora.data_lib.net;

import com.lorvora.data_lib.bean.ticket.TicketApplyBean;
import com.lorvora.data_lib.bean.ticket.TicketHomeBean;
import com.lorvora.data_lib.bean.ticket.TicketHomeListBean;
import com.lorvora.data_lib.bean.ticket.TicketHotelBean;
import com.lorvora.data_lib.bean.ticket.TicketMyTicketBean;
import com.lorvora.lib.api_net.WrapDataBean;
import com.lorvora.lib.pay.WxPayUnifiedorderBean;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Only getTicketMyTicketList also takes a map whose entries Retrofit adds as request headers for
 * that call. It expects the wrapped payload to be a list of TicketMyTicketBean, while
 * getTicketMyTicketDetail returns one bean.
 */
public interface TicketService {

    /*查询站属性列表*/
    @POST("onby/api/v1/cms/activitySite/getList")
    Observable<WrapDataBean<TicketHomeListBean>> getTicketHomeList(@Body RequestBody body);

    /*创建订单 获取微信支付信息*/
    @POST("onby/api/v1/ecommerce/pay/add")
    Observable<WrapDataBean<WxPayUnifiedorderBean>> getTicketPay(@Body RequestBody body);

    /*酒店信息*/
    @POST("onby/api/v1/cms/hotel/get")
    Observable<WrapDataBean<TicketHotelBean>> getTicketHotel(@Body RequestBody body);

    /*查询站属性*/
    @POST("onby/api/v1/cms/activitySite/get")
    Observable<WrapDataBean<TicketApplyBean>> getTicketApplyList(@Body RequestBody body);

    /*查询活动*/
    @POST("onby/api/v1/cms/activity/get")
    Observable<WrapDataBean<TicketHomeBean>> getTicketHome(@Body RequestBody body);

    /*车票列表*/
    @POST("onby/api/v1/cms/activityTicket/getList")
    Observable<WrapDataBean<List<TicketMyTicketBean>>> getTicketMyTicketList(@Body RequestBody body, @HeaderMap Map<String, String> stringMap);

    /*车票信息*/
    @POST("onby/api/v1/cms/activityTicket/get")
    Observable<WrapDataBean<TicketMyTicketBean>> getTicketMyTicketDetail(@Body RequestBody body);
}
