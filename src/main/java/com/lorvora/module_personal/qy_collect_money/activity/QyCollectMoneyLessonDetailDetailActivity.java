/*
 * Shows one lesson's collection record, passed in as the "historyData" intent extra, with a paged
 * list of its entries that can be filtered by nickname, and lets the user send a status update for
 * the record. start disables swipe-back and sets the title, then initView binds the views and
 * fills the header from historyData, and loadData requests page 1. Search resets pageNum to 1 and
 * reloads with the typed text, and load-more advances pageNum. loadData's callback builds a new
 * adapter on page 1, appends on later pages and steps pageNum back on error. The confirm button of
 * the tv_right dialog calls updateData, which finishes the activity on success.
 */
package com.lorvora.module_personal.qy_collect_money.activity;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.lorvora.data_lib.bean.personal.GetCuToolCollectionInfoBean;
import com.lorvora.data_lib.bean.personal.GetCuToolCollectionListBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.CenterDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.qy_collect_money.adapter.CollectMoneyHistoryRankListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class QyCollectMoneyLessonDetailDetailActivity extends BaseActivity {
    private RelativeLayout rlNoData;
    private SmartRefreshLayout srRefersh;
    private RecyclerView rvRank;
    private EditText etSearch;
    private Button btnSearch,btnMaterialSearchOk;
    private ImageView ivDelete;
    private TextView tvCreateTime,tvName,tvWithdrawNum,tvWithdrawPrice,tv_right;
    /**
     * 1-based number of the page most recently requested; loadData sends it as "pageNum" and
     * decides from it whether to replace or append rows.
     */
    private int pageNum=1;
    private GetCuToolCollectionListBean.ListBean historyData;
    /**
     * Page count reported by the server for the current filter; it is overwritten by every
     * successful response.
     */
    private int totalPage;
    /**
     * Becomes the same list instance that is passed to the adapter constructor on page 1, so later
     * pages are added to it before notifyDataSetChanged.
     */
    private List<GetCuToolCollectionInfoBean.ListBean> totalList=new ArrayList<>();
    /**
     * Nickname filter sent with every request; it starts empty and changes only when the search
     * button is pressed.
     */
    private String searchNickName="";
    CollectMoneyHistoryRankListAdapter collectMoneyListAdapter;
    Dialog mDialog;
    @Override
    public int getLayoutId() {return R.layout.activity_qy_collect_money_lesson_detail_detail; }

    @Override
    public void start() {
        SwipeBackHelper.getCurrentPage(this).setSwipeRelateEnable(false);
        setToolTitle("课程详情");
        initView();
        loadData();
    }

    private void initView() {
        tv_right = findViewById(R.id.tv_right);
        tvCreateTime = findViewById(R.id.tv_create_time);
        tvName = findViewById(R.id.tv_name);
        tvWithdrawNum = findViewById(R.id.tv_withdraw_num);
        tvWithdrawPrice = findViewById(R.id.tv_withdraw_price);
        etSearch = findViewById(R.id.etSearch);
        ivDelete = findViewById(R.id.iv_delete);
        btnSearch = findViewById(R.id.btnSearch);
        btnMaterialSearchOk=findViewById(R.id.btn_material_search_ok);
        srRefersh = findViewById(R.id.sr_refersh);
        rvRank = findViewById(R.id.rv_rank);
        rlNoData = findViewById(R.id.rl_no_data);
        // The lines below dereference this extra without a check, so the caller must always supply
        // it.
        historyData = (GetCuToolCollectionListBean.ListBean) getIntent().getSerializableExtra("historyData");
        // The creation time is converted to a Long of milliseconds before Millis2StringNYRM
        // formats it.
        tvCreateTime.setText("创建时间："+ QywkAppUtil.Millis2StringNYRM(Long.valueOf(historyData.getCreateTime())));
        tvName.setText("课程名："+historyData.getCurriculumName());
        tvWithdrawNum.setText("赞赏人数："+historyData.getCount()+"人");
        tvWithdrawPrice.setText("赞赏收益："+historyData.getMoney()+"元");
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The filter itself is only taken from the field when search is pressed, so
                // load-more requests keep the filter of the rows already shown.
                if (!TextUtils.isEmpty(editable.toString())){
                    ivDelete.setVisibility(View.VISIBLE);
                }else{
                    ivDelete.setVisibility(View.GONE);                }
            }
        });
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etSearch.setText("");
                // Clearing the field does not reload; the list keeps its current rows and filter
                // until the next search.
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are ignored, so one press does not start two page-1 loads.
                if (NoDoubleClickUtil.isDoubleClick()) return;
                QywkAppUtil.HideKeyboard(etSearch);
                // A new search must start at page 1 so that loadData replaces the list instead of
                // appending to the old results.
                searchNickName = etSearch.getText().toString();
                pageNum=1;
                loadData();
            }
        });
        // A grid with a single column lays the rows out as a plain vertical list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        rvRank.setLayoutManager(manager);

        // Pull-to-refresh is off; only load-more at the bottom fetches more rows.
        srRefersh.setEnableRefresh(false);
        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // totalPage holds the page count from the last response; requests stop, with a
                // toast, once pageNum reaches it.
                if (pageNum<totalPage){
                    pageNum++;
                    loadData();
                }else{
                    Toast.makeText(QyCollectMoneyLessonDetailDetailActivity.this, "无更多数据",Toast.LENGTH_SHORT).show();
                }
                // The load-more spinner is ended after 200 ms on both branches, without waiting
                // for the request that loadData started.
                srRefersh.finishLoadmore(200);
            }
        });
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoDoubleClickUtil.isDoubleClick()) return;
                // A new dialog view is inflated on each tap, so no dialog state carries over
                // between taps.
                View view = LayoutInflater.from(QyCollectMoneyLessonDetailDetailActivity.this).inflate(R.layout.dialog_collect_money_msg_dialog, null);
                CenterDialogView dialogView = new CenterDialogView(QyCollectMoneyLessonDetailDetailActivity.this, view, true);
                view.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The update request starts before the dialog closes; on success
                        // updateData closes the whole activity.
                        updateData();
                        dialogView.dismiss();
                    }
                });
                view.findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialogView.dismiss();
                    }
                });
                dialogView.show();
            }
        });
    }


    private void loadData() {
        // If there is no network, the helper shows the error_network message and no request is
        // sent.
        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> map = new HashMap<>();
            // The logged-in user's id appears twice, as userId and as qywkAcceptUserId; both
            // record ids come from intent extras.
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            map.put("qywkUserToolCollectionId", getIntent().getStringExtra("qywkUserToolCollectionId"));
            map.put("qywkCurriculumToolCollectId", getIntent().getStringExtra("qywkCurriculumToolCollectId"));
            map.put("status", "2");
            map.put("qywkAcceptUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("nickName", searchNickName);
            map.put("pageNum", pageNum+"");
            // Ten rows per page; with this size, a response carrying 25 rows in total would report
            // three pages.
            map.put("pageSize", 10+"");
            // The map is serialized to JSON with fastjson, and FormUtil wraps that JSON in the
            // OkHttp body.
            String mapJson= JSON.toJSONString(map);
            final RequestBody requestBody= FormUtil.transitionRequest(mapJson);
            mRequest.requestWithDialog(ServiceInject.personalService.getCuToolCollectionInfo(requestBody), new OnResponseErrorListener<GetCuToolCollectionInfoBean>() {
                @Override
                public void onResponse(GetCuToolCollectionInfoBean response) {
                    closeLoadingDialog();
                    // Refreshing totalPage on each response keeps the load-more limit in step with
                    // the current filter.
                    totalPage=response.getCountPage();
                    if (response.getList().size()>0){
                        rlNoData.setVisibility(View.GONE);
                        srRefersh.setVisibility(View.VISIBLE);
                        // On page 1 the old adapter is discarded and a fresh one gets the new
                        // rows, which clears any rows from a previous search.
                        if (pageNum==1){
                            totalList = response.getList();
                            collectMoneyListAdapter = new CollectMoneyHistoryRankListAdapter(response.getList(), R.layout.collect_money_item);
                            rvRank.setAdapter(collectMoneyListAdapter);
                        }else{
                            totalList.addAll(response.getList());
                            collectMoneyListAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // An empty page 1 switches to the no-data view. An empty later page leaves
                        // the rows already shown.
                        if(pageNum==1){
                            rlNoData.setVisibility(View.VISIBLE);
                            srRefersh.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                    // Rolling back a failed later page means the next load-more asks for the same
                    // page again; page 1 is never decremented.
                    if (pageNum>1){
                        pageNum--;
                    }
                }
            },false);
        }
    }

    private void updateData() {

        if (QywkAppUtil.isNetworkAvailableMsg(this, R.string.error_network)) {
            showLoadingDialog();
            Map<String, String> map = new HashMap<>();
            map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            // The record is identified by the same qywkCurriculumToolCollectId extra that loadData
            // uses.
            map.put("id", getIntent().getStringExtra("qywkCurriculumToolCollectId"));
            map.put("status", "2");
            String mapJson= JSON.toJSONString(map);
            final RequestBody requestBody= FormUtil.transitionRequest(mapJson);
            mRequest.requestWithDialog(ServiceInject.personalService.updateCurriculumToolCollection(requestBody), new OnResponseErrorListener<String>() {
                @Override
                public void onResponse(String response) {
                    closeLoadingDialog();
                    ToastUtils.showShort("删除成功");
                    // The activity closes only on success; on error only the loading dialog is
                    // closed, and the screen stays as it was.
                    finish();
                }

                @Override
                public void onError(int code, String msg) {
                    closeLoadingDialog();
                }
            },false);
        }
    }
}
