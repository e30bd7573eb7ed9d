/*
 * Routed promotional screen at /personal/sharemoney that shows a fixed banner image loaded with
 * Glide and offers two ways into ShareMoneyChooseActivity. start() only calls initView, which
 * binds the views, sets the toolbar title and left label, and attaches the click listeners.
 */
package com.lorvora.module_personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_personal.R;

@Route(path = "/personal/sharemoney")
public class ShareMoneyActivity extends BaseActivity {
    private ImageView ivSharePic;
    private Button btnOpenVip;
    private TextView mTvLeft;
    private ImageView ivRight;

    @Override
    public int getLayoutId() {
        return R.layout.activity_share_money;
    }

    @Override
    public void start() {
        initView();
    }

    private void initView() {
        ivSharePic = (ImageView) findViewById(R.id.iv_share_pic);
        btnOpenVip = (Button) findViewById(R.id.btn_open_vip);
        setToolTitle("推广赠奖金");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        ivRight = (ImageView) findViewById(R.id.iv_right);
        mTvLeft.setText("返回");
        ivRight.setImageResource(R.drawable.ic_notice_zf);
        Glide.with(ShareMoneyActivity.this).load(R.drawable.bg_tgzjj).into(ivSharePic);
        // The right icon and the open button start the same screen;
        // NoDoubleClickUtil.isDoubleClick filters rapid repeat taps before the intent is built.
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    Intent shIntent=new Intent(ShareMoneyActivity.this, ShareMoneyChooseActivity.class);
                    startActivity(shIntent);
                }
            }
        });
        // The same destination and the same double-tap guard as the right icon.
        btnOpenVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    Intent shIntent=new Intent(ShareMoneyActivity.this, ShareMoneyChooseActivity.class);
                    startActivity(shIntent);
                }
            }
        });
    }
}
