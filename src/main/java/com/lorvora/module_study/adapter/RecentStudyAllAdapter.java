/*
 * Binds RecentStudyListBean.ListBean entries to rows of the full recent-study list through
 * BaseAdapter. Each row shows a cover, the plain title, a study count formatted by
 * QywkAppUtil.getAboutNum, and a percent label with a ring. The percent and ring are taken from
 * learnRate, not from pace. Each bound entry is logged as JSON.
 */
package com.lorvora.module_study.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.timqi.sectorprogressview.ColorfulRingProgressView;
import com.lorvora.data_lib.bean.study.RecentStudyListBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.lib.utils.LogUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_study.R;

import java.util.List;

public class RecentStudyAllAdapter  extends BaseAdapter<RecentStudyListBean.ListBean> {

    public RecentStudyAllAdapter( @NonNull List<RecentStudyListBean.ListBean> data, int layoutRes) {
        super(data, layoutRes);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, RecentStudyListBean.ListBean bean, int position) {
        ImageView ivYyxy = (ImageView) holder.getView(R.id.ivYyxy);
        TextView tvName = (TextView) holder.getView(R.id.tvName);
        TextView tvTime = (TextView) holder.getView(R.id.tvTime);
        TextView tvPercent = (TextView) holder.getView(R.id.tvPercent);
        ColorfulRingProgressView progressBar = (ColorfulRingProgressView) holder.getView(R.id.progress_bar);

        LogUtils.d("data--->adapter"+new Gson().toJson(bean));

        // The cover is loaded only when headImage is non-null, from the image domain plus that
        // path. The full URL is also logged under the tag "dev".
        if (bean.getHeadImage() != null) {
            LogUtil.d("dev", TasksLocalDataSource.getImageDomain() + bean.getHeadImage());
            ImageLoaderUtil.displayArticle(ivYyxy, TasksLocalDataSource.getImageDomain() + bean.getHeadImage());
        }

            // The title is set as plain text, with no icon prefix.
            tvName.setText(bean.getTitle());

        tvTime.setText("学习次数： " +  QywkAppUtil.getAboutNum(bean.getLearnNum()+""));

        // An empty learnRate shows "0%" and resets the ring to 0. A value such as "60" shows "60%"
        // and sets the ring to that value.
        if (TextUtils.isEmpty(bean.getLearnRate())){
            tvPercent.setText("0%");
            progressBar.setPercent(0);
        }else{
            tvPercent.setText(bean.getLearnRate() + "%");
            progressBar.setPercent(Float.parseFloat(bean.getLearnRate()));
        }

        // Stores the bound position on the row view.
        holder.itemView.setTag(position);
    }

}
