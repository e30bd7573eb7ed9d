/*
 * Shows the outcome of a ticket payment, chosen by the "resultStr" intent extra. "1" keeps the
 * layout's success state and offers the paid ticket's details. Any other value switches the text
 * and icon to the failure state. EventBus registration in start is paired with unregistration in
 * onDestroy.
 */
package com.lorvora.module_ticket.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.Constant;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_ticket.R;

import org.simple.eventbus.EventBus;

public class TicketPayResultActivity extends BaseActivity {
    private ImageView mIvPayMsg;
    private TextView mTvPayMsg;
    private TextView mTvMyMsg;
    private TextView mTvBackHome;
    /**
     * Filled from the extra in start before initView reads it, so that order in start matters.
     */
    private String resultStr = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_ticket_pay_result;
    }


    @Override
    public void start() {
        EventBus.getDefault().register(this);
        resultStr = getIntent().getStringExtra("resultStr");
        initView();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        mIvPayMsg = (ImageView) findViewById(R.id.iv_pay_msg);
        mTvPayMsg = (TextView) findViewById(R.id.tv_pay_msg);
        mTvMyMsg = (TextView) findViewById(R.id.tv_my_msg);
        mTvBackHome = (TextView) findViewById(R.id.tv_back_home);


        if (resultStr.equals("1")) {
            mTvMyMsg.setText("查看票务详情");
            mTvMyMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(TicketPayResultActivity.this, TicketTicketDetailActivity.class);
                    // The paid ticket id comes from the shared field Constant.ticket_pay_id, not
                    // from this activity's extras, so it must be set before this screen opens.
                    intent.putExtra("ticketId", Constant.ticket_pay_id);
                    TicketPayResultActivity.this.startActivity(intent);
                }
            });
            mTvBackHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap that NoDoubleClickUtil reports as a double click is ignored.
                    if (!NoDoubleClickUtil.isDoubleClick()) {
                        TicketPayResultActivity.this.finish();
                    }
                }
            });

        } else {
            mTvMyMsg.setText("重新报名");
            mTvPayMsg.setText("支付失败");
            mIvPayMsg.setImageResource(R.drawable.ic_weixin_pay_fail);
            mTvMyMsg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retrying just closes this screen, returning to whichever screen opened it.
                    TicketPayResultActivity.this.finish();
                }
            });
            mTvBackHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!NoDoubleClickUtil.isDoubleClick()) {
                        // Going home after a failure also closes any open TicketSignUpActivity and
                        // TicketApplyActivity before this screen, so back navigation skips the
                        // sign-up flow.
                        ActivityUtils.finishActivity(TicketSignUpActivity.class);
                        ActivityUtils.finishActivity(TicketApplyActivity.class);
                        TicketPayResultActivity.this.finish();
                    }
                }
            });

        }
    }

    }
