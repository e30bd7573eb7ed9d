/*
 * Shows the detail page for one ticketed event. The event id and a status code arrive through the
 * launching Intent. The status picks the sign-up button's look and action, and a single request by
 * event id fills in the cover, times, price, address, sponsor and picture list. The response is
 * kept in ticketApplyData, which the throttled share handler reads, so sharing works only after
 * that request has succeeded. start runs initView before setListener because the listeners attach
 * to views that initView looks up.
 */
package com.lorvora.module_ticket.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.ticket.TicketApplyBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_ticket.R;
import com.lorvora.module_ticket.adapter.TicketHomePicListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class TicketApplyActivity extends BaseActivity {
    private ImageView iv_right;
    private ImageView mIvCover;
    private TextView tv_title_station;
    private TextView mTvTime;
    private TextView mTvPrice;
    private TextView mTvAppendNum;
    private TextView mTvData;
    private TextView mTvAddress;
    private TextView mTvDetailAddress;
    private TextView mTvEnterDetailAddress;
    private TextView mTvMaster;
    private TextView mTvTicket;
    private LinearLayout mLineToBottom;
    private LinearLayout mLlKf;
    private ImageView mIvCustomerService;
    private TextView mTvMyMsg;
    private RecyclerView mRvList;
    private NestedScrollView mNsR;
    /**
     * Holds the last successful response; it stays null until onResponse runs, and the share
     * handler checks for that.
     */
    private TicketApplyBean ticketApplyData;

    private TicketHomePicListAdapter ticketHomePicListAdapter;
    /**
     * Status code from the launching Intent, as initView uses it: "1" open for sign-up, "2" sold
     * out, "3" sign-up ended.
     */
    private String status;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticket_apply;
    }

    @Override
    public void start() {
        initView();
        setListener();
    }

    private void initView() {
        mIvCover = findViewById(R.id.iv_cover);
        iv_right = findViewById(R.id.iv_right);
        tv_title_station = findViewById(R.id.tv_title_station);
        mTvTime = findViewById(R.id.tv_time);
        mTvPrice = findViewById(R.id.tv_price);
        mTvAppendNum = findViewById(R.id.tv_append_num);
        mTvData = findViewById(R.id.tv_data);
        mTvAddress = findViewById(R.id.tv_address);
        mTvDetailAddress = findViewById(R.id.tv_detail_address);
        mTvEnterDetailAddress = findViewById(R.id.tv_enter_detail_address);
        mTvMaster = findViewById(R.id.tv_master);
        mTvTicket = findViewById(R.id.tv_ticket);
        mLineToBottom = findViewById(R.id.line_to_bottom);
        mLlKf = findViewById(R.id.ll_kf);
        mIvCustomerService = findViewById(R.id.iv_customer_service);
        mTvMyMsg = findViewById(R.id.tv_my_msg);
        mRvList = findViewById(R.id.rv_list);
        mNsR = findViewById(R.id.ns_r);
        // Nested scrolling is turned off so the single-column list does not take scroll gestures
        // from the enclosing NestedScrollView.
        final FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 1, RecyclerView.VERTICAL, false);
        mRvList.setLayoutManager(manager);
        mRvList.setNestedScrollingEnabled(false);
        status = getIntent().getStringExtra("status");
        // Any status other than the three handled codes leaves the button with its layout
        // defaults. Only status "1" attaches a click action.
        if (status.equals("1")) {//可报名
            mTvMyMsg.setBackground(getResources().getDrawable(R.drawable.bg_vip_full_mix));
            mTvMyMsg.setText("立即报名");
            mTvMyMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NoDoubleClickUtil filters rapid repeat taps so that one tap opens one
                    // sign-up screen; the event id is passed on unchanged.
                    if (!NoDoubleClickUtil.isDoubleClick()){
                        Intent intent=new Intent(TicketApplyActivity.this,TicketSignUpActivity.class);
                        intent.putExtra("eventId", getIntent().getStringExtra("eventId"));
                        startActivity(intent);
                    }
                }
            });
        } else if (status.equals("2")) {//已售罄
            mTvMyMsg.setBackground(getResources().getDrawable(R.drawable.bg_gray_ticket));
            mTvMyMsg.setText("已售罄");
        } else if (status.equals("3")) {//报名结束
            mTvMyMsg.setBackground(getResources().getDrawable(R.drawable.bg_gray_ticket));
            mTvMyMsg.setText("报名结束");
        }
        // The share icon shows at once, but tapping it before the data arrives only shows a wait
        // message (see setListener).
        iv_right.setVisibility(View.VISIBLE);
        iv_right.setImageDrawable(getResources().getDrawable(R.drawable.ic_share_black));
        // initData runs last, after the views it writes into have been found.
        initData();
    }

    private void initData() {
        // No request is sent when the network check fails, so the page keeps its layout defaults
        // and sharing stays unavailable.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", getIntent().getStringExtra("eventId"));
            // The single form field id carries the event id from the Intent; FormUtil turns the
            // map into the request body for getTicketApplyList.
            mRequest.requestWithDialog(ServiceInject.ticketService.getTicketApplyList(FormUtil.transitionFormRequest(map)), new OnResponseErrorListener<TicketApplyBean>() {
                @Override
                public void onResponse(TicketApplyBean data) {
                    // The response is stored first, so the share handler can use it even if a
                    // later line in this callback throws.
                    ticketApplyData=data;//分享数据
                    setToolTitle(data.getCityName());//设置当前城市
                    final RequestOptions options = new RequestOptions().centerCrop()
                            .error(R.drawable.bg_qywk);
                    // Absolute URLs load as given; any other value is treated as a relative path,
                    // so "/img/a.jpg" becomes the image domain plus "/img/a.jpg". If loading
                    // fails, bg_qywk is shown instead.
                    if (data.getCoverImg().startsWith("http")) {
                        Glide.with(TicketApplyActivity.this).load(data.getCoverImg()).apply(options).into(mIvCover);
                    } else {
                        Glide.with(TicketApplyActivity.this).load(TasksLocalDataSource.getImageDomain() + data.getCoverImg()).apply(options).into(mIvCover);
                    }
                    tv_title_station.setText(data.getName());
                    // Times arrive as millisecond strings and go through Long.parseLong before
                    // formatting, so a non-numeric value throws NumberFormatException here.
                    mTvTime.setText(QywkAppUtil.Millis2StringDot(Long.parseLong(data.getStartTime())));//时间
                    mTvPrice.setText("¥" + data.getTicketPrice());//票价
                    // The enrollment line is written only when a count is present; otherwise
                    // mTvAppendNum keeps its layout text.
                    if (!StringUtils1.isNull(data.getSiteEnrollCounts())){//已有报名人数 如果有
                        mTvAppendNum.setText("已有" + QywkAppUtil.getAboutNum(data.getSiteEnrollCounts()) + "人报名参加");
                    }
                    // The date range is the start and end times, formatted the same way and joined
                    // with a hyphen.
                    mTvData.setText(QywkAppUtil.Millis2StringDot(Long.parseLong(data.getStartTime()))+"-"+QywkAppUtil.Millis2StringDot(Long.parseLong(data.getEndTime())));//时间
                    mTvAddress.setText(data.getAddress());//地址
                    mTvDetailAddress.setText(data.getLandmark());//详细地址
                    mTvEnterDetailAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!NoDoubleClickUtil.isDoubleClick()){
                                Intent intent=new Intent(TicketApplyActivity.this,TicketHotalDetailActivity.class);
                                // Concatenating with an empty string passes the hotel id as a
                                // String extra, whatever its declared type.
                                intent.putExtra("hotelId",""+data.getHotelId());
                                startActivity(intent);
                            }
                        }
                    });
                    mTvMaster.setText("主办方：" + data.getSponsor());//主办方
                    mTvTicket.setText("票务信息：" + data.getCityName() + "门票：" + data.getTicketPrice());//票务信息
                    // The picture adapter is created only when the detail value is present;
                    // otherwise the list has no adapter and shows nothing.
                    if (!StringUtils1.isNull(data.getObjectDetail().getObjectValue())) {
                        ticketHomePicListAdapter = new TicketHomePicListAdapter(getPersons(data.getObjectDetail().getObjectValue()), TicketApplyActivity.this);//底部图文详情
                        mRvList.setAdapter(ticketHomePicListAdapter);
                    }


                }

                @Override
                public void onError(int code, String msg) {
                    // A failure only shows the server message; the views and ticketApplyData stay
                    // as they were.
                    ToastUtils.showShort(msg);
                }
            }, false);

        }
    }
    /**
     * Parses a JSON array of strings into a list, so ["a.jpg","b.jpg"] gives two entries. If
     * parsing fails, the error is logged and the entries read before the failure are returned.
     * Malformed input therefore yields an empty or partial list, never null.
     */
    public List<String> getPersons(String jsonImage){
        List<String> list = new ArrayList<>();
        try{
            JSONArray array = new JSONArray(jsonImage);
            for (int j = 0; j < array.length(); j++) {
                list.add(array.getString(j));
            }
        }catch (Exception e){
            e.printStackTrace();
            Log.e("sfsaf--",e.toString());
        }
        return list;
    }

    @SuppressLint("CheckResult")
    private void setListener() {
        // throttleFirst lets the first click in each one-second window through and drops the rest.
        // Logged-out users go to the login guide route; for logged-in users this click does
        // nothing.
        RxView.clicks(mLlKf).throttleFirst(1, TimeUnit.SECONDS).subscribe(obj -> {
            if (!TasksLocalDataSource.getLoginState()) {
                ARouterUtil.goActivity("/login/guide");
            }
        });
        //分享
        RxView.clicks(iv_right).throttleFirst(1, TimeUnit.SECONDS).subscribe(obj -> {
            // ticketApplyData stays null until the first successful response.
            if (ticketApplyData!=null){
                // For event id 42, the link is the share base URL followed by
                // "activity/cities_enter_for?id=42".
                String shareUrl = ConstantUrl.getShareUrl() + "activity/cities_enter_for?id="+getIntent().getStringExtra("eventId");//分享地址
                final View view1 = LayoutInflater.from(TicketApplyActivity.this).inflate(com.lorvora.lib.R.layout.dialog_bottom_share_wx, null);
                ButtomDialogView buttomDialogView = new ButtomDialogView(TicketApplyActivity.this, view1, true);
                // Both share targets use the same link, title and cover image and differ only in
                // description. Each option, cancel included, dismisses the dialog.
                view1.findViewById(com.lorvora.lib.R.id.line_wechat).setOnClickListener(v -> {
                    UMShareUtil.shareCustomizeWeb(TicketApplyActivity.this, SHARE_MEDIA.WEIXIN,
                            shareUrl,
                            ticketApplyData.getName(),"破局之战,星火燎原", TasksLocalDataSource.getImageDomain() + ticketApplyData.getCoverImg(), R.drawable.bg_qywk);
                    buttomDialogView.dismiss();
                });
                view1.findViewById(R.id.line_wxcircle).setOnClickListener(v -> {
                    UMShareUtil.shareCustomizeWeb(TicketApplyActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, shareUrl,
                            ticketApplyData.getName(),"点击查看详情", TasksLocalDataSource.getImageDomain() + ticketApplyData.getCoverImg(), R.drawable.bg_qywk);
                    buttomDialogView.dismiss();
                });
                view1.findViewById(R.id.line_cancel).setOnClickListener(v -> {
                    buttomDialogView.dismiss();
                });

                buttomDialogView.show();
            }else {
                ToastUtils.showShort("数据未加载完毕无法分享,请耐心等待");
            }
        });
    }
}
