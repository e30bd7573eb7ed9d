/*
 * Shows each activity entry as one image row, loading the entry's picture into the row's tab view
 * through ImageLoaderUtil.
 */
package com.lorvora.module_home.adapter.mactivity;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lorvora.data_lib.bean.home.ActivityBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.module_home.R;

import java.util.List;

public class HomeActivityAdapter extends BaseAdapter<ActivityBean.ListBean> {
    public HomeActivityAdapter(@NonNull List<ActivityBean.ListBean> list, int layoutResId) {
        super(list, layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, ActivityBean.ListBean data, int position) {
        // The full image address is the domain from TasksLocalDataSource followed by the entry's
        // relative image path, with no separator added between them.
        ImageLoaderUtil.displayArticle((ImageView) holder.getView(R.id.iv_tab), TasksLocalDataSource.getImageDomain()+data.getImage());
    }
}
