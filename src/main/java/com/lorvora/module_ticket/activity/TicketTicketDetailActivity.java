/*
 * Loads one ticket and fills the detail view from a single response handler. The request sends the
 * ticket id with the user's id and token. onResponse sets the cover, title, start time, address,
 * ticket number and state text, with statusText mapping the status code to its label. A failed
 * request only shows the server's message.
 */
package com.lorvora.module_ticket.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.ticket.TicketMyTicketBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_ticket.R;

import java.util.HashMap;
import java.util.Map;

/**
 * One of the user's tickets (string extra "ticketId"), loaded with ticket.getTicketMyTicketDetail:
 * the session's cover, name, start time and address, the ticket number and its state.
 */
public class TicketTicketDetailActivity extends BaseActivity {

    private ImageView mIvCover;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvAddress;
    private TextView mTvTicketNo;
    private TextView mTvStatus;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticket_ticket_detail;
    }

    @Override
    public void start() {
        setToolTitle("门票详情");
        mIvCover = findViewById(R.id.iv_cover);
        mTvTitle = findViewById(R.id.tv_title);
        mTvTime = findViewById(R.id.tv_time);
        mTvAddress = findViewById(R.id.tv_address);
        mTvTicketNo = findViewById(R.id.tv_ticket_no);
        mTvStatus = findViewById(R.id.tv_status);
        initData();
    }

    private void initData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", getIntent().getStringExtra("ticketId"));
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mRequest.requestWithDialog(ServiceInject.ticketService.getTicketMyTicketDetail(FormUtil.transitionFormRequest(map)), new OnResponseErrorListener<TicketMyTicketBean>() {
                @Override
                public void onResponse(TicketMyTicketBean data) {
                    // Without a cover the image view stays as laid out, and no placeholder is
                    // loaded.
                    if (!StringUtils1.isNull(data.getCoverImg())) {
                        // bg_qywk is shown if the image fails to load.
                        RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
                        // A relative path gets the image domain in front; for example, "/a.jpg"
                        // becomes the domain followed by "/a.jpg". A value starting with "http" is
                        // used as it is.
                        String cover = data.getCoverImg().startsWith("http") ? data.getCoverImg()
                                : TasksLocalDataSource.getImageDomain() + data.getCoverImg();
                        Glide.with(TicketTicketDetailActivity.this).load(cover).apply(options).into(mIvCover);
                    }
                    mTvTitle.setText(data.getName());
                    // startTime is a millisecond string, parsed and formatted with
                    // Millis2StringDotAll.
                    mTvTime.setText("时间：" + QywkAppUtil.Millis2StringDotAll(Long.parseLong(data.getStartTime())));
                    mTvAddress.setText("地址：" + data.getAddress());
                    // The ticket number shown is the ticket's id.
                    mTvTicketNo.setText("票号：" + data.getId());
                    mTvStatus.setText(statusText(data.getStatus()));
                }

                @Override
                public void onError(int code, String msg) {
                    ToastUtils.showShort(msg);
                }
            }, false);
        }
    }

    /** The ticket states of the my-tickets list: 1 valid, 2 used, 3 refunded, 4 and 5 expired. */
    private static String statusText(String status) {
        // The status is compared as "1".equals(status), so a null status falls through to the last
        // branch instead of throwing.
        if ("1".equals(status)) {
            return "有效，凭此票入场";
        } else if ("2".equals(status)) {
            return "已使用";
        } else if ("3".equals(status)) {
            return "已退票";
        } else {
            // Any status other than "1", "2" or "3" shows as expired, including "4", "5", null and
            // unknown codes.
            return "已失效";
        }
    }
}
