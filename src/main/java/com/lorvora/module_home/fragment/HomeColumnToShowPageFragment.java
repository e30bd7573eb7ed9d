/*
 * Builds a column detail page from the beans that newInstance passes in; a recreated instance
 * parses them back from the arguments in start. start finds the RecyclerView, gives it a
 * one-column layout manager and requests the column's comment list. Only when that request returns
 * a non-null body is the adapter built, its two headers and footer attached, and its click
 * listeners wired, so the adapter field stays null until then. The follow actions post the same
 * request map to an add or a cancel endpoint. Their callbacks write the result into both
 * mOneDetailData and the adapter.
 */
package com.lorvora.module_home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.lorvora.data_lib.bean.home.HomeColumnCommentDescBean;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.InfluenceRankingsActivity;
import com.lorvora.module_home.activity.PublicLiveRoomActivity;
import com.lorvora.module_home.adapter.HomeColumnToShowPageApapter;
import com.lorvora.module_home.widget.AttentionDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows a column's description, its comment list and a ranking footer in one list. The column and
 * detail beans come from newInstance and are kept per instance, with a copy in the arguments.
 */
public class HomeColumnToShowPageFragment extends BaseFragment {
    private RecyclerView mRvDetail;
    /**
     * Column bean with no access modifier, so newInstance assigns it directly. It is read by the
     * comment request, the follow requests and the rank and follow handlers, so it must be
     * non-null by the time start runs.
     */
    HomeColumnDetailBean columnDetailData;
    /**
     * Holds the isAttention flag that decides which follow dialog opens; the follow request
     * callbacks set it to 0 or 1, and it is handed to the adapter when the adapter is created.
     */
    private HomeOneDetailBean mOneDetailData;
    /**
     * Stays null until the comment response arrives, so setListener and the header and footer
     * setters must only run from that callback.
     */
    private HomeColumnToShowPageApapter homeColumnToShowPageApapter;

    /**
     * Both beans go into the new instance's fields, and a JSON copy of each into the arguments
     * Bundle so a recreated instance can restore them.
     */
    public static HomeColumnToShowPageFragment newInstance(HomeColumnDetailBean dataBean, HomeOneDetailBean onedata) {
        Bundle args = new Bundle();
        args.putString("columnDetailData", JSON.toJSONString(dataBean));
        args.putString("oneDetailData", JSON.toJSONString(onedata));

        HomeColumnToShowPageFragment fragment = new HomeColumnToShowPageFragment();
        fragment.columnDetailData = dataBean;
        fragment.mOneDetailData = onedata;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_column_to_show_page;
    }

    @Override
    public void start() {
        // A recreated fragment has null fields but keeps its arguments, so both beans are parsed
        // back from the JSON strings only in that case; an instance from newInstance skips
        // parsing.
        if (columnDetailData == null && getArguments() != null) {
            columnDetailData = JSON.parseObject(getArguments().getString("columnDetailData"), HomeColumnDetailBean.class);
            mOneDetailData = JSON.parseObject(getArguments().getString("oneDetailData"), HomeOneDetailBean.class);
        }

        // initView has to run first because setAdapter and the response callback both use
        // mRvDetail.
        initView(mView);
        setAdapter();
        selectColumnCommentDescData();
    }

    /**
     * Called only from the comment response callback, once the adapter exists; it wires the rank,
     * follow and info callbacks.
     */
    private void setListener() {
        homeColumnToShowPageApapter.setOnRankClickListener(new HomeColumnToShowPageApapter.OnRankClickListener() {
            @Override
            public void onRankClick() {
                Intent intent = new Intent(getContext(), InfluenceRankingsActivity.class);
                // The ranking screen gets the column's id as its only extra.
                intent.putExtra("columnId", columnDetailData.getId());
                startActivity(intent);
            }
        });
        homeColumnToShowPageApapter.setOnFoucsClickListener(new HomeColumnToShowPageApapter.OnFoucsClickListener() {
            @Override
            public void onFoucsClick(HomeOneDetailBean data) {
                // The follow flow goes on only when this network check passes; otherwise nothing
                // else happens here.
                if (QywkAppUtil.isNetworkAvailableMsg(getActivity(),R.string.error_network)) {
                    if (TasksLocalDataSource.getLoginState()){
                        // Compares the logged-in user's id with the column owner's id, so a user
                        // cannot follow their own column.
                        if(TasksLocalDataSource.getPersonalInfo().getUser().getId().equals(columnDetailData.getQywkUserId())) {
                            Toast.makeText(getActivity(),"您不能关注自己",Toast.LENGTH_SHORT).show();
                        }else{
                            // Any value other than 0 is taken as already followed and leads to the
                            // unfollow sheet.
                            if (data.getIsAttention() == 0) {//未关注
                                final AttentionDialog dialog = new AttentionDialog(getActivity());
                                // The dialog shows the column's room image and room name.
                                dialog.setMessage(columnDetailData.getCollegeRoomHeadImage(), columnDetailData.getCollegeRoomName());
                                //添加关注
                                dialog.setSureOnclickListener(new AttentionDialog.onSureOnclickListener() {
                                    @Override
                                    public void onSureClick() {
                                        addAttention();
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setNoOnclickListener(new AttentionDialog.onNoOnclickListener() {
                                    @Override
                                    public void onNoClick() {
                                        dialog.dismiss();

                                    }
                                });
                                dialog.show();
                            } else {//已关注
                                // The sheet layout is inflated with no parent and wrapped in
                                // ButtomDialogView; tv_true runs cancelAttention and tv_cancel
                                // only dismisses.
                                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_bottom, null);
                                final ButtomDialogView view = new ButtomDialogView(getActivity(), contentView, true);

                                //取消关注
                                contentView.findViewById(R.id.tv_true).setOnClickListener(v -> {
                                    cancelAttention();
                                    view.dismiss();
                                });
                                contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> view.dismiss());
                                view.show();
                            }
                        }
                    }else{
                        // Users who are not logged in are sent to the login guide route instead of
                        // any follow dialog.
                        ARouterUtil.goActivity("/login/guide");
                    }
                }
            }
        });
        homeColumnToShowPageApapter.setOnInfoClickListener(new HomeColumnToShowPageApapter.OnInfoClickListener() {
            @Override
            public void onInfoClick(HomeColumnDetailBean dataBean) {
                // Only a logged-in user viewing their own room goes to the my-live-room route;
                // every other case, including guests, opens PublicLiveRoomActivity with the same
                // four extras.
                if (TasksLocalDataSource.getLoginState()){
                    if (TasksLocalDataSource.getPersonalInfo().getUser().getId().equals( dataBean.getQywkUserId() )) {
                        ARouterUtil.goActivity("/personal/myliveroom");
                    } else {
                        Intent pIntent = new Intent(getActivity(), PublicLiveRoomActivity.class);
                        pIntent.putExtra("qywkUserId", dataBean.getQywkUserId());
                        pIntent.putExtra("name", dataBean.getCollegeRoomName());
                        pIntent.putExtra("headImage",dataBean.getHeadImage());
                        pIntent.putExtra("qywkUserCollegeRoomId",dataBean.getQywkUserCollegeRoomId());
                        startActivity(pIntent);
                    }
                }else{
                    Intent pIntent = new Intent(getActivity(), PublicLiveRoomActivity.class);
                    pIntent.putExtra("qywkUserId", dataBean.getQywkUserId());
                    pIntent.putExtra("name", dataBean.getCollegeRoomName());
                    pIntent.putExtra("headImage",dataBean.getHeadImage());
                    pIntent.putExtra("qywkUserCollegeRoomId",dataBean.getQywkUserCollegeRoomId());
                    startActivity(pIntent);
                }
            }
        });
    }

    /**
     * 添加关注
     */
    final void addAttention() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", columnDetailData.getQywkUserId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", columnDetailData.getQywkUserCollegeRoomId());
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.addAttention(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String baseResultBody) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("关注成功");
                // 更新关注
                mOneDetailData.setIsAttention(1);
                homeColumnToShowPageApapter.setFoucsData(1);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("关注失败，请稍后再试！");
                // 恢复关注
                mOneDetailData.setIsAttention(0);
                homeColumnToShowPageApapter.setFoucsData(0);
            }
        }, false);
    }

    /**
     * 取消关注
     */
    final void cancelAttention() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkUserId", columnDetailData.getQywkUserId());
        map.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        map.put("qywkUserCollegeRoomId", columnDetailData.getQywkUserCollegeRoomId());
        map.put("followerQywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        String json = JSON.toJSONString(map);
        mRequest.requestWithDialog(ServiceInject.homeService.cancelAttention(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String baseResultBody) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注成功！");
                // 取消关注
                mOneDetailData.setIsAttention(0);
                homeColumnToShowPageApapter.setFoucsData(0);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("取消关注失败，请稍后再试！");
                // 恢复关注
                mOneDetailData.setIsAttention(1);
                homeColumnToShowPageApapter.setFoucsData(1);
            }
        }, false);
    }

    private void initView(View mContentView) {
        mRvDetail = mContentView.findViewById(R.id.rv_detail);
    }

    /**
     * Guests send only the tourist id, while logged-in users also send their token.
     * columnEvaluation "2" and id "-1" are sent as fixed strings on every call.
     */
    private void selectColumnCommentDescData() {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(),R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
            }
            map.put("qywkColumnId", columnDetailData.getId());
            map.put("columnEvaluation", "2");
            map.put("id", "-1");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.homeColumnCommentDesc(FormUtil.transitionRequest(json)), new OnResponseErrorListener<HomeColumnCommentDescBean>() {
                @Override
                public void onResponse(HomeColumnCommentDescBean baseResultBody) {
                    // A null body leaves the list with no adapter and no listeners, and onError
                    // below is empty, so a failed load shows nothing to the user.
                    if (baseResultBody != null) {
                        // The adapter gets the comment list, the column description as a separate
                        // argument, both beans and a context; a new adapter is made for each
                        // successful response.
                        homeColumnToShowPageApapter = new HomeColumnToShowPageApapter(baseResultBody.getList(), columnDetailData.getDescription(), columnDetailData, mOneDetailData,getContext());
                        mRvDetail.setAdapter(homeColumnToShowPageApapter);
                        // The headers and footer must be set on the freshly built adapter before
                        // setListener, which registers callbacks on the same instance.
                        setHeaderView(mRvDetail);
                        setHeaderTwoView(mRvDetail);
                        setFooterView(mRvDetail);
                        setListener();
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {

                }
            }, false);
        }
    }

    private void setAdapter() {
        // One span in vertical orientation, so each row holds a single item; the manager is set in
        // start, before any adapter exists.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        mRvDetail.setLayoutManager(manager);
    }

    private void setHeaderView(RecyclerView view) {
        // Inflated against the list for its layout params but not attached (false), because the
        // adapter places the view itself.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_show_webview, view, false);
        homeColumnToShowPageApapter.setHeaderView(header);
    }

    private void setHeaderTwoView(RecyclerView view) {
        View headertwo = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_show_title, view, false);
        homeColumnToShowPageApapter.setmHeaderTwoView(headertwo);
    }

    private void setFooterView(RecyclerView view) {
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.item_home_show_rank, view, false);
        homeColumnToShowPageApapter.setFooterView(footer);
    }
}
