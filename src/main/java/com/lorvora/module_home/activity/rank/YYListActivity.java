/*
 * Builds a ranking overview screen that fills six three-entry leaderboard rows from four network
 * requests and lays out a five-column category grid. start() binds the views, wires the click and
 * scroll handlers, then sends the requests. Each request builds the same identity map (user id
 * plus token when logged in, otherwise a tourist id), adds its own fields, serializes it with
 * fastjson and passes it through FormUtil before the service call. The three labels at the top
 * work as section jumps: setListener measures view heights once to get two scroll offsets, and
 * both the label clicks and the scroll listener use those offsets and the shared scroll field to
 * pick which label is shown in red.
 */
package com.lorvora.module_home.activity.rank;

import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.lorvora.data_lib.bean.home.DistributionBean;
import com.lorvora.data_lib.bean.home.NewBean;
import com.lorvora.data_lib.bean.home.RankBean;
import com.lorvora.data_lib.bean.home.StudyBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.AllUtils;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.StatusColorUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.rank.ClassAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YYListActivity extends BaseActivity {

    private LinearLayout mLlAll;
    private LinearLayout mLlBack;
    private TextView mTvTitle;
    private TextView mTvClassRank;
    private TextView mTvClass;
    private TextView mTvUser;
    private TextView mTvClassification;
    private NestedScrollView mScroll;
    private LinearLayout mLlRise;
    private TextView mTvRiseFirst;
    private TextView mTvRiseSecond;
    private TextView mTvRiseThree;
    private LinearLayout mLlHotLive;
    private TextView mTvHotliveFirst;
    private TextView mTvHotliveSecond;
    private TextView mTvHotliveThree;
    private LinearLayout mLlNew;
    private TextView mTvNewFirst;
    private TextView mTvNewSecond;
    private TextView mTvNewThree;
    private LinearLayout mLlHotBuy;
    private TextView mTvHotbuyFirst;
    private TextView mTvHotbuySecond;
    private TextView mTvHotbuyThree;
    private LinearLayout mLlStudy;
    private TextView mTvStudyFirst;
    private TextView mTvStudySecond;
    private TextView mTvStudyThree;
    private LinearLayout mLlDistribution;
    private TextView mTvDistributionFirst;
    private TextView mTvDistributionSecond;
    private TextView mTvDistributionThree;
    private RecyclerView mRvClassification;

    /**
     * Filled only by getAllDatas through addAll; nothing in this class clears them, so they hold
     * whatever the rank response returned.
     */
    private List<RankBean.CategoryBean> categoryBeanList = new ArrayList<>();
    private List<RankBean.HotLeanBean> hotLeanBeanList = new ArrayList<>();
    private List<RankBean.RankRocketBean> rankRocketBeanList = new ArrayList<>();
    private List<RankBean.WellSaleBean> wellSaleBeanList = new ArrayList<>();
    /**
     * Offset of the last tapped label: 0, allHeight or allHeight2. The scroll listener reads it so
     * a jump aimed at the classification section does not light the user label on the way.
     */
    private int scroll = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_yy_list;
    }

    @Override
    public void start() {
        // Order matters: views must be bound before listeners reference them, and the requests
        // come last because their callbacks write into those views.
        initView();
        setListener();
        getAllDatas();
        getNewData();
        getStudyData();
        getDistributionData();


    }

    @Override
    protected void setStatusColor() {
        StatusColorUtil.transparentStatus(this);
    }

    private void initView() {
        mLlAll = (LinearLayout) findViewById(R.id.ll_all);
        mLlBack = (LinearLayout) findViewById(R.id.ll_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvClassRank = (TextView) findViewById(R.id.tv_class_rank);
        mTvClass = (TextView) findViewById(R.id.tv_class);
        mTvUser = (TextView) findViewById(R.id.tv_user);
        mTvClassification = (TextView) findViewById(R.id.tv_classification);
        mScroll = (NestedScrollView) findViewById(R.id.scroll);
        mLlRise = (LinearLayout) findViewById(R.id.ll_rise);
        mTvRiseFirst = (TextView) findViewById(R.id.tv_rise_first);
        mTvRiseSecond = (TextView) findViewById(R.id.tv_rise_second);
        mTvRiseThree = (TextView) findViewById(R.id.tv_rise_three);
        mLlHotLive = (LinearLayout) findViewById(R.id.ll_hot_live);
        mTvHotliveFirst = (TextView) findViewById(R.id.tv_hotlive_first);
        mTvHotliveSecond = (TextView) findViewById(R.id.tv_hotlive_second);
        mTvHotliveThree = (TextView) findViewById(R.id.tv_hotlive_three);
        mLlNew = (LinearLayout) findViewById(R.id.ll_new);
        mTvNewFirst = (TextView) findViewById(R.id.tv_new_first);
        mTvNewSecond = (TextView) findViewById(R.id.tv_new_second);
        mTvNewThree = (TextView) findViewById(R.id.tv_new_three);
        mLlHotBuy = (LinearLayout) findViewById(R.id.ll_hot_buy);
        mTvHotbuyFirst = (TextView) findViewById(R.id.tv_hotbuy_first);
        mTvHotbuySecond = (TextView) findViewById(R.id.tv_hotbuy_second);
        mTvHotbuyThree = (TextView) findViewById(R.id.tv_hotbuy_three);
        mLlStudy = (LinearLayout) findViewById(R.id.ll_study);
        mTvStudyFirst = (TextView) findViewById(R.id.tv_study_first);
        mTvStudySecond = (TextView) findViewById(R.id.tv_study_second);
        mTvStudyThree = (TextView) findViewById(R.id.tv_study_three);
        mLlDistribution = (LinearLayout) findViewById(R.id.ll_distribution);
        mTvDistributionFirst = (TextView) findViewById(R.id.tv_distribution_first);
        mTvDistributionSecond = (TextView) findViewById(R.id.tv_distribution_second);
        mTvDistributionThree = (TextView) findViewById(R.id.tv_distribution_three);
        mRvClassification = (RecyclerView) findViewById(R.id.rv_classification);

        // Starts with the first label highlighted, matching the initial scroll position of 0.
        mTvClass.setTextColor(Color.RED);

    }

    private void setListener() {
        // Back closes this screen; each row below opens its full ranking screen.
        mLlBack.setOnClickListener(view -> finish());

        mLlRise.setOnClickListener(view -> startActivity(new Intent(this,RiseRankActivity.class)));

        mLlNew.setOnClickListener(view -> startActivity(new Intent(this,NewRankActivity.class)));

        mLlHotBuy.setOnClickListener(view -> startActivity(new Intent(this,HotSaleRankActivity.class)));

        mLlHotLive.setOnClickListener(view -> startActivity(new Intent(this,HotLiveRankActivity.class)));


        mLlStudy.setOnClickListener(view -> startActivity(new Intent(this,StudyRankActivity.class)));

        mLlDistribution.setOnClickListener(view -> startActivity(new Intent(this,DistributionRankActivity.class)));

        // measure(0, 0) passes an UNSPECIFIED spec, so the header and one ranking row report their
        // wrap-content heights before any layout pass; they are measured once, before any response
        // text is set.
        mTvClassRank.measure(0, 0);
        int tv_class_rankHeight = mTvClassRank.getMeasuredHeight();

        mLlRise.measure(0, 0);
        int mLlRiseHeight = mLlRise.getMeasuredHeight();

        //4个单行排行榜+13dp
        int dp13 = (int) (getResources().getDisplayMetrics().density * 13 + 0.5f);
        // Offset of the user section: header, four single-row rankings and one 13dp gap. With a
        // 60px header and 150px rows at density 3.0: 60 + 600 + 39 = 699.
        int allHeight = tv_class_rankHeight + mLlRiseHeight * 4 + dp13;
        // Offset of the classification section: allHeight plus another 13dp gap, a second header
        // and two more rows. Same numbers: 699 + 39 + 60 + 300 = 1098.
        int allHeight2 = tv_class_rankHeight + mLlRiseHeight * 4 + dp13 * 2 + tv_class_rankHeight + (mLlRiseHeight * 2);

        mTvClass.setOnClickListener(view -> {
            // scroll is set before scrollTo so the scroll callback fired by that jump already sees
            // the new target.
            scroll = 0;
            mTvClass.setTextColor(Color.RED);
            mTvUser.setTextColor(Color.WHITE);
            mTvClassification.setTextColor(Color.WHITE);
            mScroll.scrollTo(0, 0);
        });
        mTvUser.setOnClickListener(view -> {
            scroll = allHeight;
            mTvClass.setTextColor(Color.WHITE);
            mTvUser.setTextColor(Color.RED);
            mTvClassification.setTextColor(Color.WHITE);
            mScroll.scrollTo(0, allHeight);

        });
        mTvClassification.setOnClickListener(view -> {
            scroll = allHeight2;
            mTvClass.setTextColor(Color.WHITE);
            mTvUser.setTextColor(Color.WHITE);
            mTvClassification.setTextColor(Color.RED);
            mScroll.scrollTo(0, allHeight2);
        });

        mScroll.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                LogUtils.d("allHeight----4>" + scrollX + "---" + scrollY + "---" + oldScrollX + "---" + oldScrollY);
                // At the very top the first label is always red, whatever was tapped last.
                if (scrollY == 0) {
                    mTvClass.setTextColor(Color.RED);
                    mTvUser.setTextColor(Color.WHITE);
                    mTvClassification.setTextColor(Color.WHITE);
                } else {
                    // User label only inside [allHeight, allHeight2), and not when the last tap
                    // targeted classification: NestedScrollView clamps scrollTo to its scroll
                    // range, so a tap on classification with short content can stop inside this
                    // band. Nonzero positions below allHeight change nothing and keep the previous
                    // highlight.
                    if ((scrollY >= allHeight && scrollY < allHeight2) && scroll != allHeight2) {
                        mTvClass.setTextColor(Color.WHITE);
                        mTvUser.setTextColor(Color.RED);
                        mTvClassification.setTextColor(Color.WHITE);
                    } else {
                        // Any position at or past allHeight2 highlights classification.
                        if (scrollY >= allHeight2) {
                            mTvClass.setTextColor(Color.WHITE);
                            mTvUser.setTextColor(Color.WHITE);
                            mTvClassification.setTextColor(Color.RED);
                        }
                    }
                }
            }
        });
    }

    /**
     * One request feeds the rise, hot live and hot buy rows plus the category grid; it is the only
     * one of the four requests called with true as the last argument, the others pass false.
     */
    private void getAllDatas() {
        Map<String, Object> map = new HashMap<>();
        // Logged-in users send id and token; otherwise only the tourist id is sent as userId.
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
        }
        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getRank(FormUtil.transitionRequest(jsonString)), (RankBean bean) -> {
            // Each list must return at least three entries, because the rows below read indices 0
            // to 2 directly; the category list may be any length.
            categoryBeanList.addAll(bean.getCategory());
            hotLeanBeanList.addAll(bean.getHotLean());
            wellSaleBeanList.addAll(bean.getWellSale());
            rankRocketBeanList.addAll(bean.getRankRocket());

            mTvRiseFirst.setText(rankRocketBeanList.get(0).getColumnTitle());
            mTvRiseSecond.setText(rankRocketBeanList.get(1).getColumnTitle());
            mTvRiseThree.setText(rankRocketBeanList.get(2).getColumnTitle());

            mTvHotliveFirst.setText(hotLeanBeanList.get(0).getColumnTitle());
            mTvHotliveSecond.setText(hotLeanBeanList.get(1).getColumnTitle());
            mTvHotliveThree.setText(hotLeanBeanList.get(2).getColumnTitle());

            LogUtils.d("data---->" + "12" + wellSaleBeanList.get(0).getColumnTitle());
            mTvHotbuyFirst.setText(wellSaleBeanList.get(0).getColumnTitle());
            mTvHotbuySecond.setText(wellSaleBeanList.get(1).getColumnTitle());
            mTvHotbuyThree.setText(wellSaleBeanList.get(2).getColumnTitle());

            // The grid is created only here, after the response arrives, from the same list the
            // field holds.
            initRv(categoryBeanList);
        }, true);
    }

    private void getNewData() {
        Map<String, Object> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
        }
        // First page of three items, exactly the three rows shown below.
        map.put("pageIndex", 1);
        map.put("pageSize", 3);
        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getNewsRank(FormUtil.transitionRequest(jsonString)),
                (NewBean bean) -> {
            // Reads indices 0 to 2 of the returned list, so the response must contain three
            // entries.
            mTvNewFirst.setText(bean.getList().get(0).getColumnTitle());
            mTvNewSecond.setText(bean.getList().get(1).getColumnTitle());
            mTvNewThree.setText(bean.getList().get(2).getColumnTitle());
        }, false);
    }

    /**
     * Same identity map as the other requests, plus a type field set to 1, sent to the study
     * ranking service.
     */
    private void getStudyData() {
        Map<String, Object> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
        }
        map.put("type", 1);
        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getStudyRank(FormUtil.transitionRequest(jsonString)),
                (StudyBean bean) -> {
            // Each of the three nicknames passes through AllUtils.toAsterisk before it is shown,
            // unlike the column titles in the other rows.
            mTvStudyFirst.setText(AllUtils.toAsterisk(bean.getList().get(0).getNickname()));
            mTvStudySecond.setText(AllUtils.toAsterisk(bean.getList().get(1).getNickname()));
            mTvStudyThree.setText(AllUtils.toAsterisk(bean.getList().get(2).getNickname()));
        }, false);
    }

    /**
     * Built exactly like getStudyData, including type 1, but sent to the distribution ranking
     * service and written to the distribution row.
     */
    private void getDistributionData() {
        Map<String, Object> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
        }
        map.put("type", 1);
        String jsonString = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getDistributionRank(FormUtil.transitionRequest(jsonString)),
                (DistributionBean bean) -> {
            mTvDistributionFirst.setText(AllUtils.toAsterisk(bean.getList().get(0).getNickname()));
            mTvDistributionSecond.setText(AllUtils.toAsterisk(bean.getList().get(1).getNickname()));
            mTvDistributionThree.setText(AllUtils.toAsterisk(bean.getList().get(2).getNickname()));
        }, false);
    }

    /**
     * Attaches a ClassAdapter using the yy_list_item layout and a five-column grid to the category
     * RecyclerView.
     */
    private void initRv(List<RankBean.CategoryBean> list) {
        LogUtils.d("data---->" + "4" + new Gson().toJson(list));
        ClassAdapter adapter = new ClassAdapter(list, R.layout.yy_list_item);
        mRvClassification.setAdapter(adapter);
        mRvClassification.setLayoutManager(new GridLayoutManager(this, 5));

        // Nested scrolling is turned off so the grid moves with the outer NestedScrollView instead
        // of scrolling on its own, which keeps the measured section offsets meaningful.
        mRvClassification.setNestedScrollingEnabled(false);

        // A tapped category opens the hot live ranking screen with the adapter position passed as
        // the "position" extra.
        adapter.setOnItemClickListener(position -> {
            Intent intent = new Intent(this,HotLiveRankActivity.class);
            intent.putExtra("position",position);
            startActivity(intent);
        });
    }
}
