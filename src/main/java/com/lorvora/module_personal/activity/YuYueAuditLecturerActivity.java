/*
 * Static result page for a lecturer application. The "audit_success" boolean extra, false when
 * absent, decides which of two step icons is highlighted and whether the status text reads
 * approved or submitted. start() reads the extra before initView because initView branches on it.
 * The back icon and the acknowledge button both just finish the activity.
 */
package com.lorvora.module_personal.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvora.lib.base.BaseActivity;
import com.lorvora.module_personal.R;

public class YuYueAuditLecturerActivity extends BaseActivity {

    private ImageView ivBack;
    private ImageView ivStartAudit;
    private ImageView ivEndAudit;
    private TextView tvAuditInfo;
    private Button btnAgree;
    /**
     * The false default is overwritten in initData before initView reads it.
     */
    private Boolean mAuditSuccess = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yu_yue_audit_lecturer;
    }

    @Override
    public void start() {
        initData();
        initView();
        setListener();
    }

    private void initData() {
        mAuditSuccess = getIntent().getBooleanExtra("audit_success",false);
    }

    private void initView() {
        //返回
        ivBack = (ImageView) findViewById(R.id.iv_back);
        //我知道了
        btnAgree = (Button) findViewById(R.id.btn_agree);
        //提交申请
        ivStartAudit = (ImageView) findViewById(R.id.iv_start_audit);
        //审核结果
        ivEndAudit = (ImageView) findViewById(R.id.iv_end_audit);
        //审核成功 or 提交成功
        tvAuditInfo = (TextView) findViewById(R.id.tv_audit_info);
        // Success highlights the end step and dims the start step; otherwise the two drawables are
        // swapped, so exactly one step is highlighted either way.
        if(mAuditSuccess){
            ivStartAudit.setImageResource(R.drawable.ic_lecturer_fqsq_un);
            ivEndAudit.setImageResource(R.drawable.ic_lecturer_fqsq);
            tvAuditInfo.setText("审核成功");
        }else {
            ivStartAudit.setImageResource(R.drawable.ic_lecturer_fqsq);
            ivEndAudit.setImageResource(R.drawable.ic_lecturer_fqsq_un);
            tvAuditInfo.setText("提交成功");
        }
    }


    private void setListener(){
        //返回键
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 我知道了
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
