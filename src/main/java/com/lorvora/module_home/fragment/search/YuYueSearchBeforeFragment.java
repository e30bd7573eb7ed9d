/*
 * Shows the search screen's saved history and the server's hot keywords, and reports a tapped
 * keyword to the host through OnWorkListener. start runs four steps in order: it finds the views,
 * wires up the clear button, the history clicks and the activity's keyword callback, builds the
 * history adapter and fills it from CacheManager, and then requests the hot list. When the
 * activity reports a searched keyword, saveSearchHistory moves it to the front of the cached
 * history, trims the list to 20 entries, saves it and redraws. Clearing the history saves null and
 * redraws with the clear button disabled.
 */
package com.lorvora.module_home.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.lorvora.data_lib.bean.home.SearchHotBean;
import com.lorvora.data_lib.net.ServiceInject;
import com.lorvora.lib.adapter.CommonAdapter;
import com.lorvora.lib.adapter.CommonViewHolder;
import com.lorvora.lib.api_net.call_back.OnResponseErrorListener;
import com.lorvora.lib.base.BaseFragment;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.CacheManager;
import com.lorvora.lib.utils.FormUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.widget.CategoryGridView;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.search.YuYueSeachBeforeActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YuYueSearchBeforeFragment extends BaseFragment {

    private View view;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_yyxysearch_before;
    }

    @Override
    public void start() {
        // The views must be found before initEvent and initData use them. The history adapter is
        // created in initData, which is after its click listener is set, but a click cannot happen
        // before start returns.
        initView();
        initEvent();
        initData();
        initHot();
    }

    /**
     * Without a network, no request is sent and the hot list keeps no adapter.
     */
    private void initHot() {
        if (QywkAppUtil.isNetworkAvailableMsg(getActivity(), R.string.error_network)) {
            Map<String, Object> map = new HashMap<>();
            // A logged-in user sends user id and token; a guest sends the id from getTouritId.
            if (TasksLocalDataSource.getLoginState()) {
                map.put("userId", TasksLocalDataSource.getPersonalInfo().getUser().getId());
                map.put("tokenId", TasksLocalDataSource.getPersonalInfo().getTokenId());
            } else {
                map.put("userId", TasksLocalDataSource.getTouritId());
            }
            String json = JSON.toJSONString(map);
            mRequest.requestWithDialog(ServiceInject.homeService.getSearchHot(FormUtil.transitionRequest(json)), new OnResponseErrorListener<SearchHotBean>() {
                @Override
                public void onResponse(SearchHotBean searchHotBean) {
                    // The adapter is built only once the response arrives, so the hot grid stays
                    // empty until then and also if the request fails.
                    mSeacrhHotBeforeAdapter = new CommonAdapter<String>(getActivity(),searchHotBean.getList(), R.layout.item_search_history) {
                        @Override
                        public void convert(CommonViewHolder holder, String item, int position) {
                            if (!TextUtils.isEmpty(item)) {
                                // Only positions 0, 1 and 2 get their own colours, search1 to
                                // search3; later positions have no colour set here.
                                if (position==0){
                                    holder.setTextColor(R.id.tvTitle,R.color.search1);
                                }else if (position==1){
                                    holder.setTextColor(R.id.tvTitle,R.color.search2);
                                }else if (position==2){
                                    holder.setTextColor(R.id.tvTitle,R.color.search3);
                                }
                                holder.setText(R.id.tvTitle, item);
                            }
                        }
                    };
                    lvSearchHot.setAdapter(mSeacrhHotBeforeAdapter);
                    lvSearchHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (onWorkListeners != null) {
                                // The tapped hot keyword is read from the adapter's own data by
                                // position and passed to the host; with no listener set, the tap
                                // does nothing.
                                onWorkListeners.onClick(mSeacrhHotBeforeAdapter.getmDatas().get(position));
                            }
                        }
                    });
                }

                @Override
                public void onError(int errorCode, String errorMsg) {

                }
            }, false);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    public static final String EVENT_KEYWORD_VALUE = "activitykeyword";
    @Override
    public void onPause() {
        super.onPause();
    }
    private TextView tvClear;
    private CategoryGridView lvSearchHistory,lvSearchHot;
    private RelativeLayout rlHot;
    private RelativeLayout rlHistory;
    private OnWorkListener onWorkListeners;
    private void initEvent() {
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearHistory();
            }
        });
        // The activity hands each searched keyword to onKeywordGetListener, which stores it in the
        // history.
        YuYueSeachBeforeActivity.setOnKeywordGetListener(onKeywordGetListener);
        lvSearchHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onWorkListeners != null) {
                    // The keyword comes from the history adapter's list at the tapped position,
                    // the same list that initSearchHistory last loaded.
                    onWorkListeners.onClick(mSeacrhBeforeAdapter.getmDatas().get(position));
                }
            }
        });
    }
    private CommonAdapter<String> mSeacrhBeforeAdapter;
    private CommonAdapter<String> mSeacrhHotBeforeAdapter;
    private void initData() {
        // Entries that are empty or null are left with the layout's default text.
        mSeacrhBeforeAdapter = new CommonAdapter<String>(getActivity(), R.layout.item_search_history) {
            @Override
            public void convert(CommonViewHolder holder, String item, int position) {
                if (!TextUtils.isEmpty(item)) {
                    holder.setText(R.id.tvTitle, item);
                }
            }
        };
        lvSearchHistory.setAdapter(mSeacrhBeforeAdapter);
        initSearchHistory();
    }
    private void clearHistory() {
        // Saving null makes initSearchHistory find no list, so it empties the grid and disables
        // tvClear.
        CacheManager.getInstance().saveSearchYYXYHistory(null);
        initSearchHistory();
    }

    private void initView() {
        rlHistory = (RelativeLayout) mView.findViewById(R.id.rlHistory);
        tvClear = (TextView) mView.findViewById(R.id.tvClear);
        lvSearchHistory = (CategoryGridView) mView.findViewById(R.id.lvSearchHistory);
        rlHot = (RelativeLayout) mView.findViewById(R.id.rlHot);
        lvSearchHot = (CategoryGridView) mView.findViewById(R.id.lvSearchHot);
    }


    private List<String> tagList = new ArrayList<String>();
    int hotIndex = 0;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    YuYueSeachBeforeActivity.OnKeywordGetListener onKeywordGetListener = new YuYueSeachBeforeActivity.OnKeywordGetListener() {

        @Override
        public void getKeyword(String keyword) {
            saveSearchHistory(keyword);
        }
    };

    private void saveSearchHistory(String keyword) {
        // A missing cache gives a fresh list containing only the keyword.
        List<String> list = CacheManager.getInstance().getSearchYYXYHistory();
        if (list == null) {
            list = new ArrayList<String>();
            list.add(keyword);
        } else {
            Iterator<String> iterator = list.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                // Every earlier copy is removed, and TextUtils.equals also matches two nulls.
                // Inserting at index 0 then puts the keyword first: searching "b" on [a, b, c]
                // gives [b, a, c].
                if (TextUtils.equals(keyword, item)) {
                    iterator.remove();
                }
            }
            list.add(0, keyword);
        }

        // keep at most 20 entries
        int nSize = list.size();
        if (nSize > 20) {
            // Removal runs from the end, so the indices still to be removed do not shift. With 23
            // entries, indices 22, 21 and 20 are removed, leaving 20.
            for (int i = nSize - 1; i >= 20; --i) {
                list.remove(i);
            }
        }
        CacheManager.getInstance().saveSearchYYXYHistory(list);
        initSearchHistory();
    }

    private void initSearchHistory() {
        List<String> list = CacheManager.getInstance().getSearchYYXYHistory();
        // The adapter is cleared each time before reloading, so entries that were removed or
        // cleared do not stay on screen.
        mSeacrhBeforeAdapter.clear();
        if (list != null && list.size() > 0) {
            // The clear button is enabled only when at least one entry is stored.
            tvClear.setEnabled(true);
            mSeacrhBeforeAdapter.addList(list);
        } else {
            tvClear.setEnabled(false);
        }

        mSeacrhBeforeAdapter.notifyDataSetChanged();
    }

    public OnWorkListener getOnWorkListener() {
        return onWorkListeners;
    }

    public void setOnWorkListener(OnWorkListener onWorkListeners) {
        this.onWorkListeners = onWorkListeners;
    }

    /**
     * Implemented by the host screen. onClick receives the history or hot keyword that the user
     * tapped.
     */
    public interface OnWorkListener {

        public void onClick(String keyword);
    }
}
