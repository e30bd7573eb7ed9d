/*
 * Shows a message naming the item passed in the "dismiss" extra, and closes itself when the button
 * is tapped.
 */
package com.lorvora.module_home.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_home.R;

public class DismissalNoticeActivity extends BaseActivity {
    private TextView mTvDes;
    private Button mBtnBack;
    private String des = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_dismissal_notice;
    }

    @Override
    public void start() {
        setToolTitle("下架通知");
        // If the extra is absent this replaces the "" default with null, and the message then
        // shows "null".
        des =   getIntent().getStringExtra("dismiss");
        initView();
    }

    private void initView() {
        mTvDes = (TextView) findViewById(R.id.tv_des);
        mBtnBack = (Button) findViewById(R.id.btn_back);
        mTvDes.setText("您点击的" + des + "已下架,请返回首页重新选择");
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
