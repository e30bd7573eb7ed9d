/*
 * Shows one live course and decides what the viewer may do with it. Each onResume calls
 * homeCurriculumDetail, and its response is stored in curriculumDetailData. From there two request
 * chains run. The first builds the list: logged-in users go through oneDetail, which stores
 * oneDetailData, before selectCurriculumDescData; guests go straight to selectCurriculumDescData.
 * The second, getLiveOpenOrClose, chooses which of the three bottom buttons is shown and may call
 * getLiveState. The detail request must finish first, because these follow-up calls, the adapter
 * callbacks and the follow/unfollow requests all read curriculumDetailData.
 */
package com.lorvora.module_home.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.home.GetLiveUserBean;
import com.lorvora.data_lib.bean.home.GetOneLiveBean;
import com.lorvora.data_lib.bean.home.HomeColumnCommentDescBean;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.utils.CenterDialogView;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.lib.widget.CollapsingToolbarLayoutState;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpecialCharactersTextView;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.HomeCurriculumToShowPageApapter;
import com.lorvora.module_home.widget.AttentionDialog;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

/**
 * 首页-直播课程
 */
@Route(path = "/home/live_curriculum_detail_activity")
public class HomeLiveCurriculumDetailsActivity extends BaseActivity {
    /**
     * initView looks up every view reference below once. start calls initView before setListening,
     * so the listeners attached there, and the later response handlers, find these fields already
     * set.
     */
    private AppBarLayout mAppBar;
    private CollapsingToolbarLayout mToolbarLayout;
    private LinearLayout mLineTop;
    private ImageView mIvTitlePage;
    private SpecialCharactersTextView mStvTitle;
    private TextView mTvClassTime;
    private LinearLayout mLineBelongsColumns;
    private TextView mTvBelongsColumns;
    private Toolbar mToolbar;
    private ImageView mIvBack;
    private TextView mTvTopTitle;
    private LinearLayout mLineThing;
    private ImageView mIvCollection;
    private ImageView mIvShare;
    private NestedScrollView mNestedScrollView;
    private RecyclerView mRvDetail;
    private LinearLayout mLineToBottom;
    private Button mBtnReservation;
    private Button mBtnReserved;
    private Button mBtnLive;
    /**
     * Read from the "curriculumId" intent extra in start. getStringExtra returns null when the
     * extra is absent, and the null then goes into every request map. The same value is sent under
     * the keys "id", "curriculumId" and "qywkCurriculumId", and is put into the share and poster
     * links.
     */
    String curriculumId;
    /**
     * Null until the first detail response arrives. The share handler checks it for null. Every
     * other reader runs only after that response, either inside its callback chain or from a
     * listener it installs.
     */
    HomeCurriculumDetailBean curriculumDetailData;//课程详情
    /**
     * Set only by oneDetail, which only logged-in users reach. For guests it stays null when it is
     * handed to the adapter. The follow and unfollow callbacks update its attention flag so that
     * it matches the server result.
     */
    private HomeOneDetailBean oneDetailData;

    /**
     * AppBar状态
     */
    private CollapsingToolbarLayoutState state;
    /**
     * Replaced with a new instance each time selectCurriculumDescData gets a non-null response,
     * which happens again on every resume.
     */
    private HomeCurriculumToShowPageApapter homeCurriculumToShowPageApapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_live_curriculum_details;
    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }

    @Override
    public void start() {
        curriculumId = getIntent().getStringExtra("curriculumId");
        initView();
        setListening();
    }

    @Override
    protected void onResume() {
        // The detail request runs on every resume, so returning to this
        // screen reloads the course, the buttons and the list.
        super.onResume();
        homeCurriculumDetail();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mAppBar = (AppBarLayout) findViewById(R.id.app_bar);
        mToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        mLineTop = (LinearLayout) findViewById(R.id.line_top);
        mIvTitlePage = (ImageView) findViewById(R.id.iv_title_page);
        mStvTitle = (SpecialCharactersTextView) findViewById(R.id.stv_title);
        mTvClassTime = (TextView) findViewById(R.id.tv_class_time);
        mLineBelongsColumns = (LinearLayout) findViewById(R.id.line_belongs_columns);
        mTvBelongsColumns = (TextView) findViewById(R.id.tv_belongs_columns);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mLineThing = (LinearLayout) findViewById(R.id.line_thing);
        mIvCollection = (ImageView) findViewById(R.id.iv_collection);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mNestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        mRvDetail = (RecyclerView) findViewById(R.id.rv_detail);
        mLineToBottom = (LinearLayout) findViewById(R.id.line_to_bottom);
        mBtnReservation = (Button) findViewById(R.id.btn_reservation);
        mBtnReserved = (Button) findViewById(R.id.btn_reserved);
        mBtnLive = (Button) findViewById(R.id.btn_live);
    }

    //课程详情
    private void homeCurriculumDetail() {
        // If the network check fails, no request is sent, and nothing further in this chain runs:
        // no follow-up requests, no list and no button update.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> maps = new HashMap<>();
            // A logged-in user is identified by user id plus token. A guest sends only the tourist
            // id as "userId", with no token.
            if (TasksLocalDataSource.getLoginState()) {
                maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户主键
                maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());//tokenid
            } else {
                maps.put("userId", TasksLocalDataSource.getTouritId());//用户主键
            }
            maps.put("id", curriculumId);//课程主键
            // Every request in this class follows this pattern: fastjson serializes the map to a
            // JSON string, FormUtil.transitionRequest wraps it, and the result is passed to the
            // service method.
            String json = JSON.toJSONString(maps);
            // The onError body is empty. A failed detail load therefore leaves the previous screen
            // content unchanged and starts neither request chain.
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumDetail(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeCurriculumDetailBean>() {
                @Override
                public void onResponse(HomeCurriculumDetailBean data) {
                    // Stored before any branching, because oneDetail, getLiveOpenOrClose,
                    // selectCurriculumDescData and the click handlers all dereference this field
                    // later.
                    HomeLiveCurriculumDetailsActivity.this.curriculumDetailData = data;
                    // A status of "0" opens DismissalNoticeActivity with the extra "dismiss" set
                    // to "课程" and closes this screen. The return skips both the rendering and the
                    // follow-up requests.
                    if ("0".equals(data.getCurriculum().getStatus())) {
                        Intent intent = new Intent(HomeLiveCurriculumDetailsActivity.this, DismissalNoticeActivity.class);
                        intent.putExtra("dismiss", "课程");
                        startActivity(intent);
                        finish();
                        return;
                    } else {
                        //封面图片
                        RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
                        // The cover URL is the stored image domain followed by the course's
                        // headImage path. Glide center-crops the image into the header, and
                        // bg_qywk is shown if the load fails.
                        Glide.with(HomeLiveCurriculumDetailsActivity.this).load(TasksLocalDataSource.getImageDomain() + data.getCurriculum().getHeadImage()).apply(options).into(mIvTitlePage);
                        //课程标题
                        mStvTitle.setText(data.getCurriculum().getTitle());
                        // The same title also goes into the toolbar title. That view starts hidden
                        // and is made visible only by the offset listener in setListening once the
                        // app bar is fully collapsed.
                        mTvTopTitle.setText(data.getCurriculum().getTitle());
                        //开课时间
                        if (!TextUtils.isEmpty(data.getCurriculum().getStartTime())) {
                            mTvClassTime.setText("开课时间：" + QywkAppUtil.Millis2StringNYRM(Long.parseLong(data.getCurriculum().getStartTime())));
                        } else {
                            mTvClassTime.setVisibility(View.GONE);
                        }
                        //所属专栏
                        if ("0".equals(data.getCurriculum().getQywkColumnId())) {
                            mLineBelongsColumns.setVisibility(View.GONE);
                        } else {
                            mLineBelongsColumns.setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(data.getColumn().getTitle())) {
                                // The two &nbsp; entities keep the spacing after the label, which
                                // plain spaces in HTML would collapse. The column title is
                                // rendered in white.
                                mTvBelongsColumns.setText(Html.fromHtml("所属专栏:&nbsp; &nbsp; <font color=\'#FFFFFF\'>" + data.getColumn().getTitle() + "</font>"));
                            }
                        }
                        //设置跳转
                        mLineBelongsColumns.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(HomeLiveCurriculumDetailsActivity.this, HomeColumnDetailsActivity.class);
                                intent.putExtra("columnId", "" + data.getColumn().getId());
                                startActivity(intent);
                            }
                        });
                    }
                    // Logged-in users fetch the one-to-one detail first, and its response then
                    // builds the list, so the adapter receives a filled oneDetailData. Guests
                    // build the list at once, with oneDetailData still null.
                    if (TasksLocalDataSource.getLoginState()) {
                        oneDetail();
                    } else {
                        selectCurriculumDescData();
                    }
                    // Runs for guests and logged-in users alike, alongside the list chain. The
                    // button state therefore does not wait for the list to load.
                    getLiveOpenOrClose();
                }

                @Override
                public void onError(int errorId, String msg) {

                }
            }, false);
        }
    }

    //查询一对一详情
    private void oneDetail() {
        // Both "userId" and "qywkUserId" carry the current user's id. The column id and room id
        // are turned into strings by appending "". The room id comes from userCollegeRoom.getId(),
        // not from the course.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户主键
            maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());//tokenId
            maps.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//当前用户授课id
            maps.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());//当前用户品牌id
            maps.put("qywkColumnId", curriculumDetailData.getCurriculum().getQywkColumnId() + "");//专栏id
            maps.put("qywkCurriculumId", curriculumDetailData.getCurriculum().getId());//课程id
            maps.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");//授课老师的教室id
            String json = JSON.toJSONString(maps);
            mRequest.requestWithDialog(ServiceInject.homeService.homeOneDetaiData(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeOneDetailBean>() {
                @Override
                public void onResponse(HomeOneDetailBean data) {
                    // Stored before the list request starts, so the new adapter is built with this
                    // response.
                    HomeLiveCurriculumDetailsActivity.this.oneDetailData = data;
                    selectCurriculumDescData();
                }

                @Override
                public void onError(int errorId, String msg) {

                }
            }, false);
        }
    }

    //查询直播状态
    private void getLiveState() {
        // Called only when the studio status is 0. It asks for the current user's reservation
        // record for this course and uses the result to choose between the reservation and
        // reserved buttons.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户主键
            maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());//tokenId
            maps.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//当前用户授课id
            maps.put("curriculumId", curriculumId);//课程id
            String json = JSON.toJSONString(maps);
            mRequest.requestWithDialog(ServiceInject.homeService.getOne(FormUtil.transitionRequest(json)), new OnResponseErrorListener<GetOneLiveBean>() {
                @Override
                public void onResponse(GetOneLiveBean data) {
                    // Exactly one button is left visible. A null body shows only the reservation
                    // button. Any non-null body shows only the reserved button. The live button is
                    // hidden in both cases.
                    if (data == null) {
                        mBtnReservation.setVisibility(View.VISIBLE);
                        mBtnReserved.setVisibility(View.GONE);
                        mBtnLive.setVisibility(View.GONE);
                    } else {
                        mBtnReservation.setVisibility(View.GONE);
                        mBtnReserved.setVisibility(View.VISIBLE);
                        mBtnLive.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(int errorId, String msg) {

                }
            }, false);
        }
    }

    //获取直播开播与否
    private void getLiveOpenOrClose() {
        // A studio status of 0 hands over to getLiveState. A status of 1 shows the live button
        // with rules that depend on course type and VIP state. Any other status, for example 2,
        // shows "直播已结束" and closes the screen.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> maps = new HashMap<>();
            maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户主键
            maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());//tokenId
            maps.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//当前登陆人id
            // This value is the room owner's user id, read from userCollegeRoom.getQywkUserId().
            // The same value is passed as the "roomId" extra when HomeLivingRecordingActivity is
            // opened.
            maps.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
            maps.put("id", curriculumId);//课程id
            String json = JSON.toJSONString(maps);
            mRequest.requestWithDialog(ServiceInject.homeService.getLiveUser(FormUtil.transitionRequest(json)), new OnResponseErrorListener<GetLiveUserBean>() {
                @Override
                public void onResponse(GetLiveUserBean data) {
                    // How status 1 is decided, traced. For type "0", a VIP state other than "1"
                    // gets the no-VIP dialog, and "1" opens the recording screen. For type "1",
                    // VIP "1" opens the screen; otherwise isTryListenEnd true gives the end dialog
                    // and false opens the screen. Any other type opens the screen. Example: type
                    // "1", VIP "0", trial not ended, so the screen opens.
                    if (data.getStudioStatus() == 0) {//直播未开播
                        getLiveState();
                    } else if (data.getStudioStatus() == 1) {//直播开播
                        if (curriculumDetailData.getCurriculum().getCurriculumnType().equals("0")) {
                            if (!TasksLocalDataSource.getVipState().equals("1")) {
                                mBtnReservation.setVisibility(View.GONE);
                                mBtnReserved.setVisibility(View.GONE);
                                mBtnLive.setVisibility(View.VISIBLE);
                                // setOnClickListener keeps only one listener per view. The
                                // listener set on the latest resume therefore replaces any earlier
                                // one, and the button follows the latest response.
                                mBtnLive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // NoDoubleClickUtil returns true for a rapid repeat click,
                                        // so a double tap cannot open two dialogs.
                                        if (NoDoubleClickUtil.isDoubleClick()) {
                                            return;
                                        }
                                        // The dialog layout is inflated with no parent, and
                                        // CenterDialogView wraps it. The two button handlers below
                                        // capture dialogView, which is why it is declared final.
                                        View view = LayoutInflater.from(HomeLiveCurriculumDetailsActivity.this).inflate(R.layout.dialog_home_living_record_no_vip_dialog, null);
                                        final CenterDialogView dialogView = new CenterDialogView(HomeLiveCurriculumDetailsActivity.this, view, false);
                                        // Closes the dialog, then routes to the VIP page if the
                                        // user is logged in, or to the login guide if not.
                                        view.findViewById(R.id.btn_vip).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogView.dismiss();
                                                if (TasksLocalDataSource.getLoginState()) {//已登录
                                                    ARouterUtil.goActivity("/vip/qywkvip");
                                                } else {//未登录
                                                    ARouterUtil.goActivity("/login/guide");
                                                }
                                            }
                                        });
                                        // Declining closes both the dialog and this course screen,
                                        // so the user goes back to whatever screen opened it.
                                        view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                dialogView.dismiss();
                                                HomeLiveCurriculumDetailsActivity.this.finish();
                                            }
                                        });
                                        dialogView.show();
                                    }
                                });
                            } else {
                                mBtnReservation.setVisibility(View.GONE);
                                mBtnReserved.setVisibility(View.GONE);
                                mBtnLive.setVisibility(View.VISIBLE);
                                mBtnLive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (NoDoubleClickUtil.isDoubleClick()) {
                                            return;
                                        }
                                        // Opens the live player with the course id and, as
                                        // "roomId", the room owner's user id converted to a
                                        // String.
                                        Intent intent = new Intent(HomeLiveCurriculumDetailsActivity.this, HomeLivingRecordingActivity.class);
                                        intent.putExtra("curriculumId", curriculumId);
                                        intent.putExtra("roomId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
                                        startActivity(intent);
                                    }
                                });
                            }
                        } else if (curriculumDetailData.getCurriculum().getCurriculumnType().equals("1")) {
                            if (TasksLocalDataSource.getVipState().equals("1")) {
                                mBtnReservation.setVisibility(View.GONE);
                                mBtnReserved.setVisibility(View.GONE);
                                mBtnLive.setVisibility(View.VISIBLE);
                                mBtnLive.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (NoDoubleClickUtil.isDoubleClick()) {
                                            return;
                                        }
                                        Intent intent = new Intent(HomeLiveCurriculumDetailsActivity.this, HomeLivingRecordingActivity.class);
                                        intent.putExtra("curriculumId", curriculumId);
                                        intent.putExtra("roomId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
                                        startActivity(intent);
                                    }
                                });
                            } else {
                                // isTryListenEnd comes from this same live-state response. When it
                                // is true, non-VIP users get the same VIP-or-leave flow as in the
                                // type "0" branch, but with the separate "end" dialog layout.
                                if (data.isTryListenEnd()) {
                                    mBtnReservation.setVisibility(View.GONE);
                                    mBtnReserved.setVisibility(View.GONE);
                                    mBtnLive.setVisibility(View.VISIBLE);
                                    mBtnLive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (NoDoubleClickUtil.isDoubleClick()) {
                                                return;
                                            }
                                            View view = LayoutInflater.from(HomeLiveCurriculumDetailsActivity.this).inflate(R.layout.dialog_home_living_record_no_vip_end_dialog, null);
                                            final CenterDialogView dialogView = new CenterDialogView(HomeLiveCurriculumDetailsActivity.this, view, false);
                                            view.findViewById(R.id.btn_vip).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogView.dismiss();
                                                    if (TasksLocalDataSource.getLoginState()) {//已登录
                                                        ARouterUtil.goActivity("/vip/qywkvip");
                                                    } else {//未登录
                                                        ARouterUtil.goActivity("/login/guide");
                                                    }
                                                }
                                            });
                                            view.findViewById(R.id.btn_no).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    dialogView.dismiss();
                                                    HomeLiveCurriculumDetailsActivity.this.finish();
                                                }
                                            });
                                            dialogView.show();

                                        }
                                    });
                                } else {
                                    // The trial has not ended, so a non-VIP user may enter the
                                    // live room directly with the same extras as a VIP user.
                                    mBtnReservation.setVisibility(View.GONE);
                                    mBtnReserved.setVisibility(View.GONE);
                                    mBtnLive.setVisibility(View.VISIBLE);
                                    mBtnLive.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (NoDoubleClickUtil.isDoubleClick()) {
                                                return;
                                            }
                                            Intent intent = new Intent(HomeLiveCurriculumDetailsActivity.this, HomeLivingRecordingActivity.class);
                                            intent.putExtra("curriculumId", curriculumId);
                                            intent.putExtra("roomId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
                                            startActivity(intent);
                                        }
                                    });
                                }

                            }
                        } else {
                            // A course type other than "0" or "1" opens the live room with no VIP
                            // check.
                            mBtnReservation.setVisibility(View.GONE);
                            mBtnReserved.setVisibility(View.GONE);
                            mBtnLive.setVisibility(View.VISIBLE);
                            mBtnLive.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (NoDoubleClickUtil.isDoubleClick()) {
                                        return;
                                    }
                                    Intent intent = new Intent(HomeLiveCurriculumDetailsActivity.this, HomeLivingRecordingActivity.class);
                                    intent.putExtra("curriculumId", curriculumId);
                                    intent.putExtra("roomId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");
                                    startActivity(intent);
                                }
                            });
                        }
                    } else {
                        // Reached for any studio status other than 0 or 1. The toast is shown and
                        // the activity finishes, so the user cannot stay on a course whose live
                        // session is over.
                        ToastUtils.showShort("直播已结束");
                        finish();
                    }
                }

                @Override
                public void onError(int errorId, String msg) {

                }
            }, false);
        }
    }


    //查询课程
    private void selectCurriculumDescData() {
        // "courseDisplay" is fixed at "2" and "id" at "-1" on every call. Guests send the tourist
        // id instead of user id plus token. A null response builds nothing, and whatever list the
        // RecyclerView already had stays in place.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> maps = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户主键
                maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());//tokenId
            } else {
                maps.put("userId", TasksLocalDataSource.getTouritId());//用户主键
            }
            maps.put("qywkCurriculumId", curriculumId);//课程id
            maps.put("courseDisplay", "2");//课程展示模式
            maps.put("id", "-1");
            String json = JSON.toJSONString(maps);
            mRequest.requestWithDialog(ServiceInject.homeService.homeCurriculumCommentDesc(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeColumnCommentDescBean>() {
                @Override
                public void onResponse(HomeColumnCommentDescBean data) {
                    if (data != null) {
                        // The adapter gets the comment list, the course description, the whole
                        // detail bean, oneDetailData (null for guests) and this activity. A new
                        // adapter is made on each call, so the header and footer views below are
                        // inflated again as well.
                        homeCurriculumToShowPageApapter = new HomeCurriculumToShowPageApapter(data.getList(), curriculumDetailData.getCurriculum().getDescription(), curriculumDetailData,oneDetailData,HomeLiveCurriculumDetailsActivity.this);
                        // A grid with a span count of 1 in the vertical direction lays the items
                        // out as a single-column list.
                        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(HomeLiveCurriculumDetailsActivity.this, 1, GridLayoutManager.VERTICAL, false);
                        mRvDetail.setLayoutManager(gridLayoutManager);
                        mRvDetail.setAdapter(homeCurriculumToShowPageApapter);
                        // The headers and the footer are attached after setAdapter, in this order:
                        // the web view header, the title header, then the rank footer.
                        // adapterListening runs last because it registers callbacks on this new
                        // adapter instance; without it, the rebuilt list's callbacks would not be
                        // set.
                        setHeaderView(mRvDetail);
                        setHeaderTwoView(mRvDetail);
                        setFooterView(mRvDetail);
                        adapterListening();
                    }
                }

                @Override
                public void onError(int errorId, String msg) {

                }
            }, false);
        }
    }

    /**
     * 添加Head
     */
    private void setHeaderView(RecyclerView recyclerView) {
        // Inflating with the RecyclerView as parent and attachToRoot false applies the
        // RecyclerView's layout params. The adapter then decides where to place the view.
        View headerOne = LayoutInflater.from(this).inflate(R.layout.item_home_show_webview, recyclerView, false);
        homeCurriculumToShowPageApapter.setHeaderView(headerOne);
    }

    /**
     * 添加Head
     */
    private void setHeaderTwoView(RecyclerView recyclerView) {
        // The second header is inflated the same way and passed through the adapter's own
        // setmHeaderTwoView setter.
        View headerTwo = LayoutInflater.from(this).inflate(R.layout.item_home_show_title, recyclerView, false);
        homeCurriculumToShowPageApapter.setmHeaderTwoView(headerTwo);
    }


    /**
     * 添加Foot
     */
    private void setFooterView(RecyclerView recyclerView) {
        // The footer uses the item_home_show_rank layout. Taps on it reach onRankClick, which is
        // registered in adapterListening.
        View footerOne = LayoutInflater.from(this).inflate(R.layout.item_home_show_rank, recyclerView, false);
        homeCurriculumToShowPageApapter.setFooterView(footerOne);
    }

    /**
     * 详情adapter点击事件的监听
     */
    private void adapterListening() {
        //榜单的点击事件
        homeCurriculumToShowPageApapter.setOnRankClickListener(new HomeCurriculumToShowPageApapter.OnRankClickListener() {
            @Override
            public void onRankClick() {
                // The rankings screen receives the course id under the key "cId".
                Intent intent = new Intent(HomeLiveCurriculumDetailsActivity.this, InfluenceRankingsActivity.class);
                intent.putExtra("cId", curriculumDetailData.getCurriculum().getId());
                startActivity(intent);
            }
        });
        //关注的点击事件
        homeCurriculumToShowPageApapter.setOnFoucsClickListener(new HomeCurriculumToShowPageApapter.OnFoucsClickListener() {
            @Override
            public void onFoucsClick(HomeOneDetailBean data) {
                // Tracing a follow tap: with no network, nothing happens. A guest is sent to the
                // login guide. A user whose id equals the room owner's id gets a toast. Otherwise
                // an attention value of 0 opens the confirm-follow dialog, and any other value
                // opens the bottom confirm-unfollow sheet.
                if (QywkAppUtil.isNetworkAvailableMsg(HomeLiveCurriculumDetailsActivity.this, R.string.error_network)) {
                    if (TasksLocalDataSource.getLoginState()) {
                        // The current user's id is compared with the room owner's id from
                        // userCollegeRoom, using equals.
                        if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(curriculumDetailData.getUserCollegeRoom().getQywkUserId())) {
                            Toast.makeText(HomeLiveCurriculumDetailsActivity.this, "您不能关注自己", Toast.LENGTH_SHORT).show();
                        } else {
                            if (data.getIsAttention() == 0) {
                                // The dialog shows the teacher's avatar and name from the room.
                                // The request is started before the dialog is dismissed, and its
                                // result is reported later by toast and by the adapter update.
                                AttentionDialog dialog = new AttentionDialog(HomeLiveCurriculumDetailsActivity.this);
                                dialog.setMessage(curriculumDetailData.getUserCollegeRoom().getHeadImage(), curriculumDetailData.getUserCollegeRoom().getName());
                                dialog.setSureOnclickListener(new AttentionDialog.onSureOnclickListener() {
                                    @Override
                                    public void onSureClick() {
                                        addAdapterAttention();
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setNoOnclickListener(new AttentionDialog.onNoOnclickListener() {
                                    @Override
                                    public void onNoClick() {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            } else {
                                View dialogBottom = LayoutInflater.from(HomeLiveCurriculumDetailsActivity.this).inflate(R.layout.dialog_bottom, null);
                                // The third constructor argument is true here, as it is for the
                                // share sheet. tv_true confirms the unfollow and tv_cancel only
                                // closes the sheet.
                                final ButtomDialogView dialog = new ButtomDialogView(HomeLiveCurriculumDetailsActivity.this, dialogBottom, true);
                                dialogBottom.findViewById(R.id.tv_true).setOnClickListener(v -> {
                                    cancelAdapterAttention();
                                    dialog.dismiss();
                                });
                                dialogBottom.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                                    dialog.dismiss();
                                });
                                dialog.show();
                            }
                        }
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                }

            }
        });
        //查看详情的点击事件
        homeCurriculumToShowPageApapter.setOnInfoClickListener(new HomeCurriculumToShowPageApapter.OnInfoClickListener() {

            @Override
            public void onInfoClickListener(HomeCurriculumDetailBean data) {
                // The current user's id is compared with the course's qywkUserId. A match routes
                // to the user's own live room. Anyone else, guests included, opens
                // PublicLiveRoomActivity. Its avatar extra is the course's headImage, and the room
                // id is sent as a String.
                if (TasksLocalDataSource.getLoginState()) {
                    if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(data.getCurriculum().getQywkUserId())) {
                        ARouterUtil.goActivity("/personal/myliveroom");
                    } else {
                        Intent intent = new Intent(HomeLiveCurriculumDetailsActivity.this, PublicLiveRoomActivity.class);
                        intent.putExtra("qywkUserId", data.getCurriculum().getQywkUserId());
                        intent.putExtra("name", data.getUserCollegeRoom().getName());
                        intent.putExtra("headImage", data.getCurriculum().getHeadImage());
                        intent.putExtra("qywkUserCollegeRoomId", data.getUserCollegeRoom().getId() + "");
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(HomeLiveCurriculumDetailsActivity.this, PublicLiveRoomActivity.class);
                    intent.putExtra("qywkUserId", data.getCurriculum().getQywkUserId());
                    intent.putExtra("name", data.getUserCollegeRoom().getName());
                    intent.putExtra("headImage", data.getCurriculum().getHeadImage());
                    intent.putExtra("qywkUserCollegeRoomId", data.getUserCollegeRoom().getId() + "");
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * 设置监听
     */
    @SuppressLint("CheckResult")
    private void setListening() {
        // Example with a total scroll range of 300. An offset of 0 hides the toolbar title. An
        // offset of -150 enters the middle state and changes nothing when coming from expanded. An
        // offset of -300 shows the title. Scrolling back to -100 hides it again. The state checks
        // make each branch act only once per transition.
        mAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (state != CollapsingToolbarLayoutState.EXPANDED) {
                        state = CollapsingToolbarLayoutState.EXPANDED;//修改状态标记为展开
                        mTvTopTitle.setVisibility(View.GONE);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != CollapsingToolbarLayoutState.COLLAPSED) {
                        mTvTopTitle.setVisibility(View.VISIBLE);
                        state = CollapsingToolbarLayoutState.COLLAPSED;//修改状态标记为折叠
                    }
                } else {
                    if (state != CollapsingToolbarLayoutState.INTERNEDIATE) {
                        if (state == CollapsingToolbarLayoutState.COLLAPSED) {
                            mTvTopTitle.setVisibility(View.GONE);
                        }
                        state = CollapsingToolbarLayoutState.INTERNEDIATE;//修改状态标记为中间
                    }
                }
            }
        });
        //左侧按钮的点击事件
        RxView.clicks(mIvBack).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
        //分享
        RxView.clicks(mIvShare).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {//分享
            @Override
            public void accept(Object o) throws Exception {
                // Before the first detail response this handler does nothing, because the title
                // and image used in the share come from curriculumDetailData.
                if (curriculumDetailData != null) {
                    String url;
                    // Both branches build the same link. For example, a course id of 42 gives the
                    // share base followed by "curriculumDetail?id=42&directSeeding=42".
                    if (TasksLocalDataSource.getLoginState()) {//已登录
                        url = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&directSeeding=" + curriculumId;
                    } else {//未登录
                        url = ConstantUrl.getShareUrl() + "curriculumDetail?id=" + curriculumId + "&directSeeding=" + curriculumId;
                    }
                    // The share sheet layout and its line_wechat id come from the lib module's R
                    // class. The other three ids are resolved through this module's R class.
                    View shareView = LayoutInflater.from(HomeLiveCurriculumDetailsActivity.this).inflate(com.lorvora.lib.R.layout.dialog_bottom_share, null);
                    final ButtomDialogView shareDialog = new ButtomDialogView(HomeLiveCurriculumDetailsActivity.this, shareView, true);
                    final String finalUrl = url;
                    shareView.findViewById(com.lorvora.lib.R.id.line_wechat).setOnClickListener(v -> {
                        // Shares a web card with the course title, the fixed description "点击查看详情"
                        // and the cover URL built the same way as the header image, with bg_qywk
                        // passed as well. The WEIXIN_CIRCLE handler below differs only in its
                        // SHARE_MEDIA target.
                        UMShareUtil.shareCustomizeWeb(HomeLiveCurriculumDetailsActivity.this, SHARE_MEDIA.WEIXIN, finalUrl, curriculumDetailData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumDetailData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                        shareDialog.dismiss();
                    });
                    shareView.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                        UMShareUtil.shareCustomizeWeb(HomeLiveCurriculumDetailsActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, finalUrl, curriculumDetailData.getCurriculum().getTitle(), "点击查看详情", TasksLocalDataSource.getImageDomain() + curriculumDetailData.getCurriculum().getHeadImage(), R.drawable.bg_qywk);
                        shareDialog.dismiss();
                    });
                    shareView.findViewById(R.id.line_poster).setOnClickListener(v -> {
                        Bundle bundle = new Bundle();
                        // The poster link is built from the share base,
                        // "static/directSeedingCard?id=", the course id, and the current user's
                        // head image. It is passed as "url" to the invitation-card route.
                        bundle.putString("url", ConstantUrl.getShareUrl() + "static/directSeedingCard?id=" + curriculumId + "&headImage=" + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
                        ARouterUtil.goActivity("/home/base_invitation_card", bundle);
                        shareDialog.dismiss();
                    });
                    shareView.findViewById(R.id.line_cancel).setOnClickListener(v -> shareDialog.dismiss());
                    shareDialog.show();
                }
            }
        });
        // Sends a reservation for the current user and course. On success it shows a centered
        // toast and switches to the reserved button, the same layout getLiveState uses for a
        // non-null record. On failure it shows the server's message centered and leaves the
        // buttons unchanged.
        mBtnReservation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtil.isDoubleClick()) {
                    return;
                }
                Map<String, Object> maps = new HashMap<>();
                maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户主键
                maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());//tokenId
                maps.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//当前用户授课id
                maps.put("curriculumId", curriculumId);//课程id
                String json = JSON.toJSONString(maps);
                mRequest.requestWithDialog(ServiceInject.homeService.insertLivestate(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // setGravity is called before each showShort so that this toast appears
                        // centered on screen.
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort("预约成功");
                        mBtnReservation.setVisibility(View.GONE);
                        mBtnReserved.setVisibility(View.VISIBLE);
                        mBtnLive.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(int errorId, String msg) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort(msg);
                    }
                }, false);
            }
        });
    }

    /**
     * 添加关注
     */
    final void addAdapterAttention() {
        // Reached only from the follow dialog, after the login and self-follow checks. The teacher
        // is identified by the room owner's user id and the room id, and the current user's id is
        // sent as both "userId" and "followerQywkUserId".
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户主键
        maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());//tokenId
        maps.put("qywkUserId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");//授课老师的用户id
        maps.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());//当前用户品牌id
        maps.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");//授课老师的教室id
        maps.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//当前用户授课id
        String json = JSON.toJSONString(maps);
        mRequest.requestWithDialog(ServiceInject.homeService.addAttention(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String data) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("关注成功");
                // The local flag and the adapter are both set to 1 so that the next follow tap
                // takes the unfollow path.
                oneDetailData.setIsAttention(1);
                homeCurriculumToShowPageApapter.setFoucsData(1);
            }

            @Override
            public void onError(int errorId, String msg) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("关注失败，请稍后再试！");
                // On failure the flag is put back to 0. The local bean and the adapter then still
                // agree that the user is not following, and the next tap offers to follow again.
                oneDetailData.setIsAttention(0);
                homeCurriculumToShowPageApapter.setFoucsData(0);
            }
        }, false);
    }

    /**
     * 取消关注
     */
    final void cancelAdapterAttention() {
        // Sends the same fields as addAdapterAttention, but to the cancel endpoint. Success sets
        // the attention flag to 0 and failure puts it back to 1, keeping the local bean and the
        // adapter in step with the server.
        Map<String, Object> maps = new HashMap<>();
        maps.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户主键
        maps.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());//tokenId
        maps.put("qywkUserId", curriculumDetailData.getUserCollegeRoom().getQywkUserId() + "");//授课老师的用户id
        maps.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());//当前用户品牌id
        maps.put("qywkUserCollegeRoomId", curriculumDetailData.getUserCollegeRoom().getId() + "");//授课老师的教室id
        maps.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//当前用户授课id
        String json = JSON.toJSONString(maps);
        mRequest.requestWithDialog(ServiceInject.homeService.cancelAttention(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String data) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注成功！");
                oneDetailData.setIsAttention(0);
                homeCurriculumToShowPageApapter.setFoucsData(0);
            }

            @Override
            public void onError(int errorId, String msg) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注失败，请稍后再试！");
                oneDetailData.setIsAttention(1);
                homeCurriculumToShowPageApapter.setFoucsData(1);
            }
        }, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default EventBus instance after the base class has
        // finished its own destruction.
        EventBus.getDefault().unregister(this);
    }
}
