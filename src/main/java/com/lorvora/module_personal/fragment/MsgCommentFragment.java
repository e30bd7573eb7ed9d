/*
 * Shows the comments posted on one lesson and lets the lecturer reply to a comment, mark it for
 * the lesson or its column, or delete it, with load-more paging in older comments. newInstance
 * stores the lesson and column ids in the arguments. start builds views, adapter and listeners,
 * then fetches the first page. Every request sends a JSON body with the signed-in user id and
 * token from TasksLocalDataSource plus ids read back from the arguments. Paging is cursor based:
 * msgId holds the id of the last comment received and goes out as the next request's id, starting
 * from "-1", while pos, delPos and replyText carry a dialog's choice into the later network
 * callback.
 */
package com.lorvora.module_personal.fragment;

import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorvora.data_lib.bean.home.HomeCurriculumDetailBean;
import com.lorvora.data_lib.bean.personal.SelectCommentBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.data_lib.widget.ReplyDialog;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.MsgCommentAdapter;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 文件描述：课程朋友圈评论
 */
public class MsgCommentFragment extends BaseFragment {
    private SmartRefreshLayout mSrRefersh;
    private RecyclerView mRvList;
    private LinearLayout mLlNoData;
    private MsgCommentAdapter msgCommentAdapter;
    /**
     * msgId is the paging cursor, -1 until a non-empty page arrives. pos and delPos hold the
     * adapter row on which the latest reply or delete was started, so the success callback updates
     * or removes that row. Each keeps only the most recent row chosen.
     */
    private int msgId = -1, pos, delPos;
    /**
     * Set to true only by selectComment, when the first page holds fewer than 10 comments. After
     * that the load-more handler sends no request.
     */
    private boolean isTen = false;
    /**
     * Reply text kept for the success callback, which writes it into the row at pos.
     */
    private String replyText;

    /**
     * curriculumData and its curriculum must be non-null. getColumn() may be null.
     */
    public static MsgCommentFragment newInstance(HomeCurriculumDetailBean curriculumData) {
        Bundle bundle = new Bundle();
        MsgCommentFragment fragment = new MsgCommentFragment();
        // The curriculum id is stored as given, while the column id is turned into a string with +
        // "" ("0" for a lesson in no column). Every request later reads both back with getString
        // under these exact keys.
        bundle.putString("cIdmsg", curriculumData.getCurriculum().getId());
        bundle.putString("colunm", curriculumData.getColumn() == null ? "0" : curriculumData.getColumn().getId() + "");
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_msg_comment;
    }

    @Override
    public void start() {
        // Order matters: the views must exist before setAdapter and setListener use them, and the
        // adapter must exist before selectComment's response fills it.
        initView(mView);
        setAdapter();
        setListener();
        selectComment();
    }

    private void initView(View view) {
        mSrRefersh = view.findViewById(R.id.sr_refersh);
        mRvList = view.findViewById(R.id.rv_list);
        mLlNoData = view.findViewById(R.id.ll_no_data);
    }

    private void setAdapter() {
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), 1, LinearLayoutManager.VERTICAL, false);
        mRvList.setLayoutManager(gridLayoutManager);
        msgCommentAdapter = new MsgCommentAdapter(getActivity());
        mRvList.setAdapter(msgCommentAdapter);
        // Pull-to-refresh is off, so the only way to fetch more is load-more at the bottom.
        mSrRefersh.setEnableRefresh(false);
        mSrRefersh.setOnLoadmoreListener(refreshLayout -> {
            // Once isTen is set, the handler skips the request. finishLoadmore still runs at once,
            // not when a response arrives, so the footer never waits on the network.
            if (!isTen)
                selectCommentLoadMore();
            mSrRefersh.finishLoadmore();
        });
    }

    private void setListener() {
        // The confirm handler records the row and text before sending, because the request's
        // callback reads them from fields instead of from its arguments.
        msgCommentAdapter.setOnReplyClickListener((view, position, listEntity) -> {
            ReplyDialog replyDialog = new ReplyDialog(getActivity());
            replyDialog.setSureOnclickListener(text -> {
                pos = position;
                replyText = text;
                showLoadingDialog();
                lecturerReplyData(text, listEntity.getId() + "");
                replyDialog.dismiss();
            });
            // Fills the dialog with the commenter's user name.
            replyDialog.setMessage(listEntity.getQywkUserName(), getActivity());
            replyDialog.show();
            //这句就是设置dialog横向满屏的代码，有了这个就可以让dialog横向满屏显示
            Window window = replyDialog.getWindow();
            window.setGravity(Gravity.BOTTOM); //此处可以设置dialog显示的位置
            Display display = getActivity().getWindowManager().getDefaultDisplay(); //获取屏幕宽、高用
            WindowManager.LayoutParams lp = window.getAttributes();
            // The attributes are changed after show(), once the dialog has its window. The width
            // is the display's full width.
            lp.width = display.getWidth(); //设置宽度
            replyDialog.getWindow().setAttributes(lp);
        });
        // Opens a bottom sheet with four actions. Each action except cancel opens the loading
        // dialog before calling its request method, which closes that dialog on every outcome,
        // including no network.
        msgCommentAdapter.setOnEllipsisClickListener((View view, int position, SelectCommentBean.ListBean listEntity) -> {
            View bottom = LayoutInflater.from(getActivity())
                    .inflate(R.layout.dialog_operating, null);
            ButtomDialogView buttomDialogView =
                    new ButtomDialogView(getActivity(), bottom, true);
            bottom.findViewById(R.id.tv_curriculum).setOnClickListener(v -> {
                showLoadingDialog();
                addToCurriculum(listEntity.getId() + "");
                buttomDialogView.dismiss();
            });
            bottom.findViewById(R.id.tv_column).setOnClickListener(v -> {
                showLoadingDialog();
                addToColumn(listEntity.getId() + "");
                buttomDialogView.dismiss();
            });
            bottom.findViewById(R.id.tv_del).setOnClickListener(v -> {
                showLoadingDialog();
                // Saved before the request so onResponse removes the same row that was tapped.
                delPos = position;
                deleteCommentData(listEntity.getId() + "");
                buttomDialogView.dismiss();
            });
            bottom.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
                buttomDialogView.dismiss();
            });
            buttomDialogView.show();
        });
    }

    /**
     * Sends the comment id with the lesson and column ids to deleteComment. On success it removes
     * the row locally through delPos instead of reloading the list.
     */
    private void deleteCommentData(String id) {
        // With no network the message is shown and nothing is sent. The loading dialog opened by
        // the caller is closed on this path.
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            closeLoadingDialog();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkCurriculumId", getArguments().getString("cIdmsg"));
        map.put("qywkColumnId", getArguments().getString("colunm"));
        map.put("id", id);
        String content = JSON.toJSONString(map);
        RequestBody formBody = FormUtil.transitionRequest(content);

        mRequest.requestWithDialog(ServiceInject.personalService.deleteComment(formBody), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String result) {
                closeLoadingDialog();
                // Removes the row recorded when the delete was chosen, whatever the list looks
                // like now.
                msgCommentAdapter.delItem(delPos);
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("删除成功");
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                closeLoadingDialog();
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(strMsg);
            }
        }, false);
    }

    /**
     * Same body as a delete plus columnEvaluation "2", sent to the lecturerReply endpoint. On
     * success only a toast is shown and the list is left unchanged.
     */
    private void addToColumn(String id) {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            closeLoadingDialog();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkCurriculumId", getArguments().getString("cIdmsg"));
        map.put("qywkColumnId", getArguments().getString("colunm"));
        map.put("id", id);
        map.put("columnEvaluation", "2");
        String content = JSON.toJSONString(map);
        RequestBody formBody = FormUtil.transitionRequest(content);

        mRequest.requestWithDialog(ServiceInject.personalService.lecturerReply(formBody), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String result) {
                closeLoadingDialog();
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("添加成功");
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                closeLoadingDialog();
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(strMsg);
            }
        }, false);
    }

    /**
     * Like addToColumn but with courseDisplay "2" in place of columnEvaluation, sent to the same
     * lecturerReply endpoint, and likewise leaves the list unchanged.
     */
    private void addToCurriculum(String id) {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            closeLoadingDialog();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkCurriculumId", getArguments().getString("cIdmsg"));
        map.put("qywkColumnId", getArguments().getString("colunm"));
        map.put("id", id);
        map.put("courseDisplay", "2");
        String content = JSON.toJSONString(map);
        RequestBody formBody = FormUtil.transitionRequest(content);

        mRequest.requestWithDialog(ServiceInject.personalService.lecturerReply(formBody), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String result) {
                closeLoadingDialog();
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("添加成功");
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                closeLoadingDialog();
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(strMsg);
            }
        }, false);
    }

    /**
     * Sends the reply text as lecturerReply for the given comment id. On success the adapter row
     * at pos gets the text, so the reply shows without a reload.
     */
    private void lecturerReplyData(String text, String id) {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            closeLoadingDialog();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkCurriculumId", getArguments().getString("cIdmsg"));
        map.put("qywkColumnId", getArguments().getString("colunm"));
        map.put("id", id);
        map.put("lecturerReply", text);
        String content = JSON.toJSONString(map);
        RequestBody formBody = FormUtil.transitionRequest(content);

        mRequest.requestWithDialog(ServiceInject.personalService.lecturerReply(formBody), new OnResponseErrorListener<String>() {
            @Override
            public void onResponse(String result) {
                closeLoadingDialog();
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort("回复成功");
                // replyText and pos were set together in the dialog's confirm handler, so they
                // describe the same reply as the text sent.
                msgCommentAdapter.updateItem(pos, replyText);
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                closeLoadingDialog();
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(strMsg);
            }
        }, false);
    }

    /**
     * Loads the first page by sending "-1" as the cursor id. Unlike the action methods, it sends
     * no column id and has no loading dialog to close when the network is down.
     */
    private void selectComment() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network))
            return;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkCurriculumId", getArguments().getString("cIdmsg"));
        map.put("id", "-1");
        String content = JSON.toJSONString(map);
        RequestBody formBody = FormUtil.transitionRequest(content);

        mRequest.requestWithDialog(ServiceInject.personalService.selectComment(formBody), new OnResponseErrorListener<SelectCommentBean>() {
            @Override
            public void onResponse(SelectCommentBean commentBean) {
                // An empty first page swaps the list for the no-data view, and msgId stays -1.
                if (commentBean.getList().size() == 0) {
                    mRvList.setVisibility(View.GONE);
                    mLlNoData.setVisibility(View.VISIBLE);
                } else {
                    // The cursor becomes the id of the page's last item. If that item has id 50,
                    // the next load-more sends "50".
                    msgId = commentBean.getList().get(commentBean.getList().size() - 1).getId();
                    // A first page of, say, 7 items sets isTen, and later load-more events send
                    // nothing.
                    if (commentBean.getList().size() < 10)
                        isTen = true;
                    mRvList.setVisibility(View.VISIBLE);
                    mLlNoData.setVisibility(View.GONE);
                    // setData replaces whatever the adapter held.
                    msgCommentAdapter.setData(commentBean.getList());
                }
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(strMsg);
            }
        }, false);
    }

    /**
     * Fetches the comments after the msgId cursor and appends them. It does not change isTen, so
     * load-more keeps asking until the first page had fewer than 10 items.
     */
    private void selectCommentLoadMore() {
        if (!QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network))
            return;
        Map<String, Object> map = new HashMap<>();
        map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
        map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
        map.put("qywkCurriculumId", getArguments().getString("cIdmsg"));
        map.put("id", msgId + "");
        String content = JSON.toJSONString(map);
        RequestBody formBody = FormUtil.transitionRequest(content);

        mRequest.requestWithDialog(ServiceInject.personalService.selectComment(formBody), new OnResponseErrorListener<SelectCommentBean>() {
            @Override
            public void onResponse(SelectCommentBean commentBean) {
                // An empty page only shows a toast. msgId is unchanged, so the next load-more
                // repeats the same cursor.
                if (commentBean.getList().size() == 0) {
                    ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                    ToastUtils.showShort(R.string.no_data);
                } else {
                    msgId = commentBean.getList().get(commentBean.getList().size() - 1).getId();
                    mRvList.setVisibility(View.VISIBLE);
                    mLlNoData.setVisibility(View.GONE);
                    // Appends to the rows already shown, so positions recorded earlier stay valid
                    // for those rows.
                    msgCommentAdapter.addAll(commentBean.getList());
                }
            }

            @Override
            public void onError(int errorNo, String strMsg) {
                ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                ToastUtils.showShort(strMsg);
            }
        }, false);
    }
}
