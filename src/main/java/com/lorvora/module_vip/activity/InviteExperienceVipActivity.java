/*
 * Reads activeId and status from the intent once in start and derives the view state from them:
 * the status text, whether the invite button is enabled, whether the invited block is visible, and
 * whether the rule is requested. The invited count is reloaded in onResume and cached in
 * mInvitedQty. The records button forwards that count to InvoitRecordPayHistoryActivity together
 * with activeId. Both requests start from the user parameters built by userParams.
 */
package com.lorvora.module_vip.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.bean.app.CurrentOnlineActivityBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_vip.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀好友领会员: opened from the member page's invite block while there is nothing to draw yet.
 * Extras: activeId (String, "0" when no activity is online) and status (int: 0 not started,
 * 1 running, 2 ended, 3 already drawn or no activity). Shows the activity's state and rule and how
 * many friends the user has invited to it, shares the invite link while it runs, and opens the
 * activity's invite records.
 */
public class InviteExperienceVipActivity extends BaseActivity {

    private TextView mTvStatus;
    private TextView mTvRule;
    private TextView mTvInvitedNum;
    private TextView mTvInviteRecord;
    private Button mBtnInvite;

    /**
     * This is never null after start: a missing extra becomes "0", which means no activity.
     */
    private String mActiveId;
    /**
     * Defaults to 3 when the extra is missing.
     */
    private int mStatus;
    /**
     * Starts at "0" so that the records screen gets a count even before the first response
     * arrives.
     */
    private String mInvitedQty = "0";

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite_experience_vip;
    }

    @Override
    public void start() {
        setToolTitle("邀好友领会员");
        mActiveId = getIntent().getStringExtra("activeId");
        // Mapping null to "0" lets the later "0".equals and mActiveId.equals calls run without a
        // null check.
        if (mActiveId == null) {
            mActiveId = "0";
        }
        mStatus = getIntent().getIntExtra("status", 3);
        mTvStatus = findViewById(R.id.tv_invite_status);
        mTvRule = findViewById(R.id.tv_invite_rule);
        mTvInvitedNum = findViewById(R.id.tv_invited_num);
        mTvInviteRecord = findViewById(R.id.tv_invite_record);
        mBtnInvite = findViewById(R.id.btn_invite);

        // Presence of an activity is checked before the status. For example, activeId "0" with
        // status 1 still shows the no-activity text and leaves the button disabled.
        boolean hasActivity = !"0".equals(mActiveId);
        if (!hasActivity) {
            mTvStatus.setText("暂无进行中的活动，敬请期待");
        } else if (mStatus == 0) {
            mTvStatus.setText("活动尚未开始");
        } else if (mStatus == 1) {
            mTvStatus.setText("活动进行中");
        } else if (mStatus == 2) {
            mTvStatus.setText("活动已结束");
        } else {
            mTvStatus.setText("你已领取过本次活动的会员");
        }
        // Only a running activity takes new invitations.
        mBtnInvite.setEnabled(hasActivity && mStatus == 1);
        // The invited count only has meaning for a real activity, so its block is hidden
        // otherwise.
        findViewById(R.id.ll_invited).setVisibility(hasActivity ? View.VISIBLE : View.GONE);

        // The link carries activeId and userId. The button is enabled only for a running activity,
        // so sharing can happen only then.
        mBtnInvite.setOnClickListener(v -> UMShareUtil.shareWeb(this,
                ConstantUrl.getShareUrl() + "static/daysVipInvite?activeId=" + mActiveId
                        + "&userId=" + TasksLocalDataSource.getPersonalInfo().getUser().getId(),
                TasksLocalDataSource.getPersonalInfo().getUser().getNickname() + "邀请你一起学习",
                "注册即可和好友一起领取会员体验", "", R.drawable.ic_vip_yes));
        mTvInviteRecord.setOnClickListener(v -> {
            Intent intent = new Intent(this, InvoitRecordPayHistoryActivity.class);
            intent.putExtra("activeId", mActiveId);
            // Passes the cached count, which stays "0" until getInvitedQty has answered.
            intent.putExtra("invitedQty", mInvitedQty);
            startActivity(intent);
        });

        // The rule is loaded once in start, while the count is reloaded on every resume.
        if (hasActivity) {
            getActivityRule();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is the same no-activity test as in start, so nothing is requested when activeId is
        // "0".
        if (!"0".equals(mActiveId)) {
            getInvitedQty();
        }
    }

    private Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        // Both requests send the user id twice, plus the brand id from the stored profile and the
        // token from getToken.
        params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        params.put("tokenId", TasksLocalDataSource.getToken());
        return params;
    }

    /** How many friends registered through this user's invitation to the activity. */
    private void getInvitedQty() {
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        Map<String, String> params = userParams();
        params.put("activeId", mActiveId);
        mRequest.requestWithDialog(ServiceInject.vipService.DaysVipInvitedQty(FormUtil.transitionRequest(JSON.toJSONString(params))),
                new OnResponseErrorListener<String>() {
                    @Override
                    public void onResponse(String data) {
                        // A null count is stored and shown as "0", and the cached value is what
                        // the records button passes on.
                        mInvitedQty = data == null ? "0" : data;
                        mTvInvitedNum.setText(mInvitedQty);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                }, false);
    }

    /** The reward of the online activity, when it is the one this page was opened for. */
    private void getActivityRule() {
        if (!QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            return;
        }
        mRequest.requestWithDialog(ServiceInject.vipService.getCurrentOnlineActivity(FormUtil.transitionRequest(JSON.toJSONString(userParams()))),
                new OnResponseErrorListener<CurrentOnlineActivityBean>() {
                    @Override
                    public void onResponse(CurrentOnlineActivityBean data) {
                        // The server returns whichever activity is online. Its reward is shown
                        // only when that activity's id matches the one this page was opened with,
                        // so a different online activity leaves the rule text as laid out.
                        if (data != null && mActiveId.equals(data.getId())) {
                            mTvRule.setText("邀请好友通过你分享的链接注册，达到活动要求后，回到会员页即可领取"
                                    + data.getVipDays() + "天会员体验。");
                        }
                    }

                    // Errors are ignored here, and the rule text simply stays as laid out.
                    @Override
                    public void onError(int code, String msg) {
                    }
                }, false);
    }
}
