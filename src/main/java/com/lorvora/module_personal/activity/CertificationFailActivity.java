/*
 * Shows why a certification was rejected and offers a retry. start reads the serialized record
 * from "fail" and the grade string from "grade", then shows the record's detail text and wires the
 * retry button.
 */
package com.lorvora.module_personal.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvora.data_lib.bean.personal.CertificationBean;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_personal.R;

/**
 * 认证失败
 */
public class CertificationFailActivity extends BaseActivity {

    private TextView mTvDetail,mTvLeft;
    private Button mBtnAgain;
    private CertificationBean.ListBean cer;
    private String grade;
    @Override
    public int getLayoutId() {
        return R.layout.activity_certification_fail;
    }

    @Override
    public void start() {
        setToolTitle("认证失败");
        // cer is dereferenced in setListener, so the activity must be started with the "fail"
        // extra.
        cer = (CertificationBean.ListBean)getIntent().getSerializableExtra("fail");
        grade= getIntent().getStringExtra("grade");
        initView();
        setListener();
    }

    private void setListener() {
        mTvDetail.setText(cer.getDetail());
        mBtnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新认证
                if ("0".equals(grade)) {
                    // Grade "0" opens the individual form, while "1" and "2" both open the
                    // business form. Calling equals on the constant means a null grade matches
                    // nothing instead of throwing.
                    Intent intent = new Intent(CertificationFailActivity.this, InstructorCertificationActivity.class);
                    startActivity(intent);
                } else if ("1".equals(grade)) {
                    Intent intent = new Intent(CertificationFailActivity.this, InstructorCertificationBusinessActivity.class);
                    startActivity(intent);
                } else if ("2".equals(grade)) {
                    Intent intent = new Intent(CertificationFailActivity.this, InstructorCertificationBusinessActivity.class);
                    startActivity(intent);
                }
                // finish runs on every tap, even when no branch matched and nothing was started.
                finish();
            }
        });
    }

    private void initView() {
        mTvDetail = (TextView)findViewById(R.id.tv_detail);
        mBtnAgain = (Button)findViewById(R.id.btn_again);
        mTvLeft = (TextView)findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
    }
}
