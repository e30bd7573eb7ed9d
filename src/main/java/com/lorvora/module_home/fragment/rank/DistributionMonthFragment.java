/*
 * Shows the monthly distribution ranking and differs from the all-time screen only in the type
 * value 2 that it sends. After the views are bound, one request fills the podium and the list. The
 * first three entries go to the podium and a sub-list goes to the recycler. A response with no
 * entries shows the no-data panel and leaves the rest as it was.
 */
package com.lorvora.module_home.fragment.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorvora.data_lib.bean.home.DistributionBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.AllUtils;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.rank.DistributionAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分销月榜
 */
public class DistributionMonthFragment extends BaseFragment {
    private RecyclerView mRvStudy;
    private ImageView mIvSecond, mIvFirst, mIvThird;
    private TextView mTvSecondName, mTvSecondTime;
    private TextView mTvFirstName, mTvFirstTime;
    private TextView mTvThirdName, mTvThirdTime;
    private ImageView mIvSecondFlower, mIvFirstFlower, mIvThirdFlower;
    private TextView mTvSecondHour, mTvFirstHour, mTvThirdHour;
    private NestedScrollView mLlAll;
    private LinearLayout mLlNoData;
    /**
     * This layout is shared with the other podium ranking screens, so the ids below depend on
     * yy_study_fragment.
     */
    @Override
    public int getLayoutId() {
        return R.layout.yy_study_fragment;
    }
    /**
     * The order matters: the views are found before the request, because the callback sets text,
     * images and visibility on them.
     */
    @Override
    public void start() {
        initView(mView);
        getDistributionData();
    }
    /**
     * The response only sets names, rewards and avatars, so the unit text for all three places is
     * fixed once here.
     */
    private void initView(View view) {
        mLlAll = view.findViewById(R.id.ll_all);
        mIvSecond = view.findViewById(R.id.iv_second);
        mTvSecondName = view.findViewById(R.id.tv_second_name);
        mTvSecondTime = view.findViewById(R.id.tv_second_time);
        mTvSecondHour = view.findViewById(R.id.tv_second_hour);
        mIvSecondFlower = view.findViewById(R.id.tv_second_flower);

        mIvFirst = view.findViewById(R.id.iv_first);
        mTvFirstName = view.findViewById(R.id.tv_first_name);
        mTvFirstTime = view.findViewById(R.id.tv_first_time);
        mTvFirstHour = view.findViewById(R.id.tv_first_hour);
        mIvFirstFlower = view.findViewById(R.id.tv_first_flower);

        mIvThird = view.findViewById(R.id.iv_third);
        mTvThirdName = view.findViewById(R.id.tv_third_name);
        mTvThirdTime = view.findViewById(R.id.tv_third_time);
        mTvThirdHour = view.findViewById(R.id.tv_third_hour);
        mIvThirdFlower = view.findViewById(R.id.tv_third_flower);

        mRvStudy = view.findViewById(R.id.rv_study);

        mLlNoData = view.findViewById(R.id.ll_no_data);
        mTvSecondHour.setText("微币");
        mTvFirstHour.setText("微币");
        mTvThirdHour.setText("微币");
    }
    /**
     * The identity fields depend on the stored login state. Logged-in requests carry a user id
     * plus a token id. Guest requests carry only the tourist id.
     */
    private void getDistributionData() {
        Map<String, Object> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
        }
        //type 1总榜 2月榜
        map.put("type", 2);
        // The JSON is converted by FormUtil.transitionRequest before it reaches the home service's
        // distribution rank call.
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getDistributionRank(FormUtil.transitionRequest(json)), bean -> {
            // The no-data panel is shown when the list is empty and hidden otherwise. No other
            // view changes on the empty path.
            if (bean.getList().size() == 0) {
                mLlNoData.setVisibility(View.VISIBLE);
            } else {
                mLlNoData.setVisibility(View.GONE);
                setDatas(bean.getList());
                // The bounds passed are min(3, size) and size. For 5 entries that means 3 and 5.
                // For a single entry it means 1 and 1.
                initRv(AllUtils.getSubList(bean.getList(), Math.min(3, bean.getList().size()), bean.getList().size()));
            }
        }, true);
    }
    /**
     * This reads indices 0 to 2 where present, so the list must hold at least one entry.
     */
    private void setDatas(List<DistributionBean.ListBean> list) {
        // Each avatar is loaded only when its head-image path is non-null, so a missing path
        // leaves that image view unchanged.
        if (list.get(0).getHeadImage() != null) {
            ImageLoaderUtil.displayCircleImage(mIvFirst, TasksLocalDataSource.getImageDomain() + list.get(0).getHeadImage());
        }
        if (list.size() > 1 && list.get(1).getHeadImage() != null) {
            ImageLoaderUtil.displayCircleImage(mIvSecond, TasksLocalDataSource.getImageDomain() + list.get(1).getHeadImage());
        }
        if (list.size() > 2 && list.get(2).getHeadImage() != null) {
            ImageLoaderUtil.displayCircleImage(mIvThird, TasksLocalDataSource.getImageDomain() + list.get(2).getHeadImage());
        }
        // The first place is written without a size test, and the nickname passes through
        // AllUtils.toAsterisk before display.
        mTvFirstName.setText(AllUtils.toAsterisk(list.get(0).getNickname()));
        mTvFirstTime.setText(list.get(0).getReward());
        if (list.size() > 1) {
            mTvSecondName.setText(AllUtils.toAsterisk(list.get(1).getNickname()));
            mTvSecondTime.setText(list.get(1).getReward());
        }
        if (list.size() > 2) {
            mTvThirdName.setText(AllUtils.toAsterisk(list.get(2).getNickname()));
            mTvThirdTime.setText(list.get(2).getReward());
        }

    }
    /**
     * The adapter is rebuilt on every call rather than updated. One span gives a single column,
     * and disabled nested scrolling lets the outer scroll view handle the gesture.
     */
    private void initRv(List<DistributionBean.ListBean> list) {
        DistributionAdapter adapter = new DistributionAdapter(list, R.layout.yy_study_item);
        mRvStudy.setAdapter(adapter);
        mRvStudy.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRvStudy.setNestedScrollingEnabled(false);
    }
}
