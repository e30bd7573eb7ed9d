/*
 * Displays the details of one complaint passed in by the caller, filling each text view with a
 * labelled field. The entry arrives as a serializable extra under "columnEntity", the key
 * MyComplaintActivity uses when it opens this screen. Everything is read and shown once in
 * initView; after that, only the back button reacts to input.
 */
package com.lorvora.module_home.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvora.data_lib.bean.home.ComplainListBean;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

/**
 * 描述：  投诉处理详情
 */
public class MyComplainDetailActivity extends BaseActivity {
    private TextView mTvLeft;
    private TextView tvKind,tvObj,tvContent,tvTime,tvState,tvDeltime,tvComment;
    private Button btnBack;
    private ComplainListBean.ListBean complainEntity;
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_complain_detail;
    }

    @Override
    public void start() {
        initView();
    }

    private void initView() {
        setToolTitle("投诉处理详情");
        mTvLeft= (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        tvKind= (TextView) findViewById(R.id.tv_kind);
        tvObj= (TextView) findViewById(R.id.tv_obj);
        tvContent= (TextView) findViewById(R.id.tv_content);
        tvTime= (TextView) findViewById(R.id.tv_time);
        tvState= (TextView) findViewById(R.id.tv_state);
        tvDeltime= (TextView) findViewById(R.id.tv_deltime);
        tvComment= (TextView) findViewById(R.id.tv_comment);
        btnBack= (Button) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The extra is required: if it is absent the cast yields null and the first getter call
        // throws.
        complainEntity= (ComplainListBean.ListBean) getIntent().getSerializableExtra("columnEntity");
        tvKind.setText("反馈类型："+complainEntity.getCategory());
        tvObj.setText("反馈对象："+complainEntity.getName());
        tvContent.setText("反馈内容："+complainEntity.getContent());
        // The value is turned into a long and formatted by Millis2StringZNYR as a millisecond
        // time.
        tvTime.setText("反馈时间："+QywkAppUtil.Millis2StringZNYR(Long.valueOf(complainEntity.getCreateTime())));
        // Status 1 and 2 get their own labels, and any other value is shown as finished.
        if(complainEntity.getStatus()==1){
            tvState.setText("处理状态：尚未处理!");
        }else  if(complainEntity.getStatus()==2){
            tvState.setText("处理状态：处理中!");
        }else{
            tvState.setText("处理状态：处理完毕!");
        }
        // Unlike the other fields, the handling time is shown without a label prefix.
        tvDeltime.setText(QywkAppUtil.Millis2StringZNYR(Long.valueOf(complainEntity.getDealTime())));
        tvComment.setText("备注:"+complainEntity.getDealDetail());
    }
}
