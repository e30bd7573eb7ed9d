/*
 * Shows one host's live room. start reads the host from the intent, builds the views and the
 * single-column list, and asks for the room. That room response fills the header, stores the room
 * in roomData, and only then starts the follow-state request and the first page of columns,
 * because both read the room from roomData. Later pages load on swipe-up through mPageSizeBean and
 * isFirstReq. The follow button switches the isFoucs flag through a confirm dialog or a bottom
 * sheet, and either request's reply sets the flag and the label.
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.app.RoomInfoBean;
import com.lorvora.data_lib.bean.home.AttentionStatusBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
import com.lorvora.data_lib.bean.personal.LiveColumnListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.PublicColumnListAdapter;
import com.lorvora.module_home.widget.AttentionDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * @功能描述 : 公众号直播间
 */
@Route(path = "/home/publiclie")
public class PublicLiveRoomActivity extends BaseActivity {

    /**
     * Header views filled from the room response; mTvFocus is also the follow or unfollow button.
     */
    private TextView mTvFocus, mTvName, mTvFans, mTvDes, mTvColumnNum;
    private NestedScrollView mNestedScrollView;
    private RecyclerView mRvList;
    private SmartRefreshLayout mSrRefersh;
    private LinearLayout mLlNoData;
    /**
     * Paging cursor for the column list: getCurrPage gives the page sent with the next request,
     * and nextPage advances it only after a non-empty page arrives.
     */
    private PageSizeBean mPageSizeBean;
    private PublicColumnListAdapter publicColumnListAdapter;
    private CircleImageView mIvHeadImg;
    private ImageView mIvVerified;
    /**
     * Host name and avatar path taken from the intent; both go into the room request and into the
     * follow confirm dialog.
     */
    String headImage, name;
    private String qywkUserCollegeRoomId, qywkUserId;
    /**
     * Null until the room request succeeds; attentionStatus, the click handler, both follow
     * requests and getColumnList read the room and owner ids from it.
     */
    RoomInfoBean roomData; //房间信息
    /**
     * True until the first column response arrives, so an empty first page shows the empty view
     * while a later empty page only toasts.
     */
    private boolean isFirstReq = true;
    /**
     * "1" means followed and "0" means not followed; the click handler opens the follow dialog
     * only for "0".
     */
    String isFoucs = ""; //1 已关注

    @Override
    public int getLayoutId() {
        return R.layout.activity_public_living_room;
    }

    @Override
    public void start() {
        // All four values come from the launching intent; an absent extra is null, and string
        // concatenation then puts the text "null" before "直播间" in the title.
        qywkUserId = getIntent().getStringExtra("qywkUserId");
        name = getIntent().getStringExtra("name");
        headImage = getIntent().getStringExtra("headImage");
        qywkUserCollegeRoomId = getIntent().getStringExtra("qywkUserCollegeRoomId");
        setToolTitle(name + "直播间");
        // initView must run first, since every later step and every callback writes to the views
        // it finds. setAdapter must come before setListening, which attaches a click listener to
        // the adapter it creates.
        initView();
        roomData();
        setAdapter();
        setListening();
    }

    private void initView() {
        mTvName = findViewById(R.id.tv_name);
        mTvFocus = findViewById(R.id.tv_focus);
        mTvFans = findViewById(R.id.tv_fans);
        mTvDes = findViewById(R.id.tv_des);
        mTvColumnNum = findViewById(R.id.tv_column_num);
        mNestedScrollView = findViewById(R.id.nested_scroll_view);
        mRvList = findViewById(R.id.rv_list);
        mIvHeadImg = findViewById(R.id.iv_head_img);
        mIvVerified = findViewById(R.id.iv_verified);
        mPageSizeBean = new PageSizeBean();
        mSrRefersh = findViewById(R.id.sr_refersh);
        mLlNoData = findViewById(R.id.ll_no_data);
    }

    private void setAdapter() {
        // A grid with one span gives a single column. Nested scrolling is off, so the list scrolls
        // with the outer NestedScrollView instead of on its own.
        mRvList.setLayoutManager(new FullyGridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        mRvList.setNestedScrollingEnabled(false);
        mRvList.addItemDecoration(new SpaceItemDecoration(3)); // item 间距
        publicColumnListAdapter = new PublicColumnListAdapter(this);
        mRvList.setAdapter(publicColumnListAdapter);
        // Only load-more paging is used; setListening repeats this setting.
        mSrRefersh.setEnableRefresh(false);//是否启用下拉刷新功能
    }

    /**
     * 获取房间信息
     */
    private void roomData() {
        // When this check returns false, no request is sent, and the header and list stay as the
        // layout drew them.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            // A logged-in user sends their id, token and brand. A guest sends the stored tourist
            // id and brand, with no token.
            Map<String, Object> requestMap = new HashMap<>();
            // A guest (the column detail opens this room for guests too) sends the tourist id.
            if (TasksLocalDataSource.getLoginState()) {
                requestMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                requestMap.put("tokenId", TasksLocalDataSource.getToken());
                requestMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            } else {
                requestMap.put("userId", TasksLocalDataSource.getTouritId());
                requestMap.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            }
            requestMap.put("qywkUserId", qywkUserId);
            requestMap.put("name", name);
            if (!TextUtils.isEmpty(headImage))
                requestMap.put("headImage", headImage);
            // Each request on this screen is built the same way: the map is serialized with
            // fastjson, passed through FormUtil.transitionRequest, and then handed to the service
            // method.
            String jsonStr = JSON.toJSONString(requestMap);
            mRequest.requestWithDialog(ServiceInject.appService.roomData(FormUtil.transitionRequest(jsonStr)), new OnResponseErrorListener<RoomInfoBean>() {
                @Override
                public void onResponse(RoomInfoBean bean) {
                    roomData = bean;
                    RequestOptions requestOptions = new RequestOptions().centerCrop().error(R.drawable.ic_app_head_image);
                    // The avatar URL is the stored image domain followed by the room's relative
                    // path; a failed load shows the default head image.
                    Glide.with(PublicLiveRoomActivity.this).load(TasksLocalDataSource.getImageDomain() + bean.getRoom().getHeadImage()).apply(requestOptions).into(mIvHeadImg);
                    // Grade "1" shows the personal badge and "2" the company badge. An empty grade
                    // or "0" hides the badge, and any other value leaves it as the layout set it.
                    if (TextUtils.isEmpty(bean.getRoom().getGrade())) { //等级(0.暂未认证,1.个人认证,2.企业认证),
                        mIvVerified.setVisibility(View.GONE);
                    } else if ("0".equals(bean.getRoom().getGrade())) {
                        mIvVerified.setVisibility(View.GONE);
                    } else if ("1".equals(bean.getRoom().getGrade())) {
                        mIvVerified.setVisibility(View.VISIBLE);
                        mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                    } else if ("2".equals(bean.getRoom().getGrade())) {
                        mIvVerified.setVisibility(View.VISIBLE);
                        mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                    }
                    if (TextUtils.isEmpty(bean.getRoom().getName())) { //名称
                        mTvName.setText("直播间");
                    } else {
                        String nikeName = bean.getRoom().getName();
                        // A numeric name longer than seven characters keeps its first three
                        // characters and everything from index 7 on, with four stars in between.
                        // For example, "12345678901" becomes "123****8901直播间". Shorter or
                        // non-numeric names are shown whole.
                        if (QywkAppUtil.isNumeric(nikeName) && nikeName.length() > 7) {
                            mTvName.setText(nikeName.substring(0, 3) + "****" + nikeName.substring(7, nikeName.length()) + "直播间");
                        } else {
                            mTvName.setText(nikeName + "直播间");
                        }
                    }
                    // An empty intro clears the text, so no placeholder is shown.
                    if (TextUtils.isEmpty(bean.getRoom().getIntro())) {
                        mTvDes.setText("");
                    } else {
                        mTvDes.setText(bean.getRoom().getIntro());
                    }
                    // A missing count shows "粉丝 0"; any other count is formatted by
                    // QywkAppUtil.getAboutNum before display.
                    if (TextUtils.isEmpty(bean.getRoom().getAttentionCount())) {
                        mTvFans.setText("粉丝 0");
                    } else {
                        mTvFans.setText("粉丝 " + QywkAppUtil.getAboutNum(bean.getRoom().getAttentionCount()));
                    }
                    // Both follow-up requests run only after roomData has been assigned above,
                    // because each reads the room from it. Only a logged-in user has a follow
                    // state; a guest keeps "+关注", which leads to the login guide.
                    if (TasksLocalDataSource.getLoginState()) {
                        attentionStatus();
                    }
                    getColumnList();
                }

                @Override
                public void onError(int code, String msg) {
                    // Without the room nothing on this screen works, so it closes.
                    ToastUtils.showShort(msg);
                    finish();
                }
            }, false);
        }
    }

    /**
     * 是否关注
     */
    private void attentionStatus() {
        // Called only for a logged-in user, after roomData is set, because it reads the user's
        // profile and the room id.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            requestMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            requestMap.put("qywkUserCollegeRoomId", roomData.getRoom().getId());
            // The follower is the current user, and the room id identifies what is followed.
            requestMap.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            String jsonStr = JSON.toJSONString(requestMap);
            mRequest.requestWithDialog(ServiceInject.homeService.attentionStatus(FormUtil.transitionRequest(jsonStr)),
                    new OnResponseErrorListener<AttentionStatusBean>() {
                        @Override
                        public void onResponse(AttentionStatusBean bean) {
                            // status  0.取消关注，1.已关注
                            if (TasksLocalDataSource.getLoginState()) {
                                // On the owner's own room the button is hidden; otherwise status 1
                                // shows "已关注" and sets isFoucs to "1", and any other status sets
                                // "0".
                                if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(roomData.getRoom().getQywkUserId())) {
                                    mTvFocus.setVisibility(View.GONE);
                                } else {
                                    mTvFocus.setVisibility(View.VISIBLE);
                                    if (1 == bean.getStatus()) { //已关注
                                        isFoucs = "1";
                                        mTvFocus.setText("已关注");
                                    } else {
                                        isFoucs = "0";
                                        mTvFocus.setText("关注");
                                    }
                                }

                            } else {
                                mTvFocus.setText("关注");
                            }
                        }

                        // A failed status request is ignored, so the button keeps its layout text
                        // and isFoucs keeps its previous value.
                        @Override
                        public void onError(int code, String msg) {

                        }
                    }, false);
        }
    }

    /**
     * Asks for the current user's home detail and sets the button from isAttention with the same
     * owner and flag rules as attentionStatus, but labels the unfollowed state "+关注". It reads
     * roomData, so the room must already be loaded.
     */
    private void oneDetail() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> requestMap = new HashMap<>();
            requestMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            requestMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            requestMap.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            requestMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            String jsonStr = JSON.toJSONString(requestMap);
            mRequest.requestWithDialog(ServiceInject.homeService.homeOneDetaiData(FormUtil.transitionRequest(jsonStr)),
                    new OnResponseErrorListener<HomeOneDetailBean>() {
                        @Override
                        public void onResponse(HomeOneDetailBean bean) {
                            if (TasksLocalDataSource.getLoginState()) {
                                if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(roomData.getRoom().getQywkUserId())) {
                                    mTvFocus.setVisibility(View.GONE);
                                } else {
                                    mTvFocus.setVisibility(View.VISIBLE);
                                    if (1 == bean.getIsAttention()) {
                                        isFoucs = "1";
                                        mTvFocus.setText("已关注");
                                    } else {
                                        isFoucs = "0";
                                        mTvFocus.setText("+关注");
                                    }
                                }

                            } else {
                                mTvFocus.setText("+关注");
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    }, false);
        }
    }

    @SuppressLint("CheckResult")
    private void setListening() {
        mSrRefersh.setEnableRefresh(false);//是否启用下拉刷新功能
        // Each swipe-up requests the page mPageSizeBean currently points at. The load-more
        // indicator is finished right away, while the reply is still on its way, and the list
        // changes only when the response arrives.
        mSrRefersh.setOnLoadmoreListener(refreshLayout -> {
            getColumnList();
            mSrRefersh.finishLoadmore();
        });

        // Tapping a column opens its detail screen, passing the column id as "columnId".
        publicColumnListAdapter.setOnAllClickListener((view, position, bean) -> {
            Intent intent = new Intent(PublicLiveRoomActivity.this, HomeColumnDetailsActivity.class);
            intent.putExtra("columnId", bean.getId());
            startActivity(intent);
        });

        //关注
        PublicLiveRoomActivity activity = PublicLiveRoomActivity.this;
        // throttleFirst lets through only the first tap in each one-second window. A quick double
        // tap therefore opens only one dialog.
        RxView.clicks(mTvFocus).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                if (QywkAppUtil.isNetworkAvailableMsg(activity, R.string.error_network)) {
                    if (TasksLocalDataSource.getLoginState()) { //已登录
                        // Following your own room is refused with a toast. The owner id is
                        // compared with the logged-in user's id.
                        if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(roomData.getRoom().getQywkUserId())) {
                            Toast.makeText(getApplicationContext(), "您不能关注自己", Toast.LENGTH_SHORT).show();
                        } else {
                            // Not followed: a confirm dialog showing the intent's avatar and name
                            // sends addAttention. Any other flag value opens the bottom sheet that
                            // sends cancelAttention.
                            if ("0".equals(isFoucs)) { //执行关注
                                AttentionDialog dialog = new AttentionDialog(PublicLiveRoomActivity.this);
                                dialog.setMessage(headImage, name);
                                dialog.setSureOnclickListener(() -> {
                                    addAttention();
                                    dialog.dismiss();
                                });
                                dialog.setNoOnclickListener(() -> dialog.dismiss());
                                dialog.show();
                            } else { //取消关注
                                // The sheet's tv_true view confirms the unfollow and tv_cancel
                                // only closes it; both close the sheet.
                                View outerView = LayoutInflater.from(PublicLiveRoomActivity.this).inflate(R.layout.dialog_bottom, null);
                                ButtomDialogView buttomDialogView = new ButtomDialogView(PublicLiveRoomActivity.this, outerView, true);
                                outerView.findViewById(R.id.tv_true).setOnClickListener(view -> {
                                    cancelAttention();
                                    buttomDialogView.dismiss();
                                });
                                outerView.findViewById(R.id.tv_cancel).setOnClickListener(view -> buttomDialogView.dismiss());
                                buttomDialogView.show();
                            }

                        }

                    } else { //去登录
                        // Guests are sent to the login guide instead of following.
                        ARouterUtil.goActivity("/login/guide");
                    }
                }
            }
        });
    }

    /**
     * 关注
     */
    final void addAttention() {
        // Sends the same six fields as cancelAttention: the current user as follower, plus the
        // room owner, brand and room id, all from roomData and the stored profile.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        requestMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        requestMap.put("qywkUserId", roomData.getRoom().getQywkUserId());
        requestMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        requestMap.put("qywkUserCollegeRoomId", roomData.getRoom().getId());
        requestMap.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        String jsonStr = JSON.toJSONString(requestMap);
        mRequest.requestWithDialog(ServiceInject.homeService.addAttention(FormUtil.transitionRequest(jsonStr)),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String bean) {
                        // On success the flag and label switch to followed, so the next tap opens
                        // the unfollow sheet.
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("关注成功");
                        isFoucs = "1";
                        mTvFocus.setText("已关注");
                        isFoucs = "1";
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the state is set back to not followed, so the next tap offers
                        // the follow dialog again.
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("关注失败，请稍后再试！");
                        isFoucs = "0";
                        mTvFocus.setText("+关注");
                    }
                }, false);
    }

    /**
     * 取消关注
     */
    final void cancelAttention() {
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        requestMap.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        requestMap.put("qywkUserId", roomData.getRoom().getQywkUserId());
        requestMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        requestMap.put("qywkUserCollegeRoomId", roomData.getRoom().getId());
        requestMap.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        String jsonStr = JSON.toJSONString(requestMap);
        mRequest.requestWithDialog(ServiceInject.homeService.cancelAttention(FormUtil.transitionRequest(jsonStr)),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String bean) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("取消关注成功！");
                        // After a successful unfollow, the next tap opens the follow dialog again.
                        isFoucs = "0";
                        mTvFocus.setText("+关注");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("取消关注失败，请稍后再试！");
                        // A failed unfollow leaves the room marked as followed.
                        isFoucs = "1";
                        mTvFocus.setText("已关注");
                    }
                }, false);
    }

    /**
     * 主播课程专栏列表
     */
    private void getColumnList() {
        // Runs after the room loads and on each swipe-up. It needs roomData because the list is
        // requested by the room owner's id.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> requestMap = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                requestMap.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                requestMap.put("tokenId", TasksLocalDataSource.getToken());
                requestMap.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            } else {
                requestMap.put("userId", TasksLocalDataSource.getTouritId());
                requestMap.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
            }
            requestMap.put("qywkUserId", roomData.getRoom().getQywkUserId());
            // Page size and number are sent as strings taken from mPageSizeBean.
            requestMap.put("pageSize", mPageSizeBean.getPageSize() + "");
            requestMap.put("pageNum", mPageSizeBean.getCurrPage() + "");
            String jsonStr = JSON.toJSONString(requestMap);
            mRequest.requestWithDialog(ServiceInject.personalService.getColumnList(FormUtil.transitionRequest(jsonStr)),
                    new OnResponseErrorListener<LiveColumnListBean>() {
                        @Override
                        public void onResponse(LiveColumnListBean bean) {
                            // The header count comes from the response's total, not from the rows
                            // loaded so far; a missing total shows 0.
                            if (TextUtils.isEmpty(bean.getCount())) {
                                mTvColumnNum.setText("专栏(0)");
                            } else {
                                mTvColumnNum.setText("专栏(" + bean.getCount() + ")");
                            }
                            // An empty first response swaps the list for the empty view. An empty
                            // later page only toasts "no data" and leaves the rows already shown.
                            if (bean.getList().size() == 0) {
                                if (isFirstReq) { //首次请求无数据

                                    mLlNoData.setVisibility(View.VISIBLE);
                                    mRvList.setVisibility(View.GONE);
                                } else { //已是最后一页
                                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                                    ToastUtils.showShort(com.lorvora.lib.R.string.no_data);
                                }
                            } else {
                                mLlNoData.setVisibility(View.GONE);
                                mRvList.setVisibility(View.VISIBLE);
                                // Page 1 replaces the adapter data and any other page appends to
                                // it; both then advance the cursor. For example, the first success
                                // loads page 1 and moves to 2, so the next swipe appends page 2
                                // and moves to 3.
                                if (1 == mPageSizeBean.getCurrPage()) {
                                    mPageSizeBean.nextPage();
                                    publicColumnListAdapter.setData(bean.getList());
                                } else {
                                    mPageSizeBean.nextPage();
                                    publicColumnListAdapter.addAll(bean.getList());
                                }
                            }
                            // Cleared after any successful response, even an empty one.
                            isFirstReq = false;
                        }

                        // Errors are ignored. The cursor does not advance, so the next swipe-up
                        // asks for the same page again.
                        @Override
                        public void onError(int code, String msg) {

                        }
                    }, false);
        }
    }

}
