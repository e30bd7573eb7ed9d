/*
 * Declares the Retrofit contract for study records: recent and all purchased courses, learning
 * time and the user agreement. Each returns an Observable of WrapDataBean that sends its request
 * on subscription.
 */
package com.lorvora.data_lib.net;

import com.lorvora.data_lib.bean.app.AgreementBean;
import com.lorvora.data_lib.bean.study.AllStudyBean;
import com.lorvora.data_lib.bean.study.MyStudyBean;
import com.lorvora.data_lib.bean.study.RecentStudyListBean;
import com.lorvora.lib.api_net.WrapDataBean;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * agreement is a GET without a body. Its leading slash makes Retrofit resolve it from the host
 * root, dropping any base-URL path that the POST calls keep.
 */
public interface StudyService {

    /**查询最近学习列表*/
    @POST("college/history/select")
    Observable<WrapDataBean<RecentStudyListBean>> recentStudy(@Body RequestBody body);

    /**全部已购买课程*/
    @POST("college/allBuyHistory")
    Observable<WrapDataBean<AllStudyBean>> allStudy(@Body RequestBody body);

    /**用户协议*/
    @GET("/app/article/get_user_agreement")
    Observable<WrapDataBean<AgreementBean>> agreement();

    /**获取学习时间*/
    @POST("college/getLearnTime")
    Observable<WrapDataBean<MyStudyBean>> getLearnTime(@Body RequestBody body);

    /**更新学习时间*/
    @POST("college/updateLearnTime")
    Observable<WrapDataBean<String>> updateLearnTime(@Body RequestBody body);

}
