/*
 * Shows the user's certification state. Each onResume calls cerData, which posts the user's id and
 * token to the certification service. When the list has an entry, cerData keeps the first one in
 * cer, draws the avatar, room name and grade badge, and then chains into roomData. roomData
 * fetches the live room and uses its grade status to set the check icon, the status text and the
 * update button's visibility. cer has to be assigned before roomData runs because the failure
 * click handler forwards it.
 */
package com.lorvora.module_personal.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.app.RoomInfoBean;
import com.lorvora.data_lib.bean.personal.CertificationBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

@Route(path = "/personal/certification")
public class CertificationActivity extends BaseActivity {

    private CircleImageView mIvHead;
    private TextView mTvName,mTvStatus,mTvLeft;
    private ImageView mIvCheck,mIvStatus;
    private Button mBtnUpdate;
    /**
     * The first certification record from the latest non-empty cerData response. It is null before
     * that and is passed to CertificationFailActivity as its "fail" extra.
     */
    private CertificationBean.ListBean cer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_certification;
    }

    @Override
    public void start() {
        setToolTitle("认证");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in start means the state is fetched again whenever the user
        // comes back to this screen, for example after leaving the form opened by the update
        // button.
        cerData();
    }

    private void cerData(){
        // Without network, nothing further runs and the views keep what they already show.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)){
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            // userId and qywkUserId carry the same stored id. pageNum "1" asks for the first page,
            // and only its first item is used.
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("pageNum", "1");
            String param = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.certification(FormUtil.transitionRequest(param)),
                    new OnResponseErrorListener<CertificationBean>() {
                        @Override
                        public void onResponse(CertificationBean data) {
                            // An empty list returns early. No avatar, badge or button listener is
                            // set, and roomData is never called.
                            if (data.getList().isEmpty()) {
                                return;
                            }
                            cer = data.getList().get(0);
                            // The same options (center crop, with the default head image on load
                            // failure) are reused for the avatar and the badge.
                            RequestOptions options = new RequestOptions()
                                    .centerCrop()
                                    .error(R.drawable.ic_app_head_image);
                            //加载头像
                            Glide.with(CertificationActivity.this)
                                    .load(TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage())
                                    .apply(options)
                                    .into(mIvHead);
                            mTvName.setText("直播间名称：" + TasksLocalDataSource.getPersonalInfo().getUser().getNickname());

                            mBtnUpdate.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(CertificationActivity.this, InstructorCertificationBusinessActivity.class);
                                    startActivity(intent);
                                }
                            });
                            // The record's grade picks the badge: "1" loads the personal badge and
                            // "2" the company badge. Any other grade leaves iv_status unchanged.
                            if (cer.getGrade().equals("1")) {
                                Glide.with(CertificationActivity.this)
                                        .asBitmap()
                                        .load(R.drawable.ic_personal_certification)
                                        .apply(options)
                                        .into(mIvStatus);
                            }else if(cer.getGrade().equals("2")){
                                Glide.with(CertificationActivity.this)
                                        .asBitmap()
                                        .load(R.drawable.ic_company_certification)
                                        .apply(options)
                                        .into(mIvStatus);
                            }
                            roomData();
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    },false);
        }
    }

    /**
     * The room lookup sends the token from getToken, while cerData uses
     * getPersonalInfo().getTokenId(). It also sends the brand id, the nickname as name and, when
     * present, the head image path.
     */
    private void roomData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            map.put("name", TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
            // An empty or null head image path is left out of the JSON instead of being sent.
            if (!TextUtils.isEmpty(TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage())) {
                map.put("headImage", TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage());
            }
            String param = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.appService.roomData(FormUtil.transitionRequest(param)),
                    new OnResponseErrorListener<RoomInfoBean>() {

                        @Override
                        public void onResponse(RoomInfoBean data) {
                            RequestOptions options = new RequestOptions()
                                    .centerCrop()
                                    .error(R.drawable.ic_app_head_image);
                            // Status 2 hides the button and shows the in-certification icon.
                            // Status 3 shows the verified icon and sets the text by grade. Status
                            // 4 hides the button, shows the fail icon and makes it clickable. Any
                            // other value changes nothing.
                            int status = data.getRoom().getGradeStatus();
                            if (2 == status) {
                               mBtnUpdate.setVisibility(View.GONE);
                                Glide.with(CertificationActivity.this)
                                        .asBitmap()
                                        .load(R.drawable.ic_in_certification)
                                        .apply(options)
                                        .into(mIvCheck);
                            } else if (3 == status) {
                                //已认证
                                if (data.getRoom().getGrade().equals("1")) {
                                    // Status 3 with grade "1" shows the update button and the
                                    // personal label. Grade "2" hides the button and sets the
                                    // company label. Any other grade sets neither.
                                    mBtnUpdate.setVisibility(View.VISIBLE);
                                    mTvStatus.setText("个人认证");
                                }else if(data.getRoom().getGrade().equals("2")){
                                    mBtnUpdate.setVisibility(View.GONE);
                                    mTvStatus.setText("企业认证");
                                }
                                Glide.with(CertificationActivity.this)
                                        .asBitmap()
                                        .load(R.drawable.ic_verified)
                                        .apply(options)
                                        .into(mIvCheck);
                            } else if (4 == status) { //认证失败
                                mBtnUpdate.setVisibility(View.GONE);
                                mIvCheck.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(CertificationActivity.this, CertificationFailActivity.class);
                                        // The room's grade is forwarded, not the record's grade.
                                        // CertificationFailActivity chooses its retry screen from
                                        // that string.
                                        intent.putExtra("fail", cer);
                                        intent.putExtra("grade", data.getRoom().getGrade());
                                        startActivity(intent);
                                    }
                                });
                                Glide.with(CertificationActivity.this)
                                        .asBitmap()
                                        .load(R.drawable.ic_certification_fail)
                                        .apply(options)
                                        .into(mIvCheck);
                            }

                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    },false);
        }
    }

    /**
     * Within this class, mIvCheck gets a click handler only in the status-4 branch, and mBtnUpdate
     * gets one only after a non-empty cerData response.
     */
    private void initView() {
        mIvHead = (CircleImageView)findViewById(R.id.iv_head);
        mTvName = (TextView)findViewById(R.id.tv_name);
        mIvCheck = (ImageView)findViewById(R.id.iv_check);
        mIvStatus = (ImageView)findViewById(R.id.iv_status);
        mTvStatus = (TextView)findViewById(R.id.tv_status);
        mBtnUpdate = (Button)findViewById(R.id.btn_update);
        mTvLeft = (TextView)findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
    }
}
