/*
 * Declares the authentication endpoints as a Retrofit interface: login, verification-code check,
 * registration, policy text, nickname checks, user agreement and VIP status. As in the other
 * services, each Observable yields the reply wrapped in WrapDataBean, and nothing is sent until it
 * is subscribed.
 */
package com.lorvora.data_lib.net;

import com.lorvora.data_lib.bean.app.AgreementBean;
import com.lorvora.data_lib.bean.app.IsVipBean;
import com.lorvora.data_lib.request_bean.RegisteredBean;
import com.lorvora.data_lib.request_bean.RequestLoginBean;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.api_net.WrapDataBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * login, checkCode and register take request beans that the converter serializes, while the other
 * methods take a raw RequestBody or no body. The path for agreement starts with a slash, so
 * Retrofit resolves it against the host root and drops any path in the base URL.
 * AppService.agreement uses a relative path, which keeps the base URL's path.
 */
public interface LoginService {
    /**
     * 登录
     *
     * @param requestLoginBean 请求体
     * @return
     */
    @POST("auth/login/wkNormal")
    Observable<WrapDataBean<CustomerBean>> login(@Body RequestLoginBean requestLoginBean);

    /**
     * 输验证码跳注册保存验证码
     *
     * @param requestLoginBean 请求体
     * @return
     */
    @POST("auth/check/code")
    Observable<WrapDataBean<String>> checkCode(@Body RequestLoginBean requestLoginBean);

    /**
     * 注册
     *
     * @param registeredBean 请求体
     * @return
     */
    @POST("auth/sign/wknormal")
    Observable<WrapDataBean<CustomerBean>> register(@Body RegisteredBean registeredBean);

    /**
     * 获取策略提示语
     *
     * @return
     */
    @POST("auth/login/get/policy")
    Observable<WrapDataBean<String>> getPolicy(@Body RequestBody requestBodyOne);

    /**
     * 查询昵称重复
     *
     * @param requestBody 请求体
     * @return
     */
    @POST("auth/sign/checkname")
    Observable<WrapDataBean<String>> checkName(@Body RequestBody requestBody);

    /**
     * 查询昵称重复  android版本
     *
     * @return
     */
    @POST("auth/sign/checknameAndroid")
    Observable<WrapDataBean<String>> checknameAndroid(@Body RequestBody requestBody);

    /**
     * 获取用户协议
     *
     * @return
     */
    @GET("/app/article/get_user_agreement")
    Observable<WrapDataBean<AgreementBean>> agreement();

    /**
     * 查询是否VIP
     * @param requestBody 请求体
     * @return
     */
    @POST("account/isVip")
    Observable<WrapDataBean<IsVipBean>> isVip(@Body RequestBody requestBody);
}
