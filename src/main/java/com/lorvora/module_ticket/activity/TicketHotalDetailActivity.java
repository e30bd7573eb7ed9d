/*
 * Shows details of one hotel chosen by the "hotelId" intent extra. start binds the views and, if a
 * network is available, requests that hotel. The response fills the cover image, the name, the
 * labelled address, star rating and phone fields, and a multi-line remark.
 */
package com.lorvora.module_ticket.activity;

import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.ticket.TicketHotelBean;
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

public class TicketHotalDetailActivity extends BaseActivity {

    private ImageView mIvHotal;
    private TextView mTvName;
    private TextView mTvDetailAddress;
    private TextView mTvStar;
    private TextView mTvPhone;
    private TextView mTvLines;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticket_hotal_detail;
    }


    @Override
    public void start() {
        initView();
    }

    private void initView() {
        setToolTitle("酒店信息");
        mIvHotal = (ImageView) findViewById(R.id.iv_hotal);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvDetailAddress = (TextView) findViewById(R.id.tv_detail_address);
        mTvStar = (TextView) findViewById(R.id.tv_star);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvLines = (TextView) findViewById(R.id.tv_lines);
        initData();
    }

    private void initData() {
        // Without a network the helper shows error_network and no request is made, so the views
        // stay empty.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> paramsFormMap = new HashMap<>();
            paramsFormMap.put("id",getIntent().getStringExtra("hotelId"));
            mRequest.requestWithDialog(ServiceInject.ticketService.getTicketHotel(FormUtil.transitionFormRequest(paramsFormMap))
                    , new OnResponseErrorListener<TicketHotelBean>() {
                        @Override
                        public void onResponse(TicketHotelBean response) {
                            RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
                            // No image is loaded when StringUtils1.isNull reports the cover as
                            // null. Values starting with "http" load directly, other paths get the
                            // image domain prefixed, and a failed load shows bg_qywk.
                            if (!StringUtils1.isNull(response.getCoverImg())) {
                                if (response.getCoverImg().startsWith("http"))
                                    Glide.with(TicketHotalDetailActivity.this).load(response.getCoverImg()).apply(options).into(mIvHotal);
                                else
                                    Glide.with(TicketHotalDetailActivity.this).load(TasksLocalDataSource.getImageDomain() + response.getCoverImg()).apply(options).into(mIvHotal);
                            }
                            mTvName.setText(response.getName());
                            // Address, stars and phone get fixed labels prepended. Java string
                            // concatenation turns a null value into the text "null" after the
                            // label.
                            mTvDetailAddress.setText("详细地址："+response.getAddress());
                            mTvStar.setText("星级："+response.getStars());
                            mTvPhone.setText("联系电话："+response.getContactInfo());
                            // A null remark shows empty text. Otherwise each '&' becomes a line
                            // break, so "A&B" shows as two lines.
                            mTvLines.setText(response.getRemark() == null ? "" : response.getRemark().replace("&", "\n"));
                        }

                        @Override
                        public void onError(int code, String error) {
                            // Request errors only show a toast.
                            ToastUtils.showShort(error);
                        }
                    } ,false);
        }
    }


}
