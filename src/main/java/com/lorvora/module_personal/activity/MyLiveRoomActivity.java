/*
 * Drives the screen where the signed-in user views and manages their own live room. start() binds
 * the views, sets up the column list, then fires four independent requests (room profile, account
 * balance, yesterday's earnings, first column page) and wires listeners; every request reads the
 * user's id and token from TasksLocalDataSource, and each response writes straight into the bound
 * views. onResume additionally queries for one course with status "5" to show a banner and set
 * isCanLiving. The operating button's bottom sheet reads state left by those callbacks (status,
 * studioAuth, isCanLiving, and the live id stored in TasksLocalDataSource), so what it allows
 * depends on which responses have arrived. An EventBus event tagged "refresh_to_my_liveroom"
 * resets paging and reloads the column list.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.app.AccountGetBean;
import com.lorvora.data_lib.bean.app.RoomInfoBean;
import com.lorvora.data_lib.bean.home.UserAccountBean;
import com.lorvora.data_lib.bean.personal.InsertRecordBean;
import com.lorvora.data_lib.bean.personal.LiveColumnListBean;
import com.lorvora.data_lib.bean.personal.LiveCurriculumBean;
import com.lorvora.data_lib.bean.personal.YesterdayCountWalletEarnBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.LiveColumnListAdapter;
import com.lorvora.module_personal.livingroom.activity.LivingRecordingActivity;
import com.lorvora.module_personal.livingroom.activity.LivingRoomEditCurriculumInformationActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 直播间
 */
@Route(path = "/personal/myliveroom")
public class MyLiveRoomActivity extends BaseActivity  {
    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mToolbarLayout;
    private TextView mTvLiveName;
    private ImageView mIvVipLogo;
    private LinearLayout  mLineAttention;
    private TextView mTvFans;
    private TextView mTvIncome;
    private TextView mTvVisitNum;
    private TextView mTvLoveNum;
    private TextView mTvMoney;
    private Toolbar mToolbar;
    private ImageView mIvBack;
    private TextView mTvColumnNum;
    private NestedScrollView mNestedScrollView;
    private RecyclerView mRvList;
    /**
     * Hosts the column list and supplies its load-more gesture; pull-to-refresh is turned off, so
     * paging forward is the only gesture it handles.
     */
    private SmartRefreshLayout mSrRefersh;
    /**
     * Created in setAdapter; getColumnList's callback and setListener both use it, so setAdapter
     * must run before either.
     */
    private LiveColumnListAdapter liveColumnListAdapter;

    private CircleImageView mCirHeadImg;
    private ImageView mIvVerified;
    private LinearLayout mLlNoData;
    /**
     * Paging cursor for the column list, created in initView; getColumnList sends its page size
     * and current page, advances it after each non-empty page, and the refresh event resets it.
     */
    private PageSizeBean mPageSizeBean;
    /**
     * True until the first column-list response arrives.
     */
    private boolean isFirstReq = true;
    private ImageView mIvOperating;
    private TextView tvIntrotion;
    private LinearLayout ll_living;
    private ImageView ivYyxy;
    private TextView tvFw;
    private TextView tvName;
    /**
     * Defaults to 0 until the room response sets it; only the value 1 lets the sheet's live row go
     * on to check isCanLiving.
     */
    int studioAuth;

    @Override
    public int getLayoutId() {
        // Registration happens here rather than in start(), so it occurs whenever the base class
        // asks for the layout; onDestroy undoes it so the onEvent subscriber stops receiving
        // events once the activity is gone.
        EventBus.getDefault().register(this);
        return R.layout.activity_my_live_room;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void start() {
        // Order matters: initView binds views and creates mPageSizeBean, setAdapter creates the
        // adapter, and only then can the requests' callbacks and the listeners touch them.
        initView();
        setAdapter();
        getRoomData();
        getMoneyData();
        yesterdayData();
        getColumnList();
        setListener();
    }

    private void initView() {
        mAppBar = findViewById(R.id.app_bar);
        mToolbarLayout = findViewById(R.id.toolbar_layout);
        mTvLiveName = findViewById(R.id.tv_live_name);
        mIvVipLogo = findViewById(R.id.iv_vip_logo);
        mLineAttention = findViewById(R.id.line_attention);
        mTvFans = findViewById(R.id.tv_fans);
        mTvIncome = findViewById(R.id.tv_income);
        mTvVisitNum = findViewById(R.id.tv_visit_num);
        mTvLoveNum = findViewById(R.id.tv_love_num);
        mTvMoney = findViewById(R.id.tv_money);
        mToolbar = findViewById(R.id.toolbar);
        mIvBack = findViewById(R.id.iv_back);
        mTvColumnNum = findViewById(R.id.tv_column_num);
        mNestedScrollView = findViewById(R.id.nested_scroll_view);
        mRvList = findViewById(R.id.rv_list);
        mSrRefersh = findViewById(R.id.sr_refersh);
        mCirHeadImg = findViewById(R.id.cir_head_img);
        mIvVerified = findViewById(R.id.iv_verified);
        mLlNoData = findViewById(R.id.ll_no_data);
        mPageSizeBean = new PageSizeBean();
        mIvOperating = findViewById(R.id.iv_operating);
        tvIntrotion = findViewById(R.id.tv_introtion);
        ll_living = findViewById(R.id.ll_living);
        ivYyxy = findViewById(R.id.ivYyxy);
        tvFw = findViewById(R.id.tvFw);
        tvName = findViewById(R.id.tvName);

    }

    private void setAdapter() {
        /*栏目列表*/
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(gridLayoutManager);
        mRvList.setNestedScrollingEnabled(false);

        SpaceItemDecoration spaceItemDecoration3 = new SpaceItemDecoration(3);
        mRvList.addItemDecoration(spaceItemDecoration3);

        liveColumnListAdapter = new LiveColumnListAdapter(this);
        mRvList.setAdapter(liveColumnListAdapter);

        // Refresh is disabled so only load-more paging is active.
        mSrRefersh.setEnableRefresh(false);
    }

    /**
     * 直播间数据（头像，名称，简介等）
     */
    private void getRoomData() {
        // Each request method sends only when the network check passes; otherwise
        // isNetworkAvailableMsg is given the error_network string and nothing is requested.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            // userId and qywkUserId both carry the same user id; the profile's nickname and, when
            // non-empty, head image path go along with the room query.
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("name", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            if (!TextUtils.isEmpty(TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage())) {
                map.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            }

            final String stringRequest = JSON.toJSONString(map);
            // The map is serialized to JSON and passed through FormUtil.transitionRequest before
            // being handed to the service call; every request in this activity builds its body the
            // same way.
            mRequest.requestWithDialog(ServiceInject.appService.roomData(FormUtil.transitionRequest(stringRequest)), new OnResponseErrorListener<RoomInfoBean>() {
                @Override
                public void onResponse(RoomInfoBean response) {
                    // These fields and the stored live id, name and head image are what later code
                    // relies on: toInsertRecord sends getLiveId(), and the operating sheet checks
                    // status and studioAuth.
                    studioAuth = response.getRoom().getStudioAuth();
                    TasksLocalDataSource.setLiveId(response.getRoom().getId());
                    TasksLocalDataSource.setLiveName(response.getRoom().getName());
                    TasksLocalDataSource.setLiveHeadeImage(response.getRoom().getHeadImage());
                    status = response.getRoom().getStatus();
                    // When StringUtils1.isNull rejects the intro, the text is cleared rather than
                    // left from a previous value.
                    if (!StringUtils1.isNull(response.getRoom().getIntro())) {
                        tvIntrotion.setText(response.getRoom().getIntro());
                    } else {
                        tvIntrotion.setText("");
                    }

                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .error(R.drawable.ic_app_head_image);
                    // The room's head image is stored as a path and prefixed with the image
                    // domain; a failed load shows the default head image.
                    Glide.with(MyLiveRoomActivity.this).load(TasksLocalDataSource.getImageDomain() + response.getRoom().getHeadImage()).apply(options).into(mCirHeadImg);
                    // Grade picks the badge: empty or "0" hides it, "1" shows the personal
                    // certification badge, "2" the company one; any other value leaves the badge's
                    // visibility and background as they were.
                    if (TextUtils.isEmpty(response.getRoom().getGrade())) {
                        mIvVerified.setVisibility(View.GONE);
                    } else {
                        if ("0".equals(response.getRoom().getGrade())) {
                            mIvVerified.setVisibility(View.GONE);
                        } else if ("1".equals(response.getRoom().getGrade())) {
                            mIvVerified.setVisibility(View.VISIBLE);
                            mIvVerified.setBackgroundResource(R.drawable.ic_personal_certification);
                        } else if ("2".equals(response.getRoom().getGrade())) {
                            mIvVerified.setVisibility(View.VISIBLE);
                            mIvVerified.setBackgroundResource(R.drawable.ic_company_certification);
                        }
                    }

                    mTvLiveName.setText(response.getRoom().getName());
                    // The VIP logo comes from the locally stored VIP state, not from the room
                    // response; only "1" counts as VIP.
                    if ("1".equals(TasksLocalDataSource.getVipState())) {
                        mIvVipLogo.setBackgroundResource(R.drawable.ic_vip_logo);
                    } else {
                        mIvVipLogo.setBackgroundResource(R.drawable.ic_no_vip_logo);
                    }

                    // Fan count, yesterday's visits and yesterday's new follows are formatted by
                    // QywkAppUtil.getAboutNum before display.
                    mTvFans.setText(QywkAppUtil.getAboutNum(response.getRoom().getAttentionCount()));
                    mTvVisitNum.setText(QywkAppUtil.getAboutNum(response.getCountYesterdayBrowsing()));
                    mTvLoveNum.setText(QywkAppUtil.getAboutNum(response.getYesterdayAttention()));

                }

                // Errors are ignored here, so a failed room request leaves defaults in place:
                // status stays "-1" and studioAuth stays 0.
                @Override
                public void onError(int status, String error) {

                }
            }, false);
        }
    }

    /**
     * 获取余额(总收入)
     */
    private void getMoneyData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // Unlike the other requests, this one takes the token from the personal info's tokenId
            // instead of TasksLocalDataSource.getToken().
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            final String stringRequest = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(stringRequest)), new OnResponseErrorListener<UserAccountBean>() {
                @Override
                public void onResponse(UserAccountBean response) {
                    // Income shown is total money minus wallet balance, rounded half-up to two
                    // decimals; empty strings count as zero. Example: total "120.456" and wallet
                    // "20" give 100.456, which rounds to "100.46". A non-numeric string would make
                    // the BigDecimal constructor throw.
                    BigDecimal b1 = new BigDecimal(TextUtils.isEmpty(response.getGetTotalMoney()) ? "0" : response.getGetTotalMoney());
                    BigDecimal b2 = new BigDecimal(TextUtils.isEmpty(response.getWalletAccount()) ? "0" : response.getWalletAccount());
                    String string = b1.subtract(b2).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                    if (TextUtils.isEmpty(string)) {
                        mTvIncome.setText("0");
                    } else {
                        mTvIncome.setText(string);
                    }
                }

                @Override
                public void onError(int status, String error) {

                }
            }, false);
        }
    }
    /**
     * 账户数据查询
     */
    private void accountData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            final String stringRequest = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.appService.accountData(FormUtil.transitionRequest(stringRequest)), new OnResponseErrorListener<AccountGetBean>() {
                @Override
                public void onResponse(AccountGetBean response) {
                    if (TextUtils.isEmpty(response.getCollegeAccount())) {
                        mTvIncome.setText("0");
                    } else {
                        mTvIncome.setText(response.getCollegeAccount());
                    }
                }

                @Override
                public void onError(int status, String error) {

                }
            }, false);
        }
    }

    /**
     * 获取昨日收入
     */
    private void yesterdayData() {
        // Fills mTvMoney with yesterday's earnings as a raw string, or "0" when the response
        // leaves it empty.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            final String stringRequest = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.yesterrdayEarn(FormUtil.transitionRequest(stringRequest)), new OnResponseErrorListener<YesterdayCountWalletEarnBean>() {
                @Override
                public void onResponse(YesterdayCountWalletEarnBean response) {
                    if (TextUtils.isEmpty(response.getYesterdayEarnMoney())) {
                        mTvMoney.setText("0");
                    } else {
                        mTvMoney.setText(response.getYesterdayEarnMoney());
                    }
                }

                @Override
                public void onError(int status, String error) {

                }
            }, false);
        }
    }

    /**
     * Fetches one page of columns using mPageSizeBean; the header count is shown as "专栏(n)", or
     * "专栏(0)" when the count is empty.
     */
    private void getColumnList() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

            // Page size and number are sent as strings.
            map.put("pageSize", mPageSizeBean.getPageSize() + "");
            map.put("pageNum", mPageSizeBean.getCurrPage() + "");
            final String stringRequest = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.getColumnList(FormUtil.transitionRequest(stringRequest)), new OnResponseErrorListener<LiveColumnListBean>() {
                @Override
                public void onResponse(LiveColumnListBean response) {
                    if (TextUtils.isEmpty(response.getCount())) {
                        mTvColumnNum.setText("专栏(0)");
                    } else {
                        mTvColumnNum.setText("专栏(" + response.getCount() + ")");
                    }

                    // On the first request or for page one an empty list shows the no-data
                    // placeholder. On later pages it shows a centered toast instead.
                    if (response.getList().size() == 0) {
                        if (isFirstReq || 1 == mPageSizeBean.getCurrPage()) {
                            mLlNoData.setVisibility(View.VISIBLE);
                            mRvList.setVisibility(View.GONE);
                        } else {
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(com.lorvora.lib.R.string.no_data);
                        }
                    } else {
                        mLlNoData.setVisibility(View.GONE);
                        mRvList.setVisibility(View.VISIBLE);
                        // Page one replaces the adapter's contents and later pages append; either
                        // way the cursor advances so the next load-more asks for the following
                        // page. Example: with the cursor on page 1, a non-empty reply is set as
                        // the data and the cursor moves to 2, so the next load-more requests page
                        // 2 and appends it.
                        if (1 == mPageSizeBean.getCurrPage()) {
                            /*第一页*/
                            mPageSizeBean.nextPage();
                            liveColumnListAdapter.setData(response.getList());
                        } else {
                            mPageSizeBean.nextPage();
                            liveColumnListAdapter.addAll(response.getList());
                        }
                    }

                    // This is cleared after any response, including an empty one. After that,
                    // only an empty page one brings the empty placeholder back.
                    isFirstReq = false;
                }

                @Override
                public void onError(int status, String error) {

                }
            }, false);
        }
    }

    /**
     * Set by getLiveCurriculum: true when no status-"5" course came back, false when one did; it
     * defaults to false, so creating a live is refused until that response arrives.
     */
    boolean isCanLiving;

    /**
     * Asks for at most one course (pageSize 1, pageNum 1) with status "5". A hit shows the banner
     * with that course's title, image and learner count and blocks creating a new live; no hit
     * hides the banner and allows it.
     */
    private void getLiveCurriculum() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("status", "5");
            map.put("pageSize", "1");
            map.put("pageNum", "1");
            final String stringRequest = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.getLiveCurriculum(FormUtil.transitionRequest(stringRequest)), new OnResponseErrorListener<LiveCurriculumBean>() {
                @Override
                public void onResponse(final LiveCurriculumBean data) {
                    // Only the first list entry is used; the banner's click handler captures this
                    // response, so each onResume replaces the listener with one pointing at the
                    // latest course.
                    if (data != null && data.getList() != null && data.getList().size() > 0) {
                        isCanLiving = false;
                        ll_living.setVisibility(View.VISIBLE);
                        tvName.setText(data.getList().get(0).getTitle());

                        RequestOptions options = new RequestOptions()
                                .centerCrop()
                                .error(R.drawable.ic_app_head_image);
                        Glide.with(MyLiveRoomActivity.this).load(TasksLocalDataSource.getImageDomain() + data.getList().get(0).getHeadImage()).apply(options).into(ivYyxy);

                        tvFw.setText(QywkAppUtil.getAboutNum(data.getList().get(0).getLearnNum() + ""));
                        ll_living.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // NoDoubleClickUtil filters rapid repeat taps so the recording
                                // screen is not opened twice.
                                if (!NoDoubleClickUtil.isDoubleClick()) {
                                    Intent intent = new Intent(MyLiveRoomActivity.this, LivingRecordingActivity.class);
                                    // The course id is passed as a string extra.
                                    intent.putExtra("curriculumId", data.getList().get(0).getId() + "");
                                    startActivity(intent);
                                }

                            }
                        });
                    } else {
                        isCanLiving = true;
                        ll_living.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(int status, String error) {

                }
            }, false);
        }

    }

    /**
     * Room status from the room response; until that arrives it is "-1", so the operating sheet
     * opens. Only "2" blocks it.
     */
    String status = "-1";
    /**
     * The Disposable returned by the RxView subscription is not kept, which is what this lint
     * suppression covers.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        // setEnableRefresh returns the layout, and that return value is what the load-more
        // listener is attached to.
        RefreshLayout srRefersh = mSrRefersh.setEnableRefresh(false);
        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // finishLoadmore runs right after the request is issued, so the footer stops
                // without waiting for the response; the callback updates the list when the reply
                // arrives.
                getColumnList();
                mSrRefersh.finishLoadmore();
            }
        });

        liveColumnListAdapter.setOnAllClickListener(new LiveColumnListAdapter.OnAllClickListener() {
            @Override
            public void onAllClickListener(View v, int position, LiveColumnListBean.ListBean data) {
                // Tapping any column opens its detail screen, keyed by the column's id.
                Intent intent = new Intent(MyLiveRoomActivity.this, LiveColumnDetailActivity.class);
                intent.putExtra("columnId", data.getId());
                startActivity(intent);
            }
        });

        // throttleFirst passes the first click in each one-second window and drops the rest, so
        // the sheet is not stacked by fast taps.
        RxView.clicks(mIvOperating).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // A room with status "2" only gets a centered toast; any other value, including
                // the default "-1", opens the bottom sheet.
                if(status.equals("2")){
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort("该直播间不符合规则!无法操作!");
                }else {
                    View view = LayoutInflater.from(MyLiveRoomActivity.this).inflate(R.layout.dialog_bottom_transcribe, null);
                    ButtomDialogView dialogView = new ButtomDialogView(MyLiveRoomActivity.this, view, true);
                    // This local ll_living is the row inside the inflated sheet, not the banner
                    // field of the same name.
                    LinearLayout ll_living = view.findViewById(R.id.ll_living);
                    ll_living.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Two gates apply in order: studioAuth must be 1, else a "not yet
                            // open" toast; then isCanLiving must be true, else a "cannot create"
                            // toast. The sheet is dismissed in every case.
                            if (studioAuth == 1) {
                                if (isCanLiving) {
                                    Intent intent = new Intent(MyLiveRoomActivity.this, LivingRoomEditCurriculumInformationActivity.class);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.showShort("无法创建新的直播间");
                                }
                            } else {
                                ToastUtils.showShort("此功能权限尚未开放");
                            }

                            dialogView.dismiss();
                        }
                    });

                    view.findViewById(R.id.ll_sound_recording).setOnClickListener(v -> {
                        // Recording first creates a record on the server; toInsertRecord only
                        // navigates once that request succeeds.
                        toInsertRecord();
                        dialogView.dismiss();
                    });
                    view.findViewById(R.id.ll_draft_box).setOnClickListener(v -> {
                        Intent intent = new Intent(MyLiveRoomActivity.this, MyDraftBoxActivity.class);
                        startActivity(intent);
                        dialogView.dismiss();
                    });
                    view.findViewById(R.id.ll_set_up).setOnClickListener(v -> {
                        Intent intent = new Intent(MyLiveRoomActivity.this, LiveRoomManagementActivity.class);
                        startActivity(intent);
                        dialogView.dismiss();
                    });
                    view.findViewById(R.id.iv_close).setOnClickListener(v -> dialogView.dismiss());
                    dialogView.show();
                }

            }
        });
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Creates a recording entry tied to the live id stored by getRoomData, then opens the
     * recording screen with the id the server returns.
     */
    final void toInsertRecord() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // The room id comes from TasksLocalDataSource, so it reflects whatever room response
            // was stored last.
            map.put("qywkUserCollegeRoomId", TasksLocalDataSource.getLiveId());
            final String stringRequest = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.insertRecord(FormUtil.transitionRequest(stringRequest)), new OnResponseErrorListener<InsertRecordBean>() {
                @Override
                public void onResponse(InsertRecordBean response) {
                    Intent intent = new Intent(MyLiveRoomActivity.this, RecordingNowActivity.class);
                    intent.putExtra("curriculumId", response.getId());
                    startActivity(intent);
                }

                @Override
                public void onError(int status, String error) {
                    // Unlike the other requests, a failure here is reported to the user with a
                    // retry toast.
                    ToastUtils.showShort("服务器开小差了，请重试！");
                }
            }, false);
        }
    }

    /**
     * Triggered by the "refresh_to_my_liveroom" event; the payload string is not used.
     */
    @Subscriber(tag = "refresh_to_my_liveroom")
    public void onEvent(final String isReq) {
        // Resetting the cursor before the request makes the reload fetch page one, so its result
        // replaces the list instead of appending.
        mPageSizeBean.resetNextPage();
        getColumnList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checking on every resume keeps the banner and isCanLiving current after returning
        // from other screens, for example after creating a course.
        getLiveCurriculum();

    }

}
