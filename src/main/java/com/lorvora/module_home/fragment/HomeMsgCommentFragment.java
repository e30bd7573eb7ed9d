/*
 * Pages through the comments of the course id stored under "cIdmsg", using the last received
 * comment id as a cursor. start sets up the views, installs an empty adapter with a load-more
 * handler, wires the delete sheet and requests the first page with id -1. Each non-empty page
 * moves msgId to its last item's id. A first page under 10 items sets isTen, which stops further
 * loads. Deleting stores the row position in delPos and removes that row only after the server
 * confirms.
 */
package com.lorvora.module_home.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.personal.SelectCommentBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_home.R;
import com.lorvora.module_home.adapter.HomeMsgCommentAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * The list, adapter and paging fields here are shared between the first-page, load-more and delete
 * callbacks.
 */
public class HomeMsgCommentFragment extends BaseFragment {
    private RecyclerView mRvList;
    private HomeMsgCommentAdapter homeMsgCommentAdapter;
    private LinearLayout mLlNoData;
    private SmartRefreshLayout mSrRefersh;
    /**
     * After every non-empty page this becomes the id of that page's last comment, and load-more
     * sends it as the cursor.
     */
    private int msgId = -1;//第一次传id=-1
    /**
     * Set true only by selectComment when the first page holds fewer than 10 items, and never
     * reset; once true, load-more requests stop.
     */
    private boolean isTen = false;//首页数据不足10条
    /**
     * Row position saved when delete is tapped and read later in the delete success callback to
     * remove that row.
     */
    private int delPos;

    /**
     * With this overload "colunm" is absent, so the delete request sends null for qywkColumnId,
     * since Bundle.getString returns null for a missing key.
     */
    public static HomeMsgCommentFragment newInstance(String cId) {
        Bundle args = new Bundle();
        args.putString("cIdmsg",cId);

        HomeMsgCommentFragment fragment = new HomeMsgCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static HomeMsgCommentFragment newInstance(String cId,String columnId) {
        Bundle args = new Bundle();
        args.putString("cIdmsg",cId);
        args.putString("colunm",columnId);

        HomeMsgCommentFragment fragment = new HomeMsgCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_msg_comment;
    }
    @Override
    public void start() {
        // The order matters: views first, then the adapter, because setListener registers on it,
        // and the first page request last.
        initView(mView);
        setAdapter();
        setListener();
        selectComment();
    }

    private void initView(View mContentView) {
        mSrRefersh = mContentView.findViewById(R.id.sr_refersh);
        mRvList = mContentView.findViewById( R.id.rv_list );
        mLlNoData = mContentView.findViewById(R.id.ll_no_data);
    }

    private void setAdapter() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 1, GridLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(manager);

        homeMsgCommentAdapter = new HomeMsgCommentAdapter( getActivity());
        mRvList.setAdapter(homeMsgCommentAdapter);

        // Pull-to-refresh is off, so the layout only triggers load-more.
        mSrRefersh.setEnableRefresh(false);
        //加载更多
        mSrRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                if (!isTen) {//首页数据不足10条时不再加载更多
                    selectCommentLoadMore();
                }
                // The spinner is stopped right away rather than when the response arrives; new
                // rows appear later through addAll.
                mSrRefersh.finishLoadmore();
            }
        });
    }

    /**
     * 评论列表
     */
    private void selectComment() {
        // Reads the user id and token straight from the stored personal info, and sends "-1" as
        // the cursor for the first page.
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(),R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkCurriculumId", getArguments().getString("cIdmsg"));
            map.put("id", "-1");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.selectComment(FormUtil.transitionRequest(json)), new OnResponseErrorListener<SelectCommentBean>() {
                @Override
                public void onResponse(SelectCommentBean baseResultBody) {
                    // An empty first page hides the list and shows the no-data view instead.
                    if (baseResultBody.getList().size() == 0) {//数据为空
                        mRvList.setVisibility(View.GONE);
                        mLlNoData.setVisibility(View.VISIBLE);
                    } else {//数据不为空
                        // Example: a first page with ids 30, 25, 21 sets msgId to 21, and because
                        // 3 < 10 isTen becomes true, so no load-more request is ever sent.
                        msgId = baseResultBody.getList().get( baseResultBody.getList().size() - 1 ).getId();
                        if (baseResultBody.getList().size() < 10) {//数据小于10
                            isTen = true;
                        }
                        mRvList.setVisibility(View.VISIBLE);
                        mLlNoData.setVisibility(View.GONE);
                        homeMsgCommentAdapter.setData( baseResultBody.getList());//评论列表
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(errMsg);
                }
            }, false );
        }
    }

    private void selectCommentLoadMore() {
        if (QywkAppUtil.isNetworkAvailableMsg( getActivity(),R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkCurriculumId", getArguments().getString("cIdmsg"));
            map.put("id", msgId + "");
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.selectComment(FormUtil.transitionRequest(json)), new OnResponseErrorListener<SelectCommentBean>() {
                @Override
                public void onResponse(SelectCommentBean baseResultBody) {
                    // An empty later page only shows a toast; msgId keeps its value, so the next
                    // scroll asks for the same cursor again.
                    if (baseResultBody.getList().size() == 0) {
                        ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                        ToastUtils.showShort(R.string.no_data);
                    } else {
                        msgId = baseResultBody.getList().get( baseResultBody.getList().size() - 1 ).getId();
                        mRvList.setVisibility(View.VISIBLE);
                        mLlNoData.setVisibility(View.GONE);
                        // Later pages are appended, while the first page replaces the data through
                        // setData.
                        homeMsgCommentAdapter.addAll( baseResultBody.getList());
                    }
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(errMsg);
                }
            },  false);
        }
    }

    private void setListener() {
        homeMsgCommentAdapter.setOnEllipsisClickListener(new HomeMsgCommentAdapter.OnEllipsisClickListener() {
            @Override
            public void onEllipsisClickListener(final View view, final int position, final SelectCommentBean.ListBean listBean) {
                View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_home_operating, null);
                final ButtomDialogView dialogView = new ButtomDialogView(getActivity(), contentView, true);

                contentView.findViewById(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The loading dialog opened here is closed in both request callbacks, or
                        // in the else branch when the network check fails.
                        showLoadingDialog();
                        // The position is stored before the request because the success callback
                        // has no other way to know which row to remove.
                        delPos = position;
                        deleteMyCommentData(listBean.getId() + "");
                        dialogView.dismiss();
                    }
                });
                contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                    }
                });
                dialogView.show();
            }
        });
    }

    /**
     * 删除我的评论
     *
     * @param pid
     */
    private void deleteMyCommentData(String pid) {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(),R.string.error_network)) {
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkCurriculumId", getArguments().getString("cIdmsg"));
            // May be null when the fragment was created with the one-argument newInstance.
            map.put("qywkColumnId", getArguments().getString("colunm"));
            map.put("id", pid);
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.personalService.deleteComment(FormUtil.transitionRequest(json)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String baseResultBody) {
                    closeLoadingDialog();
                    // Removes the row at the saved position only after the server confirms; on
                    // error the list is left unchanged.
                    homeMsgCommentAdapter.delItem(delPos);

                    ToastUtils.setGravity(Gravity.CENTER,0,0);
                    ToastUtils.showShort("删除成功");
                }

                @Override
                public void onError(int errCode, String errMsg) {
                    closeLoadingDialog();
                    ToastUtils.setGravity(Gravity.CENTER,0,0);
                    ToastUtils.showShort(errMsg);
                }
            }, false);
        } else {
            closeLoadingDialog();
        }
    }

}
