/*
 * Shows the all-time study ranking by sending one request with type 3. The views are looked up
 * before the request, and the response fills three podium places and a recycler. A sub-list from
 * min(3, size) to size goes to the adapter, and indices 0 to 2 go to setDatas. An empty response
 * only reveals the no-data panel.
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
import com.lorvora.data_lib.bean.home.StudyBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.AllUtils;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.rank.StudyAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习总榜
 */
public class StudiesAllFragment extends BaseFragment {
    private RecyclerView mRvStudy;
    private ImageView mIvSecond, mIvFirst, mIvThird;
    private TextView mTvSecondName, mTvSecondTime;
    private TextView mTvFirstName, mTvFirstTime;
    private TextView mTvThirdName, mTvThirdTime;
    private NestedScrollView mLlAll;
    private TextView mTvSecondHour, mTvFirstHour, mTvThirdHour;
    private LinearLayout mLlNoData;

    /**
     * The distribution screens use the same layout, so the ids looked up in initView must be
     * present in it.
     */
    @Override
    public int getLayoutId() {
        return R.layout.yy_study_fragment;
    }

    /**
     * The request callback uses the fields set in initView, so the views are bound first.
     */
    @Override
    public void start() {
        initView(mView);
        getStudyData();
    }

    /**
     * Hours are the unit here, so the three unit labels are given that text once, and the
     * responses only supply the numbers.
     */
    private void initView(View view) {
        mLlNoData = view.findViewById(R.id.ll_no_data);
        mLlAll = view.findViewById(R.id.ll_all);

        mIvSecond = view.findViewById(R.id.iv_second);
        mTvSecondName = view.findViewById(R.id.tv_second_name);
        mTvSecondTime = view.findViewById(R.id.tv_second_time);

        mIvFirst = view.findViewById(R.id.iv_first);
        mTvFirstName = view.findViewById(R.id.tv_first_name);
        mTvFirstTime = view.findViewById(R.id.tv_first_time);

        mIvThird = view.findViewById(R.id.iv_third);
        mTvThirdName = view.findViewById(R.id.tv_third_name);
        mTvThirdTime = view.findViewById(R.id.tv_third_time);
        mRvStudy = view.findViewById(R.id.rv_study);
        mTvSecondHour = view.findViewById(R.id.tv_second_hour);
        mTvFirstHour = view.findViewById(R.id.tv_first_hour);
        mTvThirdHour = view.findViewById(R.id.tv_third_hour);
        mTvSecondHour.setText("小时");
        mTvFirstHour.setText("小时");
        mTvThirdHour.setText("小时");
    }

    /**
     * The JSON map gets a user id and, when logged in, a token id; otherwise the tourist id goes
     * in its place. It then goes through FormUtil.transitionRequest to the study rank call.
     */
    private void getStudyData() {
        Map<String, Object> map = new HashMap<>();
        if (TasksLocalDataSource.getLoginState()) {
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            map.put("userId", TasksLocalDataSource.getTouritId());
        }
//type 3总榜
        map.put("type", 3);
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.getStudyRank(FormUtil.transitionRequest(json)), bean -> {
            // With no entries only the no-data panel changes. The podium and the recycler stay as
            // they were.
            if (bean.getList().size() == 0) {
                mLlNoData.setVisibility(View.VISIBLE);
            } else {
                mLlNoData.setVisibility(View.GONE);
                // Here the recycler is filled before the podium. With 8 entries the bounds are 3
                // and 8, and with 3 entries both are 3.
                initRv(AllUtils.getSubList(bean.getList(), Math.min(3, bean.getList().size()), bean.getList().size()));
                setDatas(bean.getList());
            }
        }, true);
    }

    /**
     * This reads indices 0 to 2. Places with no entry in the list keep their current views.
     */
    private void setDatas(List<StudyBean.ListBean> list) {
        // A null head-image path skips the load. Otherwise the URL is the image domain followed by
        // that path.
        if (list.get(0).getHeadImage() != null) {
            ImageLoaderUtil.displayCircleImage(mIvFirst, TasksLocalDataSource.getImageDomain() + list.get(0).getHeadImage());
        }
        if (list.size() > 1 && list.get(1).getHeadImage() != null) {
            ImageLoaderUtil.displayCircleImage(mIvSecond, TasksLocalDataSource.getImageDomain() + list.get(1).getHeadImage());
        }
        if (list.size() > 2 && list.get(2).getHeadImage() != null) {
            ImageLoaderUtil.displayCircleImage(mIvThird, TasksLocalDataSource.getImageDomain() + list.get(2).getHeadImage());
        }
        // Index 0 is read without a size check, which relies on the caller having rejected an
        // empty list.
        mTvFirstName.setText(AllUtils.toAsterisk(list.get(0).getNickname()));
        if (list.size() > 1) {
            mTvSecondName.setText(AllUtils.toAsterisk(list.get(1).getNickname()));
        }
        if (list.size() > 2) {
            mTvThirdName.setText(AllUtils.toAsterisk(list.get(2).getNickname()));
        }
        // Adding an empty string turns the hours into text. If the getter returns a number,
        // setText then takes it as text rather than as a resource id.
        mTvFirstTime.setText(list.get(0).getHours() + "");
        if (list.size() > 1) {
            mTvSecondTime.setText(list.get(1).getHours() + "");
        }
        if (list.size() > 2) {
            mTvThirdTime.setText(list.get(2).getHours() + "");
        }

    }

    /**
     * A fresh StudyAdapter replaces any earlier one. The single-span grid gives one column, and
     * nested scrolling is off so the outer scroll view scrolls the page.
     */
    private void initRv(List<StudyBean.ListBean> list) {
        StudyAdapter adapter = new StudyAdapter(list, R.layout.yy_study_item);
        mRvStudy.setAdapter(adapter);
        mRvStudy.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRvStudy.setNestedScrollingEnabled(false);
    }
}
