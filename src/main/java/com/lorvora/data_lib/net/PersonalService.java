/*
 * Declares the Retrofit contract for the personal-center API. It covers purchase and distribution
 * histories, recharge and withdrawal records, lecturer profiles and uploads, course drafts,
 * columns, comments, guests, collections, charging tools and certification. Every method is a POST
 * with a caller-built okhttp RequestBody, which Retrofit sends unchanged, so the caller sets the
 * content type and fields. Each returns an RxJava Observable of WrapDataBean that sends the
 * request only when subscribed, and again on each new subscription. No path starts with a slash,
 * so all resolve against the base URL of the Retrofit that builds the proxy.
 */
package com.lorvora.data_lib.net;

import com.lorvora.data_lib.bean.personal.AttentionBean;
import com.lorvora.data_lib.bean.personal.CertificationBean;
import com.lorvora.data_lib.bean.personal.ClassicColumBean;
import com.lorvora.data_lib.bean.personal.CollegeBuyHistoryListEntity;
import com.lorvora.data_lib.bean.personal.CourseDistributionBean;
import com.lorvora.data_lib.bean.personal.CurriculumListEntity;
import com.lorvora.data_lib.bean.personal.CurriculumOneEntity;
import com.lorvora.data_lib.bean.personal.CurriculumTwoEntity;
import com.lorvora.data_lib.bean.personal.DraftsCurriculumListBean;
import com.lorvora.data_lib.bean.personal.DraftsReviewCurriculumListBean;
import com.lorvora.data_lib.bean.personal.GetCollectionBalanceBean;
import com.lorvora.data_lib.bean.personal.GetCollectionEntity;
import com.lorvora.data_lib.bean.personal.GetCuToolCollectionInfoBean;
import com.lorvora.data_lib.bean.personal.GetCuToolCollectionListBean;
import com.lorvora.data_lib.bean.personal.GetCuToolCollectionListSelectBean;
import com.lorvora.data_lib.bean.personal.GetIntimacyListBean;
import com.lorvora.data_lib.bean.personal.GetLecturerBean;
import com.lorvora.data_lib.bean.personal.GetStudioMessageListBean;
import com.lorvora.data_lib.bean.personal.GetToolCollectionListBean;
import com.lorvora.data_lib.bean.personal.GetUserToolCollectionInfoBean;
import com.lorvora.data_lib.bean.personal.GuestBean;
import com.lorvora.data_lib.bean.personal.InsertCurriculumBean;
import com.lorvora.data_lib.bean.personal.InsertMessageBean;
import com.lorvora.data_lib.bean.personal.InsertRecordBean;
import com.lorvora.data_lib.bean.personal.LiveColumnListBean;
import com.lorvora.data_lib.bean.personal.LiveCurriculumBean;
import com.lorvora.data_lib.bean.personal.LivingOrderBean;
import com.lorvora.data_lib.bean.personal.QyCollectMoneyCourseBean;
import com.lorvora.data_lib.bean.personal.QyCollectMoneyTrainningBean;
import com.lorvora.data_lib.bean.personal.RechargeBean;
import com.lorvora.data_lib.bean.personal.RewardListBean;
import com.lorvora.data_lib.bean.personal.SelectCommentBean;
import com.lorvora.data_lib.bean.personal.SelectMessageBean;
import com.lorvora.data_lib.bean.personal.ToolWithdrawListBean;
import com.lorvora.data_lib.bean.personal.UploadAudioBean;
import com.lorvora.data_lib.bean.personal.UploadImageBean;
import com.lorvora.data_lib.bean.personal.VipSaleBean;
import com.lorvora.data_lib.bean.personal.WithDrawBean;
import com.lorvora.data_lib.bean.personal.YesterdayCountWalletEarnBean;
import com.lorvora.lib.api_net.WrapDataBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Some endpoints are bound more than once. getCuToolCollectionList and getCuToolCollectionList2
 * post to the same path but parse the reply into different beans. saveDraftox and updateCurriculum
 * both post to college/curriculum/update, so editing one path leaves the other unchanged.
 * curriculumOne and curriculumTwo expect the wrapped payload to be a list of entities, while the
 * other calls expect a single bean or a String.
 */
public interface PersonalService {

    /**获取已购买课程列表*/
    @POST("college/collegeBuyHistorys")
    Observable<WrapDataBean<CollegeBuyHistoryListEntity>> getCollegeBuyHistory(@Body RequestBody body);

    /**获取直播分销列表*/
    @POST("college/getCollegeBuyHistory1")
    Observable<WrapDataBean<CourseDistributionBean>> getCourseDistributionList(@Body RequestBody body);

    /**获取直播听课列表*/
    @POST("college/getCollegeBuyHistory3")
    Observable<WrapDataBean<LivingOrderBean>> getLivingOrderList(@Body RequestBody body);

    /**获取充值记录*/
    @POST("account/selectRechargeList")
    Observable<WrapDataBean<RechargeBean>> getRechargeList(@Body RequestBody body);

    /**获取提现记录*/
    @POST("account/college/getUserWidthdrawRecord")
    Observable<WrapDataBean<WithDrawBean>> getWithDrawList(@Body RequestBody body);

    /**获取用户直播课程列表*/
    @POST("college/curriculum/getUserLiveCurriculum")
    Observable<WrapDataBean<LiveCurriculumBean>> getLiveCurriculum(@Body RequestBody body);

    /**获取商学院工作室状态*/
    @POST("college/getStudioStatus")
    Observable<WrapDataBean<String>> getStudioStatus(@Body RequestBody body);

    /**讲师上传文件*/
    @POST("lecturer/upload/file")
    Observable<WrapDataBean<String>> uploadLecturerFile(@Body RequestBody body);

    /**获取当前状态为正在审核的课程信息*/
    @POST("college/curriculum/getAuditingCurriculum")
    Observable<WrapDataBean<DraftsReviewCurriculumListBean>> getAuditingCurriculum(@Body RequestBody body);

    /**获取草稿的课程信息*/
    @POST("college/curriculum/getDraftsCurriculum")
    Observable<WrapDataBean<DraftsCurriculumListBean>> getDraftsCurriculum(@Body RequestBody body);

    /**获取讲师简历*/
    @POST("lecturer/getLecturerByUserId")
    Observable<WrapDataBean<GetLecturerBean>> getLecturerByUserId(@Body RequestBody body);

    /**添加讲师简历*/
    @POST("lecturer/addLecturer")
    Observable<WrapDataBean<String>> addLecturer(@Body RequestBody body);

    /**发送邮件*/
    @POST("account/sendEmail")
    Observable<WrapDataBean<String>> sendEmail(@Body RequestBody body);

    /**
     * 获取云工具和钱包页面顶部显示数据
     **/
    @POST("account/getCollectionBalance")
    Observable<WrapDataBean<GetCollectionBalanceBean>> getCollectionBalance(@Body RequestBody body);

    /**
     *获取云工具关注宣传选项卡下的数据
     **/
    @POST("account/getCuToolCollectionList")
    Observable<WrapDataBean<GetCuToolCollectionListBean>> getCuToolCollectionList(@Body RequestBody body);

    /**
     *获取云工具关注宣传选项卡下的数据
     **/
    @POST("account/getCuToolCollectionList")
    Observable<WrapDataBean<GetCuToolCollectionListSelectBean>> getCuToolCollectionList2(@Body RequestBody body);

    /**
     *获取用户工具收藏页面选项卡下的数据
     **/
    @POST("account/getToolCollectionList")
    Observable<WrapDataBean<GetToolCollectionListBean>> getToolCollectionList(@Body RequestBody body);

    /**
     *获取云工具课程收费页面顶部数据信息
     **/
    @POST("account/getCuToolCollectionInfo")
    Observable<WrapDataBean<GetCuToolCollectionInfoBean>> getCuToolCollectionInfo(@Body RequestBody body);

    /**
     *获取用户培训收费页面下方列表 和 视频简介数据
     **/
    @POST("account/getUserToolCollectionInfo")
    Observable<WrapDataBean<GetUserToolCollectionInfoBean>> getUserToolCollectionInfo(@Body RequestBody body);

    /**
     *获取当前用户直播间信息
     **/
    @POST("college/curriculum/getStudioMessageList")
    Observable<WrapDataBean<GetStudioMessageListBean>> getStudioMessageList(@Body RequestBody body);

    /**
     * 课程收费提交数据
     */
    @POST("account/insertCurriculumToolCollection")
    Observable<WrapDataBean<QyCollectMoneyCourseBean>> insertCurriculumToolCollection(@Body RequestBody body);

    /**
     * 培训收费提交数据
     * **/
    @POST("account/insertUserToolCollection")
    Observable<WrapDataBean<QyCollectMoneyTrainningBean>> insertUserToolCollection(@Body RequestBody body);

    /**
     * 课程收费修改数据
     * **/
    @POST("account/updateCurriculumToolCollection")
    Observable<WrapDataBean<String>> updateCurriculumToolCollection(@Body RequestBody body);


    /**退出登录*/
    @POST("auth/login/out")
    Observable<WrapDataBean<String>> loginExit(@Body RequestBody body);

    /**
     * 获取关注列表数据
     */
    @POST("college/getAttentionList")
    Observable<WrapDataBean<AttentionBean>> getAttentionList(@Body RequestBody body);

    /**
     * 获取收藏列表数据
     */
    @POST("college/getCollectList")
    Observable<WrapDataBean<GetCollectionEntity>> getCollectList(@Body RequestBody body);

    /**
     * 更新培训收费栏目
     */
    @POST("account/updateUserToolCollection")
    Observable<WrapDataBean<String>> updateUserToolCollection(@Body RequestBody body);

    /**
     * 嘉宾操作更新
     */
    @POST("college/guest/update")
    Observable<WrapDataBean<String>> guestUpdate(@Body RequestBody body);

    /**
     * 嘉宾列表查询
     */
    @POST("college/guest/select")
    Observable<WrapDataBean<GuestBean>> guestList(@Body RequestBody body);

    /**
     * 讲师回复课程留言/评论
     */
    @POST("college/curriculum/updateComment")
    Observable<WrapDataBean<String>> lecturerReply(@Body RequestBody body);

    /**
     * 查询课程留言列表
     */
    @POST("college/curriculum/selectMessage")
    Observable<WrapDataBean<SelectMessageBean>> selectMessage(@Body RequestBody body);

    /**
     * 删除课程留言
     */
    @POST("college/curriculum/deleteMessage")
    Observable<WrapDataBean<String>> deleteMessage(@Body RequestBody body);




    /**获取打赏列表*/
    @POST("college/reward/list")
    Observable<WrapDataBean<RewardListBean>> rewardList(@Body RequestBody body);

    /**查询课程评论*/
    @POST("college/curriculum/selectCommentDesc")
    Observable<WrapDataBean<SelectCommentBean>> selectComment(@Body RequestBody body);

    /**删除评论*/
    @POST("college/curriculum/deleteComment")
    Observable<WrapDataBean<String>> deleteComment(@Body RequestBody body);

    /**创建课程*/
    @POST("college/curriculum/insert")
    Observable<WrapDataBean<CurriculumListEntity>> curriculumInsert(@Body RequestBody body);

    /**添加专栏*/
    @POST("college/addColumn")
    Observable<WrapDataBean<String>> addColumn(@Body RequestBody body);

    /**获取专栏列表*/
    @POST("college/getColumnList")
    Observable<WrapDataBean<LiveColumnListBean>> getColumnList(@Body RequestBody body);

    /**取消收藏*/
    @POST("college/cancelCollect")
    Observable<WrapDataBean<String>> cancelCollect(@Body RequestBody body);


    /**获取课程一级分类*/
    @POST("college/category/first")
    Observable<WrapDataBean<List<CurriculumOneEntity>>> curriculumOne(@Body RequestBody body);

    /**获取课程二级分类*/
    @POST("college/category/second")
    Observable<WrapDataBean<List<CurriculumTwoEntity>>> curriculumTwo(@Body RequestBody body);

    /**创建直播课程*/
    @POST("college/curriculum/live/insert")
    Observable<WrapDataBean<InsertCurriculumBean>> insertCurriculum(@Body RequestBody body);

    /**更新直播间*/
    @POST("college/updateroom")
    Observable<WrapDataBean<String>> updateRoom(@Body RequestBody body);

    /**添加课程*/
    @POST("college/curriculum/updateRecord")
    Observable<WrapDataBean<String>> addCurriculum(@Body RequestBody body);

    /**保存草稿单独修改部分信息*/
    @POST("college/curriculum/update")
    Observable<WrapDataBean<String>> saveDraftox(@Body RequestBody body);

    /**邀请嘉宾*/
    @POST("college/curriculum/inviteGuest")
    Observable<WrapDataBean<String>> curriculumInviteGuest(@Body RequestBody body);

    /**更新课程信息*/
    @POST("college/curriculum/update")
    Observable<WrapDataBean<String>> updateCurriculum(@Body RequestBody body);

    /**更新专栏*/
    @POST("college/updateColumn")
    Observable<WrapDataBean<String>> updateColumn(@Body RequestBody body);

    /**删除课程*/
    @POST("college/curriculum/delete")
    Observable<WrapDataBean<String>> delDraftCurriculum(@Body RequestBody body);

    /**进入直播间，往直播间添加信息*/
    @POST("college/curriculum/insertMessage")
    Observable<WrapDataBean<InsertMessageBean>> insertMessage(@Body RequestBody body);

    /**记录课程学习*/
    @POST("college/curriculum/Record/insert")
    Observable<WrapDataBean<InsertRecordBean>> insertRecord(@Body RequestBody body);

    /**上传文件到OSS*/
    @POST("studio/upload2OSS")
    Observable<WrapDataBean<UploadImageBean>> uploadNewFile(@Body RequestBody body);

    /**上传图片*/
    @POST("material/uploadImg")
    Observable<WrapDataBean<String>> uploadImage(@Body RequestBody body);

    /**上传音频*/
    @POST("upload/audios")
    Observable<WrapDataBean<UploadAudioBean>> uploadAudio(@Body RequestBody body);

    /**上传视频*/
    @POST("upload/video")
    Observable<WrapDataBean<String>> uploadVideo(@Body RequestBody body);

    /**钱包提现申请*/
    @POST("account/college/walletWithdraw")
    Observable<WrapDataBean<String>> walletWithdraw(@Body RequestBody body);

    /**工具提现申请*/
    @POST("account/toolWithdrawApply")
    Observable<WrapDataBean<String>> toolWithdrawApply(@Body RequestBody body);

    /**工具提现记录*/
    @POST("account/toolWithdrawList")
    Observable<WrapDataBean<ToolWithdrawListBean>> toolWithdrawList(@Body RequestBody body);

    /**专栏经典*/
    @POST("salescenter/getClassicColumList")
    Observable<WrapDataBean<ClassicColumBean>> getClassicColumList(@Body RequestBody body);

    /**获取昨日收益*/
    @POST("wallet/countWalletEarn")
    Observable<WrapDataBean<YesterdayCountWalletEarnBean>> yesterrdayEarn(@Body RequestBody body);

    /**查询经销商列表*/
    @POST("vipsalescenter/queryVipSalesCenterList")
    Observable<WrapDataBean<VipSaleBean>> getVipSalesList(@Body RequestBody body);

    /**获取亲密度列表*/
    @POST("account/getIntimacyList")
    Observable<WrapDataBean<GetIntimacyListBean>> getIntimacyList(@Body RequestBody body);

    /**增加用户数量*/
    @POST("account/userNum/add")
    Observable<WrapDataBean<String>> addNum(@Body RequestBody body);

    /**提交认证*/
    @POST("college/authentication/add")
    Observable<WrapDataBean<String>> authenticationAdd(@Body RequestBody body);

    /**查询认证信息*/
    @POST("college/authentication/list")
    Observable<WrapDataBean<CertificationBean>> certification(@Body RequestBody body);

}
