/*
 * Builds a screen that collects money for a logged-in user: it shows the avatar, nickname,
 * membership status and three balance figures, above two tabbed record pages. `start` binds the
 * views, wires the buttons, fills the header from locally stored membership state and fetches the
 * balance from the server. The balance strings from that response are kept in fields and later
 * passed as intent extras to the earnings and withdrawal screens. The history fragment's
 * `totalCount` supplies the number in a new training period's title. `onRestart` runs the
 * membership and balance refresh again, and EventBus registration in `start` is undone in
 * `onDestroy`.
 */
package com.lorvora.module_personal.qy_collect_money.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.material.tabs.TabLayout;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.lorvora.data_lib.bean.personal.GetCollectionBalanceBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.TabUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.qy_collect_money.fragment.QyCollectMoneyHistoryRecordFragment;
import com.lorvora.module_personal.qy_collect_money.fragment.QyCollectMoneyRankRecordFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.simple.eventbus.EventBus;

public class QyCollectMoneyActivity extends BaseActivity {
    /**
     * The balance fields hold the last `getCollectionBalance` response as text. They stay null
     * until the first successful response, a case the withdraw button checks for.
     */
    String getMoney;
    String freezeMoney;
    String withdrawMoney;
    String counts;
    String countMoney;
    private ImageView ivCollectHead;
    private TextView tvCollect;
    private TextView tv_collect_vip;
    private TextView tvCollectVipEndTime;
    private LinearLayout llCollectNum;
    private TextView tvCollectNum;
    private LinearLayout llCollectTotal;
    private TextView tvCollectTotal;
    private LinearLayout llCollectMoney;
    private TextView tvCollectMoney;
    private TabLayout tab_layout;
    private ViewPager vp_money;
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    private TextView mTvLeft;
    private Button btn_recharge_money;
    private Button btn_create_class;
    /**
     * Both fragments are created lazily in `setTab` and reused if already set, so the pager always
     * holds these two instances.
     */
    QyCollectMoneyHistoryRecordFragment qyCollectMoneyHistoryRecordFragment;
    QyCollectMoneyRankRecordFragment qyCollectMoneyRankRecordFragment;
    Dialog mDialog;
    private int projectId;
    @Override
    public int getLayoutId() {
        return R.layout.activity_qy_collect_money;
    }

    @Override
    public void start() {
        setToolTitle("星河收款宝");
        SwipeBackHelper.getCurrentPage(this).setSwipeRelateEnable(false);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        // This registration is paired with the unregister call in `onDestroy`.
        EventBus.getDefault().register(this);
        // `initView` must run first, because `setListen`, `initVip` and `initMoneyData` all use
        // the views it looks up.
        initView();
        setListen();
        initVip();
        initMoneyData();
        // The stored flag becomes "1" only after `addNum` succeeds. Until then, every start of
        // this screen sends the request again.
        if(!TasksLocalDataSource.getFirstQy().equals("1")){
            initFirstNum();
        }

    }

    /**
     * Posts the user id twice (as `userId` and `qywkUserId`) plus the token, serialized to JSON
     * and passed through `FormUtil.transitionRequest`, the same payload `initMoneyData` sends.
     * Nothing is sent when `isNetworkAvailableMsg` returns false.
     */
    private void initFirstNum() {
        if (QywkAppUtil.isNetworkAvailableMsg(QyCollectMoneyActivity.this, R.string.error_network)) {
            Map<String,Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            String jsonData = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.addNum(FormUtil.transitionRequest(jsonData)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String bean) {
                    // Marking the flag here, inside the success callback, means an error leaves it
                    // unset so the count is retried later.
                    TasksLocalDataSource.setFirstQy("1");
                }
                @Override
                public void onError(int code, String error) {
                    closeLoadingDialog();
                }
            },false);
        }
    }

    /**
     * Chooses the header layout from the stored membership state string. "0" and "2" show the
     * non-member nickname view with a join prompt, and "1" shows the member nickname view. Any
     * other value leaves the views as they already are.
     */
    private void initVip() {
        if ("0".equals(TasksLocalDataSource.getVipState())) {
            tvCollect.setVisibility(View.VISIBLE);
            tv_collect_vip.setVisibility(View.GONE);
            tvCollectVipEndTime.setText("仅会员可用,去开通!");
            tvCollectVipEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入充值页面
                    if (TasksLocalDataSource.getLoginState()) {
                        // Logged-in users go to the membership route; others are sent to the login
                        // guide first.
                        ARouterUtil.goActivity("/vip/qywkvip");
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                }
            });
        } else if ("1".equals(TasksLocalDataSource.getVipState())) {
            tvCollect.setVisibility(View.GONE);
            tv_collect_vip.setVisibility(View.VISIBLE);
            if (TasksLocalDataSource.getVipType().equals("1")) {
                // The stored membership time must be a decimal count of milliseconds, because
                // `Long.parseLong` throws on anything else. The expiry date is shown only when the
                // membership type is also "1".
                tvCollectVipEndTime.setText(QywkAppUtil.Millis2StringNYR(Long.parseLong(TasksLocalDataSource.getVipTime()))
                        + "到期");
            }
            // Clears any prompt click handler left from an earlier non-member pass, since
            // `onRestart` can call this again after the state changes to "1".
            tvCollectVipEndTime.setOnClickListener(null);
        } else if ("2".equals(TasksLocalDataSource.getVipState())) {
            tvCollect.setVisibility(View.VISIBLE);
            tv_collect_vip.setVisibility(View.GONE);
            tvCollectVipEndTime.setText("仅会员可用,去开通!");
            tvCollectVipEndTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //进入充值页面
                    if (TasksLocalDataSource.getLoginState()) {
                        ARouterUtil.goActivity("/vip/qywkvip");
                    } else {
                        ARouterUtil.goActivity("/login/guide");
                    }
                }
            });
        }

    }

    /**
     * Fetches the balance with the same three-key payload as `initFirstNum`. On success it caches
     * the five figures and writes count, total and available money into the header. Both callbacks
     * close the loading dialog opened here.
     */
    private void initMoneyData() {
        if (QywkAppUtil.isNetworkAvailableMsg(QyCollectMoneyActivity.this, R.string.error_network)) {
            showLoadingDialog();
            Map<String,Object> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            String jsonData = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.getCollectionBalance(FormUtil.transitionRequest(jsonData)), new OnResponseErrorListener<GetCollectionBalanceBean>() {
                @Override
                public void onResponse(GetCollectionBalanceBean bean) {
                    closeLoadingDialog();
                    // Appending "" turns each returned value into its text form, for example a
                    // count of 3 becomes "3". `freezeMoney` and `withdrawMoney` are assigned as
                    // returned.
                    counts = bean.getUserBalance().getCounts()+"";
                    countMoney = bean.getUserBalance().getCountMoney()+"";
                    getMoney = bean.getUserBalance().getMoney()+"";
                    freezeMoney =  bean.getUserBalance().getFreezeMoney();
                    withdrawMoney =  bean.getUserBalance().getWithdrawMoney();
                    tvCollectNum.setText(counts);
                    tvCollectTotal.setText(countMoney);
                    tvCollectMoney.setText(getMoney);
                }
                @Override
                public void onError(int code, String error) {
                    closeLoadingDialog();
                }
            },false);
        }
    }

    private void initView() {
        ivCollectHead = (ImageView) findViewById(R.id.iv_collect_head);
        tvCollect = (TextView) findViewById(R.id.tv_collect);
        tv_collect_vip = (TextView) findViewById(R.id.tv_collect_vip);
        tvCollectVipEndTime = (TextView) findViewById(R.id.tv_collect_vip_end_time);
        llCollectNum = (LinearLayout) findViewById(R.id.ll_collect_num);
        tvCollectNum = (TextView) findViewById(R.id.tv_collect_num);
        llCollectTotal = (LinearLayout) findViewById(R.id.ll_collect_total);
        tvCollectTotal = (TextView) findViewById(R.id.tv_collect_total);
        llCollectMoney = (LinearLayout) findViewById(R.id.ll_collect_money);
        tvCollectMoney = (TextView) findViewById(R.id.tv_collect_money);
        tab_layout = (TabLayout) findViewById(R.id.tab_layout);
        vp_money = (ViewPager) findViewById(R.id.vp_money);
        btn_recharge_money =  (Button) findViewById(R.id.btn_recharge_money);
        btn_create_class =  (Button) findViewById(R.id.btn_create_class);

        // The avatar is centre-cropped, and the default head image is shown if loading fails.
        RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.defult_head);
        Glide.with(this)
                .asBitmap()
                .load(TasksLocalDataSource.getImageDomain() + TasksLocalDataSource.getPersonalInfo().getUser().getHeadImage())
                .apply(options)
                .into(new BitmapImageViewTarget(ivCollectHead) {
                    // Overriding `setResource` wraps the loaded bitmap in a circular drawable, so
                    // the avatar is drawn round instead of square.
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        ivCollectHead.setImageDrawable(circularBitmapDrawable);
                    }
                });
        // Both nickname views get the same text, because `initVip` decides which of the two is
        // visible.
        tvCollect.setText(TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
        tv_collect_vip.setText(TasksLocalDataSource.getPersonalInfo().getUser().getNickname());
        setTab();
    }

    /**
     * Rebuilds the title and fragment lists on each call while keeping existing fragment
     * instances. Each fragment receives its page index as an "index" string argument.
     */
    private void setTab() {
        fragment_list = new ArrayList();
        tab_title_list = new ArrayList<>();
        if (qyCollectMoneyHistoryRecordFragment == null) {
            qyCollectMoneyHistoryRecordFragment = new QyCollectMoneyHistoryRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("index", "0");
            qyCollectMoneyHistoryRecordFragment.setArguments(bundle);
        }
        if (qyCollectMoneyRankRecordFragment == null) {
            qyCollectMoneyRankRecordFragment = new QyCollectMoneyRankRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("index", "1");
            qyCollectMoneyRankRecordFragment.setArguments(bundle);
        }
        // Fragments and titles are added in the same order, so position 0 is history and 1 is
        // ranking. The adapter indexes both lists by the same position, so they must stay equal in
        // length.
        fragment_list.add(qyCollectMoneyHistoryRecordFragment);
        fragment_list.add(qyCollectMoneyRankRecordFragment);
        tab_title_list.add("历史记录");
        tab_title_list.add("排行");
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragment_list.get(position);
            }

            @Override
            public int getCount() {
                return fragment_list.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tab_title_list.get(position);
            }
        };
        setVpData(adapter);
    }

    public void setVpData(FragmentPagerAdapter adapter) {
        vp_money.setAdapter(adapter);
        // A limit of 2 keeps both pages alive when switching tabs, so neither fragment is rebuilt.
        vp_money.setOffscreenPageLimit(2);
        vp_money.setCurrentItem(0);
        // Linking the tab layout creates one tab per page, titled by `getPageTitle`.
        tab_layout.setupWithViewPager(vp_money);
        // Posting defers the indicator change until the tab strip has been laid out, after
        // `setupWithViewPager` has created the tabs.
        tab_layout.post(new Runnable() {
            @Override
            public void run() {
                TabUtil.setIndicator(tab_layout, 20, 20);
            }
        });
    }
    private void setListen() {
        btn_create_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The double-click guard stops a fast repeat tap from opening the next screen
                // twice.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    //创建培训期
                    if (TasksLocalDataSource.getVipState().equals("1")) {
                        Intent intent = new Intent(QyCollectMoneyActivity.this, QyCollectMoneyTrainningActivity.class);
                        // The period number is one past the history fragment's `totalCount`; with
                        // 4 recorded periods the title ends in period 5. This reads a field the
                        // history fragment fills itself.
                        intent.putExtra("trainningTitle","新增培训期-第" + (qyCollectMoneyHistoryRecordFragment.totalCount + 1)+"期");
                        intent.putExtra("state", "1");
                        startActivity(intent);
                    } else {
                        // Non-members get a membership prompt instead. `setCancelable(false)`
                        // means only its two buttons close it.
                        new AlertDialog.Builder(QyCollectMoneyActivity.this)
                                .setMessage("是否充值会员")
                                .setNegativeButton("取消", null)
                                .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (TasksLocalDataSource.getLoginState()) {
                                            ARouterUtil.goActivity("/vip/qywkvip");
                                        } else {
                                            ARouterUtil.goActivity("/login/guide");
                                        }
                                    }
                                }).setCancelable(false).show();
                    }
                }
            }
        });
        llCollectMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转账户收益
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    Intent intent = new Intent(QyCollectMoneyActivity.this, QyCollectMoneyEarningsActivity.class);
                    // These extras carry whatever the last balance response stored, which can be
                    // null if no response has arrived yet.
                    intent.putExtra("getMoney",getMoney);
                    intent.putExtra("freezeMoney",freezeMoney);
                    intent.putExtra("withdrawMoney",withdrawMoney);
                    startActivity(intent);
                }
            }
        });
        btn_recharge_money.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转提现
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    // A null balance means no successful response yet, so a "data empty" toast is
                    // shown instead of opening withdrawal.
                    if (!StringUtils1.isNull(getMoney)){
                        // Zero is caught by comparing the text with three literal forms. For
                        // example "0.00" shows the no-withdrawable-amount toast, while "12.5"
                        // opens the withdrawal screen with that amount.
                        if (!getMoney.equals("0") && !getMoney.equals("0.00") && !getMoney.equals("0.0")){
                            Intent intent = new Intent(QyCollectMoneyActivity.this, QyCollectMoneyWithdrawActivity.class);
                            intent.putExtra("getMoney",getMoney);
                            startActivity(intent);
                        }else{
                            ToastUtils.showShort("无可提现金额");
                        }
                    }else{
                        ToastUtils.showShort("数据为空,无法提现");
                    }
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in `start`.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onRestart() {
        // Returning to this screen reloads membership state and balance, so changes made on the
        // screens it opened show up in the header.
        super.onRestart();
        initVip();
        initMoneyData();
    }

}
