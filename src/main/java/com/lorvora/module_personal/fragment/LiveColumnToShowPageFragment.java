/*
 * Shows a column's introduction page as a single RecyclerView. Its adapter gets two header views
 * (item_live_show_webview, item_live_show_title) and a footer (item_live_show_rank), inflated
 * here. initView reads the column from the arguments set by newInstance, wires the layout manager
 * and adapter, attaches the headers and footer, then requests the comment list. On reply, the
 * adapter receives that list together with the column's own description. The adapter's rank
 * callback opens the "/home/influence_rank" route with the column id.
 */
package com.lorvora.module_personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.lorvora.data_lib.bean.home.HomeColumnCommentDescBean;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.LiveColumnToShowPageApapter;

import java.util.HashMap;
import java.util.Map;

public class LiveColumnToShowPageFragment extends BaseFragment {

    private RecyclerView mRvDetail;
    private LiveColumnToShowPageApapter liveColumnToShowPageApapter;
    private HomeColumnDetailBean columnDetailData;

    public LiveColumnToShowPageFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_live_column_to_show_page;
    }

    @Override
    public void start() {
        initView(mView);
    }

    /**
     * Stores the column under "columnDetailData", the key initView reads; the bare constructor
     * leaves the arguments null.
     */
    public static LiveColumnToShowPageFragment newInstance(HomeColumnDetailBean columnDetailData) {
        Bundle args = new Bundle();
        LiveColumnToShowPageFragment fragment = new LiveColumnToShowPageFragment();
        args.putSerializable("columnDetailData", columnDetailData);
        fragment.setArguments(args);
        return fragment;
    }

    private void initView(View view) {
        mRvDetail = view.findViewById(R.id.rv_detail);

        //获取columnDetailData
        columnDetailData = (HomeColumnDetailBean) getArguments().getSerializable("columnDetailData");

        //初始化adapter
        liveColumnToShowPageApapter = new LiveColumnToShowPageApapter(getActivity());

        // A grid with one span, used as a vertical list.
        FullyGridLayoutManager layoutManger1 = new FullyGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        mRvDetail.setLayoutManager(layoutManger1);
        mRvDetail.setAdapter(liveColumnToShowPageApapter);
        // 设置HeaderView
        setHeaderView(mRvDetail);
        setHeaderTwoView(mRvDetail);
        // 设置FooterView
        setFooterView(mRvDetail);

        //请求描述点评数据
        selectColumnCommentDescData();

        //查看影响力排行跳转
        liveColumnToShowPageApapter.setOnRankClickListener(new LiveColumnToShowPageApapter.OnRankClickListener() {
            @Override
            public void onRankClick() {
               Bundle bundle = new Bundle();
               bundle.putString("columnId",columnDetailData.getId());
               ARouterUtil.goActivity("/home/influence_rank",bundle);
            }
        });
    }

    //系列课描述点评列表
    private void selectColumnCommentDescData() {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)){
            Map<String, Object> map = new HashMap<>();
            // Logged-in users send user id and token; otherwise only the tourist id goes as
            // userId.
            if (TasksLocalDataSource.getLoginState()){
                map.put("userId",TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId",TasksLocalDataSource.getPersonalInfo().getTokenId());
            }else {
                map.put("userId",TasksLocalDataSource.getTouritId());
            }
            map.put("qywkColumnId",columnDetailData.getId());
            // These two values are fixed and sent with every request for this page.
            map.put("columnEvaluation", "2");
            map.put("id", "-1");
            String jsonString = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.homeColumnCommentDesc(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<HomeColumnCommentDescBean>() {
                @Override
                public void onResponse(HomeColumnCommentDescBean homeColumnCommentDescBean) {
                    // A null reply is ignored and the adapter is left as it was. The description
                    // passed alongside comes from the column in the arguments, not from the reply.
                    if (homeColumnCommentDescBean != null){
                        liveColumnToShowPageApapter.setData(homeColumnCommentDescBean.getList(),columnDetailData.getDescription());
                    }
                }

                @Override
                public void onError(int httpCode, String message) {

                }
            }, false);
        }
    }

    private void setHeaderView(RecyclerView view){
        //  将布局转换为View对象，用于添加到RecyclerView
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_show_webview, view, false);
        liveColumnToShowPageApapter.setHeaderView(headView);
    }

    private void setHeaderTwoView(RecyclerView view){
        //  将布局转换为View对象，用于添加到RecyclerView
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_show_title, view, false);
        liveColumnToShowPageApapter.setmHeaderTwoView(headView);
    }

    private void setFooterView(RecyclerView view){
        //  将布局转换为View对象，用于添加到RecyclerView
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.item_live_show_rank, view, false);
        liveColumnToShowPageApapter.setFooterView(footView);
    }

}
