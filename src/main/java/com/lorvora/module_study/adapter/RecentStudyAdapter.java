/*
 * Binds RecentStudyListBean.ListBean entries to recent-study rows through BaseAdapter, which
 * supplies the holder and the item layout. Each row shows a cover, a title with a voice icon for
 * audio entries, a visit count, a price label and a progress ring driven by pace. Each entry is
 * logged as JSON when it is bound.
 */
package com.lorvora.module_study.adapter;

import android.text.TextUtils;
import android.view.View;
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
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.SpanUtils;
import com.lorvora.lib.utils.YYRoundRectImageView;
import com.lorvora.module_study.R;

import java.util.List;

public class RecentStudyAdapter  extends BaseAdapter<RecentStudyListBean.ListBean> {

    public RecentStudyAdapter( @NonNull List<RecentStudyListBean.ListBean> data, int layoutRes) {
        super(data, layoutRes);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, RecentStudyListBean.ListBean bean, int position) {
        YYRoundRectImageView ivYyxy = (YYRoundRectImageView) holder.getView(R.id.iv_pic);
        TextView tvName = (TextView) holder.getView(R.id.tv_title);
        TextView tvPrice = (TextView) holder.getView(R.id.tv_price);
        TextView tvVisit = (TextView) holder.getView(R.id.tv_visit);
        TextView point = (TextView) holder.getView(R.id.tv_point);
        View viewRecent = holder.getView(R.id.view_recent);
        ColorfulRingProgressView progressBar = (ColorfulRingProgressView) holder.getView(R.id.progress_bar);

        LogUtils.d("data--->adapter"+new Gson().toJson(bean));
        // The divider is hidden only at position 2. Every other position sets it VISIBLE again,
        // which undoes the hide on a recycled view.
        if (position==2){
            viewRecent.setVisibility(View.GONE);
        } else {
            viewRecent.setVisibility(View.VISIBLE);
        }
        if (bean.getHeadImage() != null) {
            ImageLoaderUtil.displayArticle(ivYyxy, TasksLocalDataSource.getImageDomain() + bean.getHeadImage());
        }
        //                把标题和语音图标拼接在一起
        SpanUtils spanUtils = new SpanUtils();
        // The voice icon needs both an audio URL and a title. An audio entry with no title gets no
        // icon.
        if(!TextUtils.isEmpty(bean.getAudioUrl())&&!TextUtils.isEmpty(bean.getTitle())){
            spanUtils.appendImage(R.drawable.ic_voice_logo, 4);
            spanUtils.append(" ");
        }
        // With an empty title the name view is cleared.
        if ( !TextUtils.isEmpty(bean.getTitle()) ){
            spanUtils.append(bean.getTitle());
            tvName.setText(spanUtils.create());
        } else {
            tvName.setText("");
        }

        tvVisit.setText("访问量 " +  QywkAppUtil.getAboutNum(bean.getLearnNum()+""));

        // The label is "免费" when isfree is 0 or the price is empty. Otherwise the price gets a "￥
        // " prefix, so price "9.9" shows "￥ 9.9".
        if (bean.getIsfree() == 0){
            tvPrice.setText("免费");
        }else if(TextUtils.isEmpty(bean.getPrice())){
            tvPrice.setText("免费");
        }else{
            tvPrice.setText("￥ " + bean.getPrice());
        }
        // pace is a percent string. For example, "45" shows "45%" and sets the ring to 45f, while
        // an empty or null value gives "0%" and 0.
        if (TextUtils.isEmpty(bean.getPace())){
            point.setText("0%");
            progressBar.setPercent(0);
        }else{
            point.setText(bean.getPace() + "%");
            progressBar.setPercent(Float.parseFloat(bean.getPace()));
        }

        holder.itemView.setTag(position);
    }
}
