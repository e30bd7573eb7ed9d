/*
 * Lets the user pick a share style for study stats that arrive through the launching Intent, and
 * then share them. The two radio buttons only update the type field, and the share button reads
 * that field when tapped. Type "1" shares a web link with a text summary through UMShareUtil. Any
 * other type forwards day, all_study and today_study unchanged to YyShareActivity.
 */
package com.lorvora.module_study.activity;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_study.R;

public class MyStudyShareActivity extends BaseActivity {

    /**
     * Only the radio listeners write this field. It starts as "1" to match the classic button,
     * which initView checks.
     */
    private String type = "1";//1是经典  2是海报

    private TextView mTvLeft;//返回
    private RadioButton mRbClassic;//经典版
    private TextView mTvDesc;
    private RadioButton mRbPoster;//海报
    private TextView mTvShare;//分享
    /**
     * initView replaces these defaults with the Intent extras "day", "all_study" and
     * "today_study". An absent extra gives null.
     */
    private String day = "0";
    private String allStudy = "0";
    private String todayStudy = "0";

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void start() {
        setToolTitle("分享样式");
        initView();
        setOnListener();
    }

    private void initView() {
        day = getIntent().getStringExtra("day");
        allStudy = getIntent().getStringExtra("all_study");
        todayStudy = getIntent().getStringExtra("today_study");
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mRbClassic = (RadioButton) findViewById(R.id.rb_classic);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mRbPoster = (RadioButton) findViewById(R.id.rb_poster);
        mTvShare = (TextView) findViewById(R.id.tv_share);
        // This is checked before setOnListener runs, so the classic listener does not fire here,
        // and type keeps its initial "1".
        mRbClassic.setChecked(true);
        mTvDesc.setText("我在晨光课堂已累积学习了"+day+"天,总共学习了"+allStudy+"分钟");
        mTvLeft.setText("返回");
    }

    private void setOnListener() {
        mRbClassic.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                type = "1";
            }

        });
        mRbPoster.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                type = "2";
            }

        });
        mTvShare.setOnClickListener(view -> {
            if (type.equals("1")){
                // The link adds the logged-in user's id as the userId query parameter on the
                // ConstantUrl base. The description repeats the tv_desc text.
                UMShareUtil.shareWeb(this, ConstantUrl.getUrl()+ "html/audition.html?userId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId(),"我在晨光课堂已累积学习了"+day+"天,总共学习了"+allStudy+"分钟","晨光课堂学习分享","",R.drawable.ic_qywk_logo);
            }else {
                Intent intent = new Intent(MyStudyShareActivity.this, YyShareActivity.class);
                intent.putExtra("all_study",allStudy);
                intent.putExtra("today_study",todayStudy);
                intent.putExtra("day",day);
                startActivity(intent);
            }
        });
    }
}
