/*
 * Shows a paged, searchable list of courses for one collection, taken from the intent extra
 * "qywkUserToolCollectionId", and lets the user pick one and share an appreciation page for it to
 * WeChat friends or Moments. start registers for EventBus, binds views, fetches page 1 and then
 * wires the buttons. loadData is the only fetch path, used by pull-to-refresh, load-more, the
 * search button and the "qy_update_class" event. pageNum, totalPage, count, searchName and
 * totalList are shared state: loadData reads pageNum and searchName, and its response replaces or
 * appends totalList and the adapter, whose mSelectedPos indexes totalList when sharing.
 */
package com.lorvora.module_personal.qy_collect_money.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.lorvora.data_lib.bean.personal.GetCuToolCollectionListSelectBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api.ConstantUrl;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseActivity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ButtomDialogView;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.UMShareUtil;
import com.lorvora.module_personal.R;
import com.lorvora.module_personal.qy_collect_money.adapter.CollectMoneySelectClassAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class CollectMoneySelectClassActivity extends BaseActivity {
    private EditText etSearch;
    private ImageView ivDelete;
    private Button btnSearch;
    private Button btnMaterialSearchOk;
    private SmartRefreshLayout srRefersh;
    private RecyclerView rvClass;
    private Button btn_create_class;
    private Button btn_add_zan;
    private TextView mTvLeft;
    /**
     * Current page, starting at 1. Callers set or raise it before calling loadData, and a failed
     * request lowers it again.
     */
    private int pageNum = 1;
    /**
     * Page count from the last response. Load-more only fetches while pageNum is below it, so
     * before any response (value 0) load-more just shows the no-more-data toast.
     */
    private int totalPage;
    /**
     * Total course count from the last response. The create button numbers the new lesson count+1,
     * so a count of 4 gives the title "新建课程-第5节".
     */
    private int count;
    CollectMoneySelectClassAdapter collectMoneyListAdapter;
    /**
     * Rows shown so far: set to the page-1 list, then appended to by later pages. The share
     * handlers read the selected row from here by the adapter's mSelectedPos.
     */
    private List<GetCuToolCollectionListSelectBean.ListBean> totalList = new ArrayList<>();
    /**
     * Follows the search box text on every edit and is sent as curriculumName. A search runs only
     * when loadData is called.
     */
    private String searchName = ""; //搜素条件

    @Override
    public int getLayoutId() {
        return R.layout.activity_collect_money_select_class;
    }

    @Override
    public void start() {
        // Paired with the unregister in onDestroy. While registered, onQyClass can reload the
        // list.
        EventBus.getDefault().register(this);
        initView();
        loadData();
        setOnclickListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any post tagged "qy_update_class" reloads page 1 with the current searchName. The string
     * payload is ignored.
     */
    @Subscriber(tag = "qy_update_class")
    public void onQyClass(String data) {
        pageNum = 1;
        loadData();
    }


    private void initView() {
        setToolTitle("选择课程");
        SwipeBackHelper.getCurrentPage(this).setSwipeRelateEnable(false);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvLeft.setText("返回");
        etSearch = (EditText) findViewById(R.id.etSearch);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        btnMaterialSearchOk = (Button) findViewById(R.id.btn_material_search_ok);
        srRefersh = (SmartRefreshLayout) findViewById(R.id.sr_refersh);
        rvClass = (RecyclerView) findViewById(R.id.rv_class);
        btn_create_class = (Button) findViewById(R.id.btn_create_class);
        btn_add_zan = (Button) findViewById(R.id.btn_add_zan);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stored on every edit, so a later refresh or load-more uses the typed text even
                // if the search button was never pressed.
                searchName = editable.toString();
                if (!TextUtils.isEmpty(editable.toString())) {
                    ivDelete.setVisibility(View.VISIBLE);
                } else {
                    ivDelete.setVisibility(View.GONE);
                }

            }
        });
        // A grid with one column, so the courses stack as a single list.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        rvClass.setLayoutManager(manager);
        srRefersh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                loadData();
                // Called right after the request starts, so the refresh indicator closes after a
                // fixed 200 ms rather than when the data arrives.
                srRefersh.finishRefresh(200);
            }
        });
        srRefersh.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // For example, with totalPage 3 and pageNum 2, pageNum becomes 3 and page 3 is
                // fetched and appended. With pageNum 3, nothing is requested and the toast shows.
                if (pageNum < totalPage) {
                    pageNum++;
                    loadData();
                } else {
                    Toast.makeText(CollectMoneySelectClassActivity.this, "无更多数据", Toast.LENGTH_SHORT).show();
                }
                srRefersh.finishLoadmore(200);
            }
        });
    }

    private void setOnclickListener() {
        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text also fires afterTextChanged, which hides this icon. The list
                // is not reloaded until a search or refresh.
                etSearch.setText("");
                searchName = "";
            }
        });
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDoubleClickUtil.isDoubleClick()) {
                    return;
                }
                QywkAppUtil.HideKeyboard(etSearch);
                // Restarting at page 1 makes the response replace the list instead of appending to
                // it.
                pageNum = 1;
                loadData();
            }
        });
        btn_create_class.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDoubleClickUtil.isDoubleClick()) {
                    return;
                }
                // Passes the same collection id on to the course screen, with a title whose lesson
                // number is count+1.
                startActivity(new Intent(CollectMoneySelectClassActivity.this, QyCollectMoneyCourseActivity.class).putExtra("qywkUserToolCollectionId",getIntent().getStringExtra("qywkUserToolCollectionId")).putExtra("title","新建课程-"+"第"+(count+1)+"节"));
            }
        });
        btn_add_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NoDoubleClickUtil.isDoubleClick()) {
                    return;
                }
                // The adapter is null until a first page arrives. mSelectedPos of -1
                // means no course is picked.
                if(collectMoneyListAdapter == null || collectMoneyListAdapter.mSelectedPos ==-1){
                   ToastUtils.showShort("请选择课程再发起赞赏");
                }else{
                    // A head image that is already a full address gets no image domain in front.
                    String head = totalList.get(collectMoneyListAdapter.mSelectedPos).getHeadImage();
                    // For example, "a/b.png" becomes the image domain followed by "a/b.png".
                    final String headImage = head != null && head.contains("http") ? head : TasksLocalDataSource.getImageDomain() + head;
                    View contentView = LayoutInflater.from(CollectMoneySelectClassActivity.this).inflate(R.layout.dialog_bottom_share_wx, null);
                    final ButtomDialogView dialogView = new ButtomDialogView(CollectMoneySelectClassActivity.this, contentView, true);
                    contentView.findViewById(R.id.line_wechat).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Every share field comes from the selected row of totalList: the link
                            // id, the teacher name in the title, and the head image.
                            UMShareUtil.shareCustomizeWeb(CollectMoneySelectClassActivity.this, SHARE_MEDIA.WEIXIN, ConstantUrl.getShareUrl() + "activity/InitiateAppreciation?id="+totalList.get(collectMoneyListAdapter.mSelectedPos).getId(), totalList.get(collectMoneyListAdapter.mSelectedPos).getTeacherName()+"希望您为Ta点赞", "点点滴滴都是爱意，感恩各位家人", headImage, R.drawable.defult_head);
                            dialogView.dismiss();
                        }
                    });
                    contentView.findViewById(R.id.line_wxcircle).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UMShareUtil.shareCustomizeWeb(CollectMoneySelectClassActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, ConstantUrl.getShareUrl() + "activity/InitiateAppreciation?id="+totalList.get(collectMoneyListAdapter.mSelectedPos).getId(), totalList.get(collectMoneyListAdapter.mSelectedPos).getTeacherName()+"希望您为Ta点赞", "点点滴滴都是爱意，感恩各位家人", headImage, R.drawable.defult_head);
                            dialogView.dismiss();
                        }
                    });
                    contentView.findViewById(R.id.line_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogView.dismiss();
                        }
                    });
                    // The bottom dialog offers WeChat friends, Moments or cancel, and each choice
                    // dismisses it.
                    dialogView.show();

                }

            }

        });

    }

    /**
     * The request is made only when the network check passes. Otherwise nothing is fetched and
     * pageNum keeps whatever value the caller set.
     */
    private void loadData() {
        if (QywkAppUtil.isNetworkAvailableMsg(CollectMoneySelectClassActivity.this, R.string.error_network)) {
            Map<String, String> mapParam = new HashMap<>();
            // userId and qywkUserId both take the logged-in user's id.
            mapParam.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParam.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            mapParam.put("qywkUserId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            mapParam.put("qywkUserToolCollectionId", getIntent().getStringExtra("qywkUserToolCollectionId"));
            mapParam.put("curriculumName", searchName);
            mapParam.put("status","1");
            // Pages are fixed at 10 rows, and pageNum picks which block of 10 is returned.
            mapParam.put("pageNum", pageNum + "");
            mapParam.put("pageSize", "10");
            // The map is serialized to JSON with fastjson, then converted by
            // FormUtil.transitionRequest before it goes to getCuToolCollectionList2.
            String param = JSON.toJSONString(mapParam);
            mRequest.requestWithDialog(ServiceInject.personalService.getCuToolCollectionList2(FormUtil.transitionRequest(param)), new OnResponseErrorListener<GetCuToolCollectionListSelectBean>() {
                @Override
                public void onResponse(GetCuToolCollectionListSelectBean result) {
                    // Both totals are refreshed on every successful response, even when the page
                    // is empty.
                    totalPage = result.getCountPage();
                    count = result.getCount();
                    // An empty later page leaves the current rows and adapter as they are.
                    if (result.getList().size() > 0 || pageNum == 1) {
                        // Page 1 builds a new adapter over the new list, so a selection made on
                        // the previous adapter no longer applies.
                        if (pageNum == 1) {
                            totalList = result.getList();
                            // The adapter also receives the total count and the RecyclerView.
                            collectMoneyListAdapter = new CollectMoneySelectClassAdapter(result.getList(), CollectMoneySelectClassActivity.this,result.getCount(),rvClass);
                            rvClass.setAdapter(collectMoneyListAdapter);
                        } else {
                            // Later pages grow totalList in place and only notify the existing
                            // adapter, so the selection position is kept.
                            totalList.addAll(result.getList());
                            collectMoneyListAdapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Closes the loading dialog and lowers a page number raised by load-more.
                    closeLoadingDialog();
                    if (pageNum > 1) {
                        pageNum--;
                    }
                }
            }, false);
        }
    }
}
