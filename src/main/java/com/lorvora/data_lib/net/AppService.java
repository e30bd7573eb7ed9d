/*
 * Declares the app-level HTTP endpoints as a Retrofit interface: startup page, update check,
 * tourist id, login and password reset, personal centre and wallet, home-page feeds, category
 * selection, listening records, certification payment and distribution-centre setup. Each method
 * only describes one request, and Retrofit builds the implementation. With an RxJava call adapter,
 * the returned Observable sends its request when subscribed, so a call that is never subscribed
 * sends nothing. Every response is parsed into a WrapDataBean around the payload type named in the
 * signature. The methods share no state, and the interface itself imposes no order of calls.
 */
package com.lorvora.data_lib.net;

import com.lorvora.data_lib.bean.app.AccountGetBean;
import com.lorvora.data_lib.bean.app.AgreementBean;
import com.lorvora.data_lib.bean.app.AllCategoryListBean;
import com.lorvora.data_lib.bean.app.ApprovePayBean;
import com.lorvora.data_lib.bean.app.BannerBean;
import com.lorvora.data_lib.bean.app.CheckUpdateBean;
import com.lorvora.data_lib.bean.app.CollegeIndexDataListBean;
import com.lorvora.data_lib.bean.app.CollegeIndexTuiJianBean;
import com.lorvora.data_lib.bean.app.ColumnListHomePageListBean;
import com.lorvora.data_lib.bean.app.CurriculumInfoEntity;
import com.lorvora.data_lib.bean.app.InsertCollegeHistoryEntity;
import com.lorvora.data_lib.bean.app.PersonalAndWalletBean;
import com.lorvora.data_lib.bean.app.RecommendDialogBean;
import com.lorvora.data_lib.bean.app.RoomInfoBean;
import com.lorvora.data_lib.bean.app.SelOrAllCategoryBean;
import com.lorvora.data_lib.bean.app.StartPageBean;
import com.lorvora.data_lib.bean.app.TodayCurriculumBean;
import com.lorvora.data_lib.bean.app.TouristBean;
import com.lorvora.data_lib.request_bean.RequestLoginBean;
import com.lorvora.lib.api_net.CustomerBean;
import com.lorvora.lib.api_net.WrapDataBean;
import com.lorvora.lib.pay.WxPayUnifiedorderBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Paths have no leading slash, so Retrofit resolves each one against the base URL's path rather
 * than the host root. Most POST methods take a prebuilt okhttp RequestBody, so the caller
 * serializes the payload and picks its media type. resetPassword and login instead take a
 * RequestLoginBean, which the converter serializes. The two GET methods take no body. allCategory
 * expects the payload to be a list of lists. login matches the path and result type of
 * LoginService.login. getColumnListHomepage shares its path with three HomeService methods that
 * parse the same reply into other bean types, so a change to that reply affects all four.
 */
public interface AppService {
    /**
     * 启动页
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("auth/login/startPage")
    Observable<WrapDataBean<StartPageBean>> startPage(@Body RequestBody requestBodyOne);

    /**
     * 更新APP
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("qrcode/get/androidupdate")
    Observable<WrapDataBean<CheckUpdateBean>> checkUpdate(@Body RequestBody requestBodyOne);

    /**
     * 获取游客id
     * @return
     */
    @GET("college/getId")
    Observable<WrapDataBean<TouristBean>> getTouristId();

    /**
     * 教育号
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("account/get")
    Observable<WrapDataBean<AccountGetBean>> accountData(@Body RequestBody requestBodyOne);

    /**
     * 重置密码
     * @param requestLoginBean 请求体
     * @return
     */
    @POST("auth/find/password")
    Observable<WrapDataBean<String>> resetPassword(@Body RequestLoginBean requestLoginBean);

    /**
     * 登录
     *
     * @param requestLoginBean 请求体
     * @return
     */
    @POST("auth/login/wkNormal")
    Observable<WrapDataBean<CustomerBean>> login(@Body RequestLoginBean requestLoginBean);

    /**
     * 个人中心以及钱包
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("account/college/getPersonalCenterBaseMsg")
    Observable<WrapDataBean<PersonalAndWalletBean>> personalAndWallet(@Body RequestBody requestBodyOne);

    /**
     * 推荐弹框
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/popup/pushPopup")
    Observable<WrapDataBean<RecommendDialogBean>> recommendDialog(@Body RequestBody requestBodyOne);

    /**
     * 首页轮播
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/getSlideshow")
    Observable<WrapDataBean<BannerBean>> bannerData(@Body RequestBody requestBodyOne);

    /**
     * 首页 主题入口列表
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/getCollegeIndexDataList")
    Observable<WrapDataBean<CollegeIndexDataListBean>> getCollegeIndexDataList(@Body RequestBody requestBodyOne);

    /**
     *  首页商学院推荐（扩展）
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/getCollegeIndexTuiJianExt")
    Observable<WrapDataBean<CollegeIndexTuiJianBean>> getCollegeIndexTuiJian(@Body RequestBody requestBodyOne);

    /**
     * 首页专栏列表
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/getColumnListHomepage")
    Observable<WrapDataBean<ColumnListHomePageListBean>> getColumnListHomepage(@Body RequestBody requestBodyOne);

    /**
     * 专栏直播间数据请求
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/room")
    Observable<WrapDataBean<RoomInfoBean>> roomData(@Body RequestBody requestBodyOne);

    /**
     * 首页今日课程
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/curriculum/todayCurriculum")
    Observable<WrapDataBean<TodayCurriculumBean>> todayCurriculum(@Body RequestBody requestBodyOne);


    /**
     * 获取用户协议
     * @return
     */
    @GET("app/article/get_user_agreement")
    Observable<WrapDataBean<AgreementBean>> agreement();
    /**
     * 获取认证支付信息
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("account/certification/getExt")
    Observable<WrapDataBean<ApprovePayBean>> approvePay(@Body RequestBody requestBodyOne);

    /**
     * 提交信息到后台
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("account/certification/update")
    Observable<WrapDataBean<String>> updateApprove(@Body RequestBody requestBodyOne);

    /**
     * 修改历史响应
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/history/update")
    Observable<WrapDataBean<InsertCollegeHistoryEntity>> updateCollegeHistory(@Body RequestBody requestBodyOne);

    /**
     * 获取分类列表
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/category/all")
    Observable<WrapDataBean<List<List<AllCategoryListBean>>>> allCategory(@Body RequestBody requestBodyOne);

    /**
     * 获取分类选择内容
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/category/userget")
    Observable<WrapDataBean<SelOrAllCategoryBean>> selOrAllCategory(@Body RequestBody requestBodyOne);

    /**
     * 课程详情新增一条听课纪录
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/curriculum/audio")
    Observable<WrapDataBean<CurriculumInfoEntity>> getAudioVoice(@Body RequestBody requestBodyOne);

    /**
     * 修改课程详情听课人数
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/curriculum/addListenerNum")
    Observable<WrapDataBean<String>> addListenerNum(@Body RequestBody requestBodyOne);

    /**
     * 更新分类选择内容
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("college/category/userupdate")
    Observable<WrapDataBean<String>> updateCategory(@Body RequestBody requestBodyOne);

    /**
     * 新订单
     * @param requestBodyOne 请求体
     * @return
     */
    @POST("account/certification/order")
    Observable<WrapDataBean<WxPayUnifiedorderBean>> approvePayWx(@Body RequestBody requestBodyOne);

    /**
     * 初始化分销中心（新人）
     * @param requestBody 请求体
     * @return
     */
    @POST("salescenter/toCreateSalesCenter2Newcome")
    Observable<WrapDataBean<String>> initDistribution(@Body RequestBody requestBody);
}
