/*
 * Shows the user's draft courses as a paged list and routes each draft to re-recording, editing
 * for upload, or deletion; a header button opens the review-records screen. getList requests the
 * page held by mPageSizeBean and either replaces (page 1) or extends the adapter data, advancing
 * the page after each non-empty response. Deleting a draft, or an EventBus post tagged
 * refresh_to_my_draft, sets isFirstReq, resets paging and calls getList again, so the list is
 * rebuilt. The activity is registered with EventBus from getLayoutId until onDestroy.
 */
package com.lorvora.module_personal.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.PageSizeBean;
import com.lorvora.data_lib.bean.personal.DraftsCurriculumListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.lib.widget.SpaceItemDecoration;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.adapter.DraftsListAdapter;
import com.lorvora.module_personal.widget.DraftBoxDelDialog;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class MyDraftBoxActivity extends BaseActivity {
    private TextView mTvLeft, mTvRight;
    private SmartRefreshLayout mSrRefersh;
    private RecyclerView mRvDraft;
    private PageSizeBean mPageSizeBean;
    private LinearLayout mLineNoData;
    private DraftsListAdapter draftsListAdapter;
    /**
     * Decides whether an empty response shows the no-data view or only a toast.
     */
    private boolean isFirstReq =true;

    @Override
    public int getLayoutId() {
        // Registering here makes the refresh_to_my_draft subscriber active; onDestroy unregisters
        // so no events reach the destroyed activity.
        EventBus.getDefault().register(this);
        return R.layout.activity_my_draft_box;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void start() {
        setToolTitle("草稿箱");
        initView();
        setAdapter();
        // getList runs after setAdapter because its response handler writes into
        // draftsListAdapter.
        getList();
        setListener();
    }

    private void initView() {
        mSrRefersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        mRvDraft = (RecyclerView) findViewById(R.id.rv_draft);
        mLineNoData = (LinearLayout) findViewById(R.id.line_no_data);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mTvRight.setText("审核记录");
        mPageSizeBean = new PageSizeBean();
    }

    private void getList() {
        // When the network check fails, no request is sent.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)){
            Map<String, Object> params = new HashMap<>();
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            params.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            // Page size and page number are sent as strings taken from mPageSizeBean.
            params.put("pageSize", "" + mPageSizeBean.getPageSize());
            params.put("pageNum", "" + mPageSizeBean.getCurrPage());
            String jsonString = JSON.toJSONString(params);
            mRequest.requestWithDialog(ServiceInject.personalService.getDraftsCurriculum(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<DraftsCurriculumListBean>() {
                @Override
                public void onResponse(DraftsCurriculumListBean response) {
                    // A null list is treated the same as an empty one.
                    if (response.getList() == null || response.getList().size() == 0) {
                        // Only the first response, or the first after a delete or refresh event,
                        // shows the no-data view. Later empty pages only show a toast.
                        if (isFirstReq){
                            mLineNoData.setVisibility(View.VISIBLE);
                            mSrRefersh.setVisibility(View.GONE);
                        }else{
                            ToastUtils.setGravity(Gravity.CENTER, 0, 0);
                            ToastUtils.showShort(R.string.no_data);
                        }
                    }else{
                        mLineNoData.setVisibility(View.GONE);
                        mSrRefersh.setVisibility(View.VISIBLE);
                        // Page 1 replaces the adapter data and later pages append. Example: page 1
                        // returns rows, so the next load-more asks for page 2; if page 2 is empty,
                        // the page is not advanced and a toast is shown.
                        if (1 == mPageSizeBean.getCurrPage()) {
                            mPageSizeBean.nextPage();
                            draftsListAdapter.setData(response.getList());
                        } else {
                            mPageSizeBean.nextPage();
                            draftsListAdapter.addAll(response.getList());
                        }
                    }
                    // onError never reaches this line, so a failed first load keeps isFirstReq
                    // true and the next empty response can still show the no-data view.
                    isFirstReq= false;

                }

                @Override
                public void onError(int ret, String msg) {
                    // Errors only show the server message; page and isFirstReq keep their values.
                    ToastUtils.showShort(msg);
                }
            },false);

        }
    }

    private void setAdapter() {
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false);
        mRvDraft.setLayoutManager(manager);
        mRvDraft.setNestedScrollingEnabled(false);
        // Rows are spaced by SpaceItemDecoration(3), and nested scrolling is switched off for this
        // list.
        mRvDraft.addItemDecoration(new SpaceItemDecoration(3));
        draftsListAdapter = new DraftsListAdapter( this);
        mRvDraft.setAdapter(draftsListAdapter);
        mSrRefersh.setEnableRefresh(false);
    }

    /**
     * CheckResult is suppressed because the Disposable returned by subscribe is not kept.
     */
    @SuppressLint("CheckResult")
    private void setListener() {
        mSrRefersh.setEnableRefresh(false);
        mSrRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                getList();
                // finishLoadmore is called right after getList starts, so the animation ends
                // before the response arrives.
                mSrRefersh.finishLoadmore();
            }
        });

        draftsListAdapter.setOnGoRecordingClickListener(new DraftsListAdapter.OnGoRecordingClickListener() {
            @Override
            public void onGoRecordingClickListener(View v, int type, DraftsCurriculumListBean.ListBean mdata) {
                Intent intent = new Intent(MyDraftBoxActivity.this, RecordingNowActivity.class);
                // intentStatus "1" opens the recording screen, passing the draft's id and the
                // whole draft bean. putExtra with the bean compiles only because it is
                // Serializable or Parcelable.
                intent.putExtra("intentStatus", "1");
                intent.putExtra("curriculumId", mdata.getId());
                intent.putExtra("draftsCurriculum", mdata);
                startActivity(intent);
            }
        });

        draftsListAdapter.setOnUploadNowClickListener(new DraftsListAdapter.OnUploadNowClickListener() {
            @Override
            public void onUploadNowClickListener(View v, int type, DraftsCurriculumListBean.ListBean mdata) {
                Intent intent = new Intent(MyDraftBoxActivity.this, DraftBoxEditCurriculumInformationActivity.class);
                // Same extras as the recording route, but intentStatus "3" opens the edit screen
                // used before upload.
                intent.putExtra("intentStatus", "3");
                intent.putExtra("curriculumId", mdata.getId());
                intent.putExtra("draftsCurriculum", mdata);
                startActivity(intent);
            }
        });
        draftsListAdapter.setOnLongClickListener(new DraftsListAdapter.OnLongClickListener() {
            @Override
            public void OnLongClickListener(View v, int type, DraftsCurriculumListBean.ListBean mData) {
                // A long press asks for confirmation; only the sure button deletes the draft, by
                // its id.
                final DraftBoxDelDialog dialog = new DraftBoxDelDialog(MyDraftBoxActivity.this);
                dialog.setSureOnclickListener(new DraftBoxDelDialog.onSureOnclickListener() {
                    @Override
                    public void onSureClick() {
                        toDel(mData.getId());
                        dialog.dismiss();
                    }
                });
                dialog.setNoOnclickListener(new DraftBoxDelDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a quick double tap opens the review screen once.
        RxView.clicks(mTvRight)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        final Intent intent = new Intent(MyDraftBoxActivity.this, DraftBoxReviewActivity.class);
                        startActivity(intent);
                    }
                });
    }

    /**
     * Deletes one draft by id. On success the list is reloaded from the start so the deleted row
     * disappears; on error the server message is shown and the list is unchanged.
     */
    private void toDel(String id){
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)){
            Map<String, Object> params = new HashMap<>();
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            params.put("id", id);
            String jsonString = JSON.toJSONString(params);
            mRequest.requestWithDialog(ServiceInject.personalService.delDraftCurriculum(FormUtil.transitionRequest(jsonString)), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String response) {
                    isFirstReq= true;
                    mPageSizeBean.resetNextPage();
                    getList();
                }

                @Override
                public void onError(int ret, String msg) {
                    ToastUtils.showShort(msg);
                }
            },false);

        }
    }


    /**
     * Reloads from page 1 when another screen posts this tag. isFirstReq is set to true, so an
     * empty reload shows the no-data view.
     */
    @Subscriber(tag = "refresh_to_my_draft")
    public void onEvent(String refresh) {
        isFirstReq= true;
        mPageSizeBean.resetNextPage();
        getList();
    }
}
