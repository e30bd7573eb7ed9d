/*
 * Fragment showing a paged two-column grid of list entries requested with an isfirstfree flag
 * instead of the selected flag used by the featured lists, reusing the same adapter, layout and
 * refresh flow. start() binds views from mView, attaches the adapter over listBeans, loads page 1
 * and then installs refresh and load-more handlers. Each response reaches getRefreshData(), which
 * merges the entries, moves page forward after a non-empty result and triggers the finish callback
 * stored by the most recent gesture.
 */
package com.lorvora.module_home.fragment.free;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.lorvora.data_lib.adapter.FeaturedFreeListAdapter;
import com.lorvora.data_lib.bean.home.FreeBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.api_net.call_back.OnResponseListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.widget.FullyGridLayoutManager;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.HomeColumnDetailsActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类描述：免费专属活动列表
 */
public class CollegeHomeFreeFragment extends BaseFragment {
    /**
     * Replaced by each gesture with its finish call and null until the first gesture, so the
     * initial response stops no animation.
     */
    private OnRefreshMoreListener onRefreshMoreListener;//监听刷新、加载更多
    private RecyclerView rv_list;
    private SmartRefreshLayout mRefresh;
    private FeaturedFreeListAdapter freeListAdapter;
    /**
     * Shared with the adapter as its data list. Clicks read entries from it by adapter position.
     */
    private List<FreeBean.ListBean> listBeans = new ArrayList<>();
    /**
     * The next page to fetch. It is set back to 1 on refresh and incremented only after a page
     * that had entries.
     */
    private int page = 1;
    private LinearLayout ll_no_data;//暂无数据

    @Override
    public int getLayoutId() {
        return R.layout.fragment_college_home_activity;
    }

    @Override
    public void start() {
        initViews(mView);

        initAdapter();//设置列表适配器

        // The request goes out before setListener, but after initAdapter, since its response calls
        // notifyDataSetChanged on the adapter.
        requestList();//请求数据


        setListener();//监听
    }

    private void initViews(View view) {
        mRefresh = view.findViewById(R.id.sr_refersh);
        rv_list = view.findViewById(R.id.rv_list);
        ll_no_data = view.findViewById(R.id.ll_no_data);//暂无数据
    }

    private void setListener() {
        //刷新监听
        mRefresh.setOnRefreshListener(refreshLayout -> {
            // Resetting the list and page before requesting lets the returned first page replace
            // the old contents.
            onRefreshMoreListener = () -> refreshLayout.finishRefresh();
            listBeans.clear();
            freeListAdapter.notifyDataSetChanged();
            page = 1;
            requestList();
        });
        //加载更多监听
        mRefresh.setOnLoadmoreListener(refreshLayout -> {
            // Load-more reuses the stored page, which points past the last page that returned
            // entries.
            onRefreshMoreListener = () -> refreshLayout.finishLoadmore();
            requestList();
        });
    }

    private void initAdapter() {
        //设置列表适配器
        freeListAdapter = new FeaturedFreeListAdapter(listBeans, R.layout.item_yyxy_home_featured_list);
        FullyGridLayoutManager manager = new FullyGridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        rv_list.setLayoutManager(manager);
        rv_list.setAdapter(freeListAdapter);

        freeListAdapter.setOnItemClickListener(i -> {
            Intent intent = new Intent(getActivity(), HomeColumnDetailsActivity.class);
            // The id is converted to a String by concatenation for the column id extra.
            intent.putExtra("columnId", listBeans.get(i).getId() + "");
            startActivity(intent);
        });
    }

    //免费专属列表
    private void requestList() {
        showLoadingDialog();
        Map<String, Object> params = new HashMap<>();
        // Logged-in requests carry user id, tokenId and brand id from the stored profile. Guest
        // requests carry the tourist id and stored brand id only.
        if(TasksLocalDataSource.getLoginState()){
            params.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
            params.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            params.put("qywkBrandId", TasksLocalDataSource.getPersonalInfo().getUser().getQywkBrandId());
        }else {
            params.put("userId", TasksLocalDataSource.getTouritId());
            params.put("qywkBrandId", TasksLocalDataSource.getQywkBrandId());
        }
        // This flag and value are the only request difference from the featured lists; paging uses
        // pageNum with a fixed size of 10.
        params.put("isfirstfree", 2);
        params.put("pageNum", page);
        params.put("pageSize", 10);

        String resultJson = JSON.toJSONString(params);
        mRequest.requestWithDialog(ServiceInject.homeService.getFreeActivity(FormUtil.transitionRequest(resultJson)), new OnResponseListener<FreeBean>() {
            @Override
            public void onResponse(FreeBean response) {
                closeLoadingDialog();
                // Only an empty page 1 hides the refresh layout and shows the no-data view.
                // getRefreshData still runs so the list is cleared and the animation ends.
                if (response.getList().size() == 0 && page == 1) {
                    ll_no_data.setVisibility(View.VISIBLE);
                    mRefresh.setVisibility(View.GONE);

                    getRefreshData(response.getList());
                } else {
                    ll_no_data.setVisibility(View.GONE);
                    mRefresh.setVisibility(View.VISIBLE);
                    getRefreshData(response.getList());
                }
            }
        }, false);
    }

    private void getRefreshData(List<FreeBean.ListBean> freeBeans) {
        // Clearing on page 1 keeps a refresh result from being appended to earlier entries.
        if (page == 1) {
            listBeans.clear();
        }
        listBeans.addAll(freeBeans);
        freeListAdapter.notifyDataSetChanged();
        // An empty page keeps page where it is. For example, after page 2 returns 10 entries page
        // becomes 3; if page 3 returns none, the next load-more asks for page 3 again.
        if (!freeBeans.isEmpty()) {
            page = page + 1;
        }
        if (onRefreshMoreListener != null) {
            onRefreshMoreListener.onRefreshMore();
        }
    }

    private interface OnRefreshMoreListener {
        void onRefreshMore();
    }
}
