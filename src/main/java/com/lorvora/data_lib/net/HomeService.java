package com.lorvora.data_lib.net;

import com.lorvora.data_lib.bean.app.InsertCollegeHistoryEntity;
import com.lorvora.data_lib.bean.home.ActivityBean;
import com.lorvora.data_lib.bean.home.AttentionStatusBean;
import com.lorvora.data_lib.bean.home.CategoryListBean;
import com.lorvora.data_lib.bean.home.ClassicleBean;
import com.lorvora.data_lib.bean.home.CollegeMessagesBean;
import com.lorvora.data_lib.bean.home.ComplainListBean;
import com.lorvora.data_lib.bean.home.CurriculumListHomepageEntity;
import com.lorvora.data_lib.bean.home.DistributionBean;
import com.lorvora.data_lib.bean.home.FreeBean;
import com.lorvora.data_lib.bean.home.FreeOrGrandmasterListBean;
import com.lorvora.data_lib.bean.home.GetIntroductionListBean;
import com.lorvora.data_lib.bean.home.GetLiveUserBean;
import com.lorvora.data_lib.bean.home.GetOneLiveBean;
import com.lorvora.data_lib.bean.home.HomeColumnCommentDescBean;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.home.HomeCurriculumListBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
import com.lorvora.data_lib.bean.home.HotLiveBean;
import com.lorvora.data_lib.bean.home.HotLiveClassicBean;
import com.lorvora.data_lib.bean.home.HotSaleBean;
import com.lorvora.data_lib.bean.home.InfluenceBean;
import com.lorvora.data_lib.bean.home.InsertCommentBean;
import com.lorvora.data_lib.bean.home.MessagesJudgeStatusBean;
import com.lorvora.data_lib.bean.home.NewBean;
import com.lorvora.data_lib.bean.home.RankBean;
import com.lorvora.data_lib.bean.home.RiseBean;
import com.lorvora.data_lib.bean.home.SearchBean;
import com.lorvora.data_lib.bean.home.SearchHotBean;
import com.lorvora.data_lib.bean.home.SearchLiveRoomEntity;
import com.lorvora.data_lib.bean.home.StudyBean;
import com.lorvora.data_lib.bean.home.UserAccountBean;
import com.lorvora.data_lib.bean.personal.GetColumnEntity;
import com.lorvora.data_lib.bean.personal.RewardListBean;
import com.lorvora.lib.api_net.WrapDataBean;
import com.lorvora.lib.pay.WxPayUnifiedorderBean;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface HomeService {
    /**
     * 课程详情评论
     * @param requestBody 请求体
     * @return
     */
    @POST("college/curriculum/selectCurriculumCommentDesc")
    Observable<WrapDataBean<HomeColumnCommentDescBean>> homeCurriculumCommentDesc(@Body RequestBody requestBody);

    /**
     * 专栏详情
     * @param requestBody
     * @return
     */
    @POST("college/getColumnDetails")
    Observable<WrapDataBean<HomeColumnDetailBean>> homeColumnDetailData(@Body RequestBody requestBody);
    /**
     * 专栏详情评论
     * @param requestBody 请求体
     * @return
     */
    @POST("college/curriculum/selectColumnCommentDesc")
    Observable<WrapDataBean<HomeColumnCommentDescBean>> homeColumnCommentDesc(@Body RequestBody requestBody);

    /**
     * 专栏详情购买和点赞
     * @param requestBody 请求体
     * @return
     */
    @POST("college/curriculum/getOneDetails")
    Observable<WrapDataBean<HomeOneDetailBean>> homeOneDetaiData(@Body RequestBody requestBody);

    /**
     * 课程详情 购买、收藏、点赞
     * @param requestBody
     * @return
     */
    @POST("college/curriculum/getone")
    Observable<WrapDataBean<HomeCurriculumDetailBean>> homeCurriculumDetail(@Body RequestBody requestBody);

    /**
     * 专栏详情任务历史记录
     * @param requestBody 请求体
     * @return
     */
    @POST("college/getIntroductionList")
    Observable<WrapDataBean<GetIntroductionListBean>> getIntroductionList(@Body RequestBody requestBody);

    /**
     * 专栏评论
     * @param requestBody 请求体
     * @return
     */
    @POST("college/curriculum/insertComment")
    Observable<WrapDataBean<InsertCommentBean>> insertComment(@Body RequestBody requestBody);

    /**
     * 新增历史记录
     * @param requestBody 请求体
     * @return
     */
    @POST("college/history/insert/v1")
    Observable<WrapDataBean<InsertCollegeHistoryEntity>> insertHistory(@Body RequestBody requestBody);

    /**
     * 专栏购买观看到健康人生购买观看
     * @param requestBody 请求体
     * @return
     */
    @POST("college/buyColumnOrCurriculum")
    Observable<WrapDataBean<String>> aliPayToColumnOrCurriculum(@Body RequestBody requestBody);

    /**
     * 微信支付订单
     * @param requestBody 请求体
     * @return
     */
    @POST("college/buyColumnOrCurriculum")
    Observable<WrapDataBean<WxPayUnifiedorderBean>> wxToColumnOrCurriculum(@Body RequestBody requestBody);

    /**
     * 微币支付订单
     * @param requestBody 请求体
     * @return
     */
    @POST("college/buyColumnOrCurriculum")
    Observable<WrapDataBean<String>> wbPayToColumnOrCurriculum(@Body RequestBody requestBody);

    /**
     * 搜索
     * @param requestBody
     * @return
     */
    @POST("college/getHomeSearchList")
    Observable<WrapDataBean<SearchBean>> getHomeSearchList(@Body RequestBody requestBody);

    /**
     * 专栏模块
     * @param requestBody
     * @return
     */
    @POST("college/getColumnListHomepage")
    Observable<WrapDataBean<FreeOrGrandmasterListBean>> getFreeOrGrandmasterList(@Body RequestBody requestBody);

    /**
     * 首页精选模块
     * @param requestBody
     * @return
     */
    @POST("college/getColumnListHomepage")
    Observable<WrapDataBean<FreeBean>> getFreeActivity(@Body RequestBody requestBody);

    /**
     * 栏目搜索
     * @param requestBody
     * @return
     */
    @POST("college/getColumnListHomepage")
    Observable<WrapDataBean<SearchBean>> getColumnSearchList(@Body RequestBody requestBody);

    /**
     * 获取用户收款账号
     * @param requestBody 请求体
     * @return
     */
    @POST("account/college/getWalletMsg")
    Observable<WrapDataBean<UserAccountBean>> getUserAccount(@Body RequestBody requestBody);

    /**
     * 课程列表（健康人生）
     * @param requestBody 请求体
     * @return
     */
    @POST("college/curriculum/getCurriculums")
    Observable<WrapDataBean<CurriculumListHomepageEntity>> getCurriculumListHomepage(@Body RequestBody requestBody);

    /**
     * 讲座列表
     * @param requestBody  请求体
     * @return
     */
    @POST("college/getColumnList")
    Observable<WrapDataBean<GetColumnEntity>> getColumnList(@Body RequestBody requestBody);

    /**
     * 根据两个id查询列表
     * @param requestBody  请求体
     * @return
     */
    @POST("college/curriculum/get")
    Observable<WrapDataBean<HomeCurriculumListBean>> curriculumList(@Body RequestBody requestBody);

    /**
     * 根据讲师id查询直播
     * @param requestBody 讲师id
     * @return
     */
    @POST("studio/user")
    Observable<WrapDataBean<GetLiveUserBean>> getLiveUser(@Body RequestBody requestBody);

    /**
     * 生成预约记录（课程）
     * @param requestBody  请求体
     * @return
     */
    @POST("curriculumn/subscribe/insert")
    Observable<WrapDataBean<String>> insertLivestate(@Body RequestBody requestBody);

    /**
     * 查询生成预约记录（课程）
     * @param requestBody  请求体
     * @return
     */
    @POST("curriculumn/subscribe/getOne")
    Observable<WrapDataBean<GetOneLiveBean>> getOne(@Body RequestBody requestBody);

    /**
     * 获取排行榜
     * @param requestBody 请求体
     * @return
     */
    @POST("college/rank/yyRankingIndex")
    Observable<WrapDataBean<RankBean>> getRank(@Body RequestBody requestBody);

    /**
     * 学习时间排行
     * @param requestBody 请求体
     * @return
     */
    @POST("college/leaderboard/getLearnTimeList")
    Observable<WrapDataBean<StudyBean>> getStudyRank(@Body RequestBody requestBody);

    /**
     * 火箭排行
     * @param requestBody 请求体
     * @return
     */
    @POST("college/rank/getRocketRank")
    Observable<WrapDataBean<RiseBean>> getRiseRank(@Body RequestBody requestBody);

    /**
     * 新人排行
     * @param requestBody 请求体
     * @return
     */
    @POST("college/rank/getNewCommer")
    Observable<WrapDataBean<NewBean>> getNewsRank(@Body RequestBody requestBody);

    /**
     * 好货销量排行
     * @param requestBody 请求体
     * @return
     */
    @POST("college/rank/getWellSaleRank")
    Observable<WrapDataBean<HotSaleBean>> getHotSaleRank(@Body RequestBody requestBody);

    /**
     * 好口碑排行
     * @param requestBody 请求体
     * @return
     */
    @POST("college/rank/getHotLearn")
    Observable<WrapDataBean<HotLiveBean>> getHotLiveRank(@Body RequestBody requestBody);

    /**
     * 一级分类
     * @param requestBody 请求体
     * @return
     */
    @POST("college/category/findUserSelectedCategory")
    Observable<WrapDataBean<HotLiveClassicBean>> getClassicle(@Body RequestBody requestBody);

    /**
     * 二级分类
     * @param requestBody 请求体
     * @return
     */
    @POST("college/category/findAllSecondCategory")
    Observable<WrapDataBean<List<ClassicleBean>>> getClassicleRank(@Body RequestBody requestBody);

    /**
     * 分销商城排行
     * @param requestBody 请求体
     * @return
     */
    @POST("college/leaderboard/getRewardList")
    Observable<WrapDataBean<DistributionBean>> getDistributionRank(@Body RequestBody requestBody);

    /**
     * 举报类型列表
     * @param requestBody 请求体
     * @return
     */
    @POST("college/complain/categorylist")
    Observable<WrapDataBean<CategoryListBean>> getCategoryList(@Body RequestBody requestBody);

    /**
     * 提交举报
     * @param requestBody  请求体
     * @return
     */
    @POST("college/complain/add")
    Observable<WrapDataBean<String>> addComplain(@Body RequestBody requestBody);

    /**
     * 查询关注状态
     * @param requestBody  请求体
     * @return
     */
    @POST("college/attentionStatus")
    Observable<WrapDataBean<AttentionStatusBean>>  attentionStatus(@Body RequestBody requestBody);

    /**
     *添加关注
     * @param requestBody  请求体
     * @return
     */
    @POST("college/addAttention")
    Observable<WrapDataBean<String>>  addAttention(@Body RequestBody requestBody);


    /**
     *取消关注
     * @param requestBody  请求体
     * @return
     */
    @POST("college/cancelAttentionDetail")
    Observable<WrapDataBean<String>>  cancelAttention(@Body RequestBody requestBody);

    /**
     *取消关注
     * @param requestBody  请求体
     * @return
     */
    @POST("college/cancelAttention")
    Observable<WrapDataBean<String>>  listcancelAttention(@Body RequestBody requestBody);

    /**
     * 收藏
     * @param requestBody  请求体
     * @return
     */
    @POST("college/addCollect")
    Observable<WrapDataBean<String>>  addCollect(@Body RequestBody requestBody);

    /**
     * 取消收藏
     * @param requestBody  请求体
     * @return
     */
    @POST("college/cancelCollectDetail")
    Observable<WrapDataBean<String>>  cancelCollectDetail(@Body RequestBody requestBody);

    /**
     * 获取到通知列表
     * @param requestBody  请求体
     * @return
     */
    @POST("college/Messages/get")
    Observable<WrapDataBean<CollegeMessagesBean>>  collegeMessages(@Body RequestBody requestBody);

    /**
     * 获取到举报消息通知列表
     * @param requestBody  请求体
     * @return
     */
    @POST("college/complain/list")
    Observable<WrapDataBean<ComplainListBean>>  collegeComplainMessages(@Body RequestBody requestBody);

    /**
     * 删除通知消息列表
     * @param requestBody  请求体
     * @return
     */
    @POST("college/Messages/delete")
    Observable<WrapDataBean<String>>  delCollegeMessages(@Body RequestBody requestBody);

    /**
     * 获取活动列表
     * @param requestBody  请求体
     * @return
     */
    @POST("college/activity/getList")
    Observable<WrapDataBean<ActivityBean>>  getActivity(@Body RequestBody requestBody);


    /**
     * 判断通知信息状态
     * @param requestBody  请求体
     * @return
     */
    @POST("college/Messages/judgeStatus")
    Observable<WrapDataBean<MessagesJudgeStatusBean>>  judgeStatus(@Body RequestBody requestBody);

    /**
     * 专栏搜索直播间
     * @param requestBody  请求体
     * @return
     */
    @POST("college/searchRoom")
    Observable<WrapDataBean<SearchLiveRoomEntity>> getSearchRoom(@Body RequestBody requestBody);

    /**
     * 搜索热门
     * @param requestBody  请求体
     * @return
     */
    @POST("college/getHotSearch")
    Observable<WrapDataBean<SearchHotBean>> getSearchHot(@Body RequestBody requestBody);

    /**
     * 支付宝充值微币
     * @param requestBody 请求体
     * @return
     */
    @POST("account/college/zfbRechargeVB")
    Observable<WrapDataBean<String>> buyWbToAliPay(@Body RequestBody requestBody);

    /**
     * 微信充值微币
     * @param requestBody 请求体
     * @return
     */
    @POST("account/college/wxRechargeVB")
    Observable<WrapDataBean<WxPayUnifiedorderBean>> buyWbToWxPay(@Body RequestBody requestBody);


    /**
     * 查询是否打赏
     * @param requestBody  请求体
     * @return
     */
    @POST("college/reward/lists")
    Observable<WrapDataBean<RewardListBean>> rewardList(@Body RequestBody requestBody);

    /**
     * 返回评论列表
     * @param requestBody  请求体
     * @return
     */
    @POST("college/influenceList/v1")
    Observable<WrapDataBean<InfluenceBean>> influenceList(@Body RequestBody requestBody);

    /**
     * 打赏
     * @param requestBody  请求体
     * @return
     */
    @POST("account/college/walletReward")
    Observable<WrapDataBean<String>> rewardToWb(@Body RequestBody requestBody);

    /**
     * 打赏微信
     * @param requestBody  请求体
     * @return
     */
    @POST("account/college/walletReward")
    Observable<WrapDataBean<WxPayUnifiedorderBean>> rewardToWxPay(@Body RequestBody requestBody);


    /**
     * 微币支付到健康人生订单
     * @param requestBody 请求体
     * @return
     */
    @POST("college/account/collegeBuyCurriculumOrColumnOrVip")
    Observable<WrapDataBean<String>> buyToWb(@Body RequestBody requestBody);

    /**
     * 支付宝支付到健康人生订单
     * @param requestBody 请求体
     * @return
     */
    @POST("college/account/collegeBuyCurriculumOrColumnOrVip")
    Observable<WrapDataBean<String>> buyToAliPay(@Body RequestBody requestBody);

    /**
     * 微信支付到健康人生订单
     * @param requestBody 请求体
     * @return
     */
    @POST("college/account/collegeBuyCurriculumOrColumnOrVip")
    Observable<WrapDataBean<WxPayUnifiedorderBean>> buyToWxPay(@Body RequestBody requestBody);
}
