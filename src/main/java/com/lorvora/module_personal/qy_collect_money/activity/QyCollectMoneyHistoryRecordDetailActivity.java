/*
 * Shows the detail screen for one collection period and hands that record on to three other
 * screens. start reads the serialized "historyData" record and the "num" string from the launching
 * Intent, then initView fills the summary labels from that record. initView also wires the export,
 * lesson-detail and edit buttons, each of which forwards the record's id or the record itself.
 * setTab then builds two record fragments keyed by the same id and binds them to the ViewPager and
 * TabLayout. historyData must be read before initView runs, because every label and every
 * forwarded extra dereferences it.
 */
package com.lorvora.module_personal.qy_collect_money.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.lorvora.data_lib.bean.personal.GetToolCollectionListBean;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.lib.utils.TabUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.qy_collect_money.fragment.QyCollectMoneyHistoryGetMoneyRecordFragment;
import com.lorvora.module_personal.qy_collect_money.fragment.QyCollectMoneyHistoryRankRecordFragment;

import java.util.ArrayList;

public class QyCollectMoneyHistoryRecordDetailActivity extends BaseActivity {
    private TextView tv_right;
    private TextView tvCreateTime;
    private TextView tv_title;
    private TextView tvTotalPrice;
    private TextView tvPayNum;
    private TextView tvClassPrice;
    private TextView tvWithdrawNum;
    private TextView tvWithdrawPrice;
    private TextView tvClassNum;
    private TextView tvDetail;
    private TabLayout tabLayout;
    private ViewPager vpMoney;
    private ArrayList<String> tab_title_list = new ArrayList<>();
    private ArrayList<Fragment> fragment_list = new ArrayList<>();
    /**
     * Set once in start from the "historyData" extra; it is the source of every label and of the
     * id passed to the export screen, the lesson screen and both fragments.
     */
    private GetToolCollectionListBean.ListBean historyData;
    /**
     * Created lazily in setTab and only when still null, so a repeated setTab call reuses the same
     * fragment instances instead of creating new ones.
     */
    QyCollectMoneyHistoryGetMoneyRecordFragment qyCollectMoneyHistoryGetMoneyRecordFragment;
    QyCollectMoneyHistoryRankRecordFragment qyCollectMoneyHistoryRankRecordFragment;
    private Button btnExportReport;
    /**
     * Period number taken as text from the "num" extra; it is only concatenated into titles, so a
     * missing extra shows up as the literal "null" in them.
     */
    private String num;

    @Override
    public int getLayoutId() {
        return R.layout.activity_qy_collect_money_history_record_detail;
    }

    @Override
    public void start() {
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeRelateEnable(false);
        // This has to run before initView, which reads historyData straight away to fill the
        // labels and to build the fragment arguments.
        historyData = (GetToolCollectionListBean.ListBean) getIntent()
                .getSerializableExtra("historyData");
        initView();
    }

    private void initView() {
        tv_right = (TextView) findViewById(R.id.tv_right);
        tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
        tvPayNum = (TextView) findViewById(R.id.tv_pay_num);
        tvClassPrice = (TextView) findViewById(R.id.tv_class_price);
        tvWithdrawNum = (TextView) findViewById(R.id.tv_withdraw_num);
        tvWithdrawPrice = (TextView) findViewById(R.id.tv_withdraw_price);
        tvClassNum = (TextView) findViewById(R.id.tv_class_num);
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tabLayout = (TabLayout) findViewById(R.id.tab_layout);
        vpMoney = (ViewPager) findViewById(R.id.vp_money);
        btnExportReport = (Button) findViewById(R.id.btn_export_report);

        btnExportReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QyCollectMoneyHistoryRecordDetailActivity.this,ExportRecordActivity.class);
                // The id is concatenated with an empty string so it travels as a String extra
                // under the key "email_id".
                intent.putExtra("email_id",historyData.getId()+"");
                startActivity(intent);
            }
        });

        tv_right.setText("编辑");
        num=getIntent().getStringExtra("num");
        // For example, num "3" and name "Java" give the toolbar title "第3期：Java"; the same string
        // is rebuilt and forwarded by the detail and edit buttons.
        setToolTitle("第" + num + "期：" + historyData.getName());
        // createTime arrives as text and is parsed with Long.valueOf as epoch milliseconds, so it
        // must hold only digits or parsing throws NumberFormatException.
        tvCreateTime.setText("创建时间：" + QywkAppUtil.Millis2StringNYRM(Long.valueOf(historyData.getCreateTime())));
        tv_title.setText("培训名称：" + historyData.getName());
        tvTotalPrice.setText("价格：" + historyData.getPrice() + "元");
        tvPayNum.setText("支付人数：" + historyData.getCount() + "人");
        tvClassPrice.setText("课程收费：" + historyData.getMoney() + "元");
        tvWithdrawNum.setText("赞赏人数：" + historyData.getRewardCount() + "人");

        // When StringUtils1.isNull reports the reward money as null, the label shows a literal 0
        // instead of the raw value.
        if (!StringUtils1.isNull(historyData.getRewardMoney())) {
            tvWithdrawPrice.setText("赞赏收益：" + historyData.getRewardMoney() + "元");
        } else {
            tvWithdrawPrice.setText("赞赏收益：0元");
        }
        tvClassNum.setText("课程：共" + historyData.getCurriculumNum() + "节");
        tvDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NoDoubleClickUtil filters rapid repeat taps so only one lesson screen is
                // launched per burst of clicks.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    Intent intent = new Intent(QyCollectMoneyHistoryRecordDetailActivity.this, QyCollectMoneyLessonDetailActivity.class);
                    intent.putExtra("title", "第" + num + "期：" + historyData.getName());
                    intent.putExtra("qywkUserToolCollectionId", historyData.getId() + "");
                    startActivity(intent);
                }
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    // The edit screen receives the whole record plus state "2", unlike the lesson
                    // screen, which gets only the id as a string.
                    Intent intent = new Intent(QyCollectMoneyHistoryRecordDetailActivity.this, QyCollectMoneyTrainningActivity.class);
                    intent.putExtra("trainningTitle", "第" + num + "期：" + historyData.getName());
                    intent.putExtra("state", "2");
                    intent.putExtra("historyData", historyData);
                    startActivity(intent);
                }
            }
        });
        setTab();
    }

    private void setTab() {
        // Fresh lists on each call keep the adapter at exactly two pages; appending to the old
        // lists would duplicate the tabs.
        fragment_list = new ArrayList<>();
        tab_title_list = new ArrayList<>();
        if (qyCollectMoneyHistoryGetMoneyRecordFragment == null) {
            qyCollectMoneyHistoryGetMoneyRecordFragment = new QyCollectMoneyHistoryGetMoneyRecordFragment();
            Bundle bundle = new Bundle();
            // Both fragments receive the same record id under the key "index", so they show two
            // views of one collection period.
            bundle.putString("index", historyData.getId() + "");
            qyCollectMoneyHistoryGetMoneyRecordFragment.setArguments(bundle);
        }
        if (qyCollectMoneyHistoryRankRecordFragment == null) {
            qyCollectMoneyHistoryRankRecordFragment = new QyCollectMoneyHistoryRankRecordFragment();
            Bundle bundle = new Bundle();
            bundle.putString("index", historyData.getId() + "");
            qyCollectMoneyHistoryRankRecordFragment.setArguments(bundle);
        }

        fragment_list.add(qyCollectMoneyHistoryGetMoneyRecordFragment);
        fragment_list.add(qyCollectMoneyHistoryRankRecordFragment);

        tab_title_list.add("付费记录");
        tab_title_list.add("赞赏排行");
        // The adapter reads the fragment_list and tab_title_list fields whenever it is asked, so
        // positions 0 and 1 map to the same index in both lists and must stay paired.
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

    /**
     * 设置tab数据
     */
    public void setVpData(FragmentPagerAdapter adapter) {
        //设置给ViewPager
        vpMoney.setAdapter(adapter);
        // A limit of 2 covers the single neighbouring page, so with only two pages neither
        // fragment is destroyed when the user swipes between them.
        vpMoney.setOffscreenPageLimit(2);
        //显示第一页
        vpMoney.setCurrentItem(0);
        //TabLayout加载viewpager
        tabLayout.setupWithViewPager(vpMoney);
        // Posting defers the indicator sizing until after the tabs are laid out, because the tab
        // views have no measured width before that.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                TabUtil.setIndicator(tabLayout, 30, 30);
            }
        });
    }

}
