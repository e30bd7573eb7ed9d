/*
 * Confirms a granted VIP trial by showing the user's avatar, nickname, the trial length passed in
 * the vipday extra, and the membership dates and status fetched from the isQywkVip service. start
 * registers with EventBus, reads the trial day count, binds the views and the back-button handler.
 * onResume then calls getVipData every time the screen comes to the front, so the display and the
 * stored VIP state are refreshed on each return. getVipData writes the returned status and expiry
 * into TasksLocalDataSource before filling the views, so anything reading that store afterwards
 * sees the new state.
 */
package com.lorvora.module_vip.activity;

import android.annotation.SuppressLint;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.vip.IsQywkVipBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_vip.R;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class VipGetSuccessActivity extends BaseActivity {

    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mBtnBack;
    private TextView mTvVipTime;
    private TextView mTvVipDes;
    private TextView mTvVipStartTime;
    private TextView mTvVipEndTime;
    private TextView mTvVipInfo;
    /**
     * Trial length in days from the launching intent; 0 when the vipday extra is absent, which
     * makes the displayed start date equal the end date.
     */
    private int mVipDay = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_vip_get_success;
    }

    @Override
    public void start() {
        // Registration here is paired with unregister in onDestroy, so the activity does not stay
        // registered after it is destroyed.
        EventBus.getDefault().register(this);
        mVipDay = getIntent().getExtras().getInt("vipday", 0);
        initView();
        setListener();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        getVipData();
    }

    private void initView() {
        // Views are looked up through mView rather than the activity's own findViewById, so mView
        // must already hold the inflated layout when start runs.
        mIvHead = (ImageView) mView.findViewById(R.id.iv_head);
        mTvName = (TextView) mView.findViewById(R.id.tv_name);
        mTvVipTime = (TextView) mView.findViewById(R.id.tv_vip_time);
        mTvVipDes = (TextView) mView.findViewById(R.id.tv_vip_des);
        mTvVipStartTime = (TextView) mView.findViewById(R.id.tv_vip_start_time);
        mTvVipEndTime = (TextView) mView.findViewById(R.id.tv_vip_end_time);
        mBtnBack = (TextView) mView.findViewById(R.id.btn_back);
        mTvVipInfo = (TextView) mView.findViewById(R.id.tv_vip_info);
    }

    /**
     * The Disposable returned by subscribe is not stored, which is the result the CheckResult lint
     * check would flag; each click on the back button finishes the activity.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        RxView.clicks(mBtnBack)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        finish();
                    }
                });
    }

    /**
     * 刷新vip数据
     */
    private void getVipData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map map = new HashMap<>();
            // This request reads the logged-in user's personal info with no guest branch, so a
            // logged-in user is assumed; the same user id fills both userId and qywkUserId, and
            // the token comes from getToken.
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户id
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());//用户id
            map.put("tokenId", TasksLocalDataSource.getToken());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());

            String string = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.vipService.isQywkVip(FormUtil.transitionRequest(string)),
                    new OnResponseErrorListener<IsQywkVipBean>() {
                        @Override
                        public void onResponse(IsQywkVipBean isQywkVipBean) {
                            if (isQywkVipBean != null) {
                                //设置会员状态 0 未购买会员 1 是会员  2是会员过期
                                if ("1".equals(isQywkVipBean.getStatus())) {
                                    TasksLocalDataSource.setVipState("1");
                                    TasksLocalDataSource.setVipTime(isQywkVipBean.getExpireTime());
                                } else {
                                    TasksLocalDataSource.setVipState(isQywkVipBean.getStatus());
                                }
                                // The VIP type is set to the same status string as the state in
                                // every branch.
                                TasksLocalDataSource.setVipType(isQywkVipBean.getStatus());
                                RequestOptions options = new RequestOptions()
                                        .centerCrop()
                                        .error(R.drawable.ic_app_head_image);
                                // The avatar URL is the stored image domain with the user's head
                                // image path appended; the image is center-cropped, and
                                // ic_app_head_image is shown if loading fails.
                                Glide.with(VipGetSuccessActivity.this)
                                        .asBitmap()
                                        .load(TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage())
                                        .apply(options)
                                        .into(mIvHead);
                                mTvName.setText(TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
                                // The start date is the expiry (milliseconds) minus the trial
                                // days; for example, 7 days subtracts 7 * 86400000. expireTime
                                // must be numeric for every status, since both dates are parsed
                                // before the status branch.
                                mTvVipStartTime.setText(QywkAppUtil.Millis2StringNYR2((Long.parseLong(isQywkVipBean.getExpireTime()) - mVipDay * 24 * 60 * 60 * 1000L)));
                                mTvVipEndTime.setText(QywkAppUtil.Millis2StringNYR2((Long.parseLong(isQywkVipBean.getExpireTime()))));
                                // The trial message uses mVipDay from the intent, not a value from
                                // the response.
                                mTvVipInfo.setText("恭喜你，获取" + mVipDay + "天会员试用资格!");
                                // Status chooses the summary: 0 shows a not-yet-opened message
                                // with a zero-day count, 1 shows the formatted expiry date and the
                                // days held, 2 shows an expired message and the days held; any
                                // other status leaves both views unchanged.
                                if ("0".equals(isQywkVipBean.getStatus())) {
                                    mTvVipDes.setText("暂未开通");
                                    mTvVipTime.setText("已试用0天");
                                } else if ("1".equals(isQywkVipBean.getStatus())) {
                                    // The expiry here is formatted with Millis2StringNYR, while
                                    // the start and end dates above use Millis2StringNYR2.
                                    mTvVipDes.setText(QywkAppUtil.Millis2StringNYR(Long.parseLong(isQywkVipBean.getExpireTime())) + "到期");
                                    mTvVipTime.setText("已开通" + isQywkVipBean.getHasvipTime() + "天");
                                } else if ("2".equals(isQywkVipBean.getStatus())) {
                                    mTvVipDes.setText("会员已到期");
                                    mTvVipTime.setText("已开通" + isQywkVipBean.getHasvipTime() + "天");
                                }
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // Errors only surface as a toast of the server message; the views keep
                            // whatever they showed before.
                            ToastUtils.showShort(msg);
                        }
                    }
                    , false);
        }
    }

}
