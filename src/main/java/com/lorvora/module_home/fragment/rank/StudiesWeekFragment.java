/*
 * Shows the other study ranking in the same layout as the month fragment; its request differs only
 * by sending type 1. start binds the views and then fetches the data. The response either shows
 * the no-data view for an empty list or spreads the entries across two places. setDatas fills a
 * top-three podium from indices 0 to 2, and initRv fills a one-column list from index min(3, size)
 * to the end. Identity comes from the login state: the user id plus token when logged in, the
 * tourist id otherwise.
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
 * 周学习排行
 */
public class StudiesWeekFragment extends BaseFragment {

    private NestedScrollView mLlAll;
    private ImageView mIvSecond;
    private TextView mTvSecondName;
    private TextView mTvSecondTime;
    private ImageView mIvFirst;
    private TextView mTvFirstName;
    private TextView mTvFirstTime;
    private ImageView mIvThird;
    private TextView mTvThirdName;
    private TextView mTvThirdTime;
    private RecyclerView mRvStudy;
    private TextView mTvSecondHour;
    private TextView mTvFirstHour;
    private TextView mTvThirdHour;
    private LinearLayout mLlNoData;

    @Override
    public int getLayoutId() {
        return R.layout.yy_study_fragment;
    }

    @Override
    public void start() {
        // initView must precede getStudyData, since the response handler writes into the views it
        // binds.
        initView(mView);
        getStudyData();
    }

    private void initView(View mView) {
        // Binding order does not matter here; each field is looked up independently by id.
        mLlNoData = mView.findViewById(R.id.ll_no_data);
        mLlAll = mView.findViewById(R.id.ll_all);
        mIvSecond = mView.findViewById(R.id.iv_second);
        mTvSecondName = mView.findViewById(R.id.tv_second_name);
        mTvSecondTime = mView.findViewById(R.id.tv_second_time);
        mIvFirst = mView.findViewById(R.id.iv_first);
        mTvFirstName = mView.findViewById(R.id.tv_first_name);
        mTvFirstTime = mView.findViewById(R.id.tv_first_time);
        mIvThird = mView.findViewById(R.id.iv_third);
        mTvThirdName = mView.findViewById(R.id.tv_third_name);
        mTvThirdTime = mView.findViewById(R.id.tv_third_time);
        mRvStudy = mView.findViewById(R.id.rv_study);

        mTvSecondHour = mView.findViewById(R.id.tv_second_hour);
        mTvFirstHour = mView.findViewById(R.id.tv_first_hour);
        mTvThirdHour = mView.findViewById(R.id.tv_third_hour);

        // Each podium slot gets the same fixed unit label beside its hours value.
        mTvSecondHour.setText("小时");
        mTvFirstHour.setText("小时");
        mTvThirdHour.setText("小时");
    }

    private void getStudyData() {
        Map<String, Object> param = new HashMap<>();
        // When logged out, no tokenId key is added and the tourist id is sent under userId.
        if (TasksLocalDataSource.getLoginState()) {
            param.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            param.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        } else {
            param.put("userId", TasksLocalDataSource.getTouritId());
        }
        param.put("type", 1);
        // The map is serialized with fastjson, and the string is passed through
        // FormUtil.transitionRequest to build the request argument.
        String json = JSON.toJSONString(param);

        mRequest.requestWithDialog(ServiceInject.homeService.getStudyRank(FormUtil.transitionRequest(json)), bean -> {

            // An empty list stops here, so the podium setter, which reads index 0 unconditionally,
            // is never reached.
            if (bean.getList().size()==0) {
                mLlNoData.setVisibility(View.VISIBLE);
            } else {
                mLlNoData.setVisibility(View.GONE);

                // Example: 4 entries give arguments (3, 4), which leaves the fourth entry alone in
                // the list; 1 entry gives (1, 1). Math.min keeps the start from exceeding the
                // size.
                initRv(AllUtils.getSubList(bean.getList(),Math.min(3,bean.getList().size()),bean.getList().size()));

                setDatas(bean.getList());
            }

        },true);
    }

    /**
     * This reads indices 0 to 2 where the list holds them; a missing rank is left as it is. An avatar with a
     * null path is not loaded, and that view keeps whatever it showed before.
     */
    private void setDatas(List<StudyBean.ListBean> list) {

        // First place needs no size check because the caller handled the empty case before this
        // method runs.
        if (list.get(0).getHeadImage() != null) {
            // The path shown is the stored image domain followed by the headImage value.
            ImageLoaderUtil.displayCircleImage(mIvFirst, TasksLocalDataSource.getImageDomain() + list.get(0).getHeadImage());
        }
        if (list.size() > 1 && list.get(1).getHeadImage() != null) {
            ImageLoaderUtil.displayCircleImage(mIvSecond,TasksLocalDataSource.getImageDomain() + list.get(1).getHeadImage());
        }
        if (list.size() > 2 && list.get(2).getHeadImage() != null) {
            ImageLoaderUtil.displayCircleImage(mIvThird,TasksLocalDataSource.getImageDomain() + list.get(2).getHeadImage());
        }

        // Every nickname goes through AllUtils.toAsterisk before display; second and third are
        // written only when the list reaches those indices.
        mTvFirstName.setText(AllUtils.toAsterisk(list.get(0).getNickname()));
        if (list.size() > 1) {
            mTvSecondName.setText(AllUtils.toAsterisk(list.get(1).getNickname()));
        }
        if (list.size() > 2) {
            mTvThirdName.setText(AllUtils.toAsterisk(list.get(2).getNickname()));
        }

        // The empty-string append turns the hours into text, so setText does not take its int
        // resource-id overload.
        mTvFirstTime.setText(list.get(0).getHours() + "");
        if (list.size() > 1) {
            mTvSecondTime.setText(list.get(1).getHours() + "");
        }
        if (list.size() > 2) {
            mTvThirdTime.setText(list.get(2).getHours() + "");
        }
    }

    private void initRv(List<StudyBean.ListBean> list) {
        StudyAdapter adapter = new StudyAdapter(list, R.layout.yy_study_item);
        mRvStudy.setAdapter(adapter);
        // Span count 1 makes the grid a single column of rows.
        mRvStudy.setLayoutManager(new GridLayoutManager(getContext(), 1));
        mRvStudy.setNestedScrollingEnabled(false);
    }
}
