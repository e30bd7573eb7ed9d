/*
 * Shows the user's account balances and opens the related money screens. Balances are fetched in
 * onResume through getMoneyData, so they reload each time the screen becomes visible again,
 * including after returning from a withdrawal. The response is kept in accountData and fills five
 * amount fields, with "0.00" shown for any empty value. setListener runs once from start() and
 * binds throttled clicks. The four withdraw buttons all open WalletWithdrawActivity and pass
 * accountData under the key "withDraw". The row clicks open recharge, order, withdrawal-record and
 * distribution screens without extras.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.home.UserAccountBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 我的钱包
 */
@Route(path = "/personal/wallet")
public class WalletActivity extends BaseActivity {
    private TextView mTvLeft;
    private TextView mTvRight;
    private TextView mTvTotalMoney;
    private Button mBtnWithdraw;
    private TextView mTvWeibiMoney;
    private Button mBtnWeibiRecharge;
    private TextView mTvCurriculumMoney;
    private Button mBtnCurriculumWithdraw;
    private TextView mTvRedMoney;
    private Button mBtnRedMoney;
    private TextView mTvDistributionMoney;
    private Button mBtnDistributionWithdraw;
    private RelativeLayout mRlTransaction;
    private RelativeLayout mRlWithdraw;
    private RelativeLayout mRlCurriculumDistribution;
    private RelativeLayout mRlVipDistribution;
    private RelativeLayout mRlRecharge;
    private RelativeLayout mRlLiveRoom;

    /**
     * Last account response; it stays null until the first successful getMoneyData and is the
     * object passed to the withdraw screen.
     */
    private UserAccountBean accountData;

    @Override
    public int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void start() {
        setToolTitle("我的钱包");
        initView();
        // Listeners are bound once here, while loading happens in onResume, so the buttons always
        // read whatever accountData holds at click time.
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, right after start(), so a fresh balance fetch happens on
        // every resume.
        getMoneyData();
    }

    private void initView() {
        mTvLeft = findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        mTvRight = findViewById(R.id.tv_right);
        mTvRight.setText("");
        mTvTotalMoney = findViewById(R.id.tv_total_money);
        mBtnWithdraw = findViewById(R.id.btn_withdraw);
        mTvWeibiMoney = findViewById(R.id.tv_weibi_money);
        mBtnWeibiRecharge = findViewById(R.id.btn_weibi_recharge);
        mTvCurriculumMoney = findViewById(R.id.tv_curriculum_money);
        mBtnCurriculumWithdraw = findViewById(R.id.btn_curriculum_withdraw);
        mTvRedMoney = findViewById(R.id.tv_red_money);
        mBtnRedMoney = findViewById(R.id.btn_red_money);
        mTvDistributionMoney = findViewById(R.id.tv_distribution_money);
        mBtnDistributionWithdraw = findViewById(R.id.btn_distribution_withdraw);
        mRlTransaction = findViewById(R.id.rl_transaction);
        mRlWithdraw = findViewById(R.id.rl_withdraw);
        mRlRecharge = findViewById(R.id.rl_recharge);
        mRlCurriculumDistribution = findViewById(R.id.rl_curriculum_distribution);
        mRlVipDistribution = findViewById(R.id.rl_vip_distribution);
        mRlLiveRoom = findViewById(R.id.rl_live_room);
    }


    /**
     * 获取账户钱数信息
     */
    private void getMoneyData() {
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.getUserAccount(FormUtil.transitionRequest(json)), new OnResponseErrorListener<UserAccountBean>() {
                @Override
                public void onResponse(UserAccountBean userAccountBean) {
                    // Stored before the text fields are filled so any later withdraw click passes
                    // this response.
                    accountData = userAccountBean;
                    // Each of the five fields follows the same rule. TextUtils.isEmpty treats null
                    // and "" alike, so either shows "0.00"; any other server string is shown as
                    // is, without reformatting.
                    if (TextUtils.isEmpty(userAccountBean.getGetTotalMoney())) {
                        mTvTotalMoney.setText("0.00");
                    } else {
                        mTvTotalMoney.setText(userAccountBean.getGetTotalMoney());
                    }

                    if (TextUtils.isEmpty(userAccountBean.getWalletAccount())) {
                        mTvWeibiMoney.setText("0.00");
                    } else {
                        mTvWeibiMoney.setText(userAccountBean.getWalletAccount());
                    }

                    if (TextUtils.isEmpty(userAccountBean.getGetCurriculumMoney())) {
                        mTvCurriculumMoney.setText("0.00");
                    } else {
                        mTvCurriculumMoney.setText(userAccountBean.getGetCurriculumMoney());
                    }

                    if (TextUtils.isEmpty(userAccountBean.getGetRedMoney())) {
                        mTvRedMoney.setText("0.00");
                    } else {
                        mTvRedMoney.setText(userAccountBean.getGetRedMoney());
                    }

                    if (TextUtils.isEmpty(userAccountBean.getGetSalesMoney())) {
                        mTvDistributionMoney.setText("0.00");
                    } else {
                        mTvDistributionMoney.setText(userAccountBean.getGetSalesMoney());
                    }

                }

                @Override
                public void onError(int code, String error) {

                }
            }, false);
        }
    }

    /**
     * Silences the lint check about the Disposable returned by subscribe being discarded.
     */
    @SuppressLint("CheckResult")
    private void setListener(){
        // throttleFirst passes the first click and drops further clicks for one second, so a quick
        // double tap opens only one screen.
        RxView.clicks(mBtnWithdraw)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(WalletActivity.this, WalletWithdrawActivity.class);
                    // WalletWithdrawActivity reads this back with getSerializableExtra under the
                    // same "withDraw" key and computes the withdrawable amount from it.
                    intent.putExtra("withDraw", accountData);
                    startActivity(intent);
                });
        // The coin recharge screen opens with no extras and gets no account data.
        RxView.clicks(mBtnWeibiRecharge)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(WalletActivity.this, WeiBiRechargeActivity.class)));
        // The curriculum, red-money and distribution withdraw buttons open the same withdraw
        // screen with the same extra as the main button, so that screen cannot tell which one was
        // pressed.
        RxView.clicks(mBtnCurriculumWithdraw)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(WalletActivity.this, WalletWithdrawActivity.class);
                    intent.putExtra("withDraw", accountData);
                    startActivity(intent);
                });
        RxView.clicks(mBtnRedMoney)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(WalletActivity.this, WalletWithdrawActivity.class);
                    intent.putExtra("withDraw", accountData);
                    startActivity(intent);
                });
        RxView.clicks(mBtnDistributionWithdraw)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    Intent intent = new Intent(WalletActivity.this, WalletWithdrawActivity.class);
                    intent.putExtra("withDraw", accountData);
                    startActivity(intent);
                });
        RxView.clicks(mRlTransaction)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(WalletActivity.this, CollegeOrderRecordActivity.class)));
        RxView.clicks(mRlWithdraw)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(WalletActivity.this, WithdrawActivity.class)));
        RxView.clicks(mRlRecharge)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(WalletActivity.this, RechargeActivity.class)));
        RxView.clicks(mRlCurriculumDistribution)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(WalletActivity.this, CourseDistributionActivity.class)));
        // Opens VipSaleActivity, the paged membership distribution order list.
        RxView.clicks(mRlVipDistribution)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(WalletActivity.this, VipSaleActivity.class)));
        RxView.clicks(mRlLiveRoom)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> startActivity(new Intent(WalletActivity.this, LivingOrderActivity.class)));
    }
}
