/*
 * Fills each row of a column ranking by daily growth rate: a medal or one-based rank number from
 * the row's position, the growth as a whole percentage with a coloured arrow, the background
 * image, title and an update-and-popularity line. A throttled click on the row opens
 * HomeColumnDetailsActivity with the column's id.
 */
package com.lorvora.module_home.adapter.rank;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.jakewharton.rxbinding2.view.RxView;
import com.lorvora.data_lib.bean.home.RiseBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.HomeColumnDetailsActivity;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class RiseAdapter extends BaseAdapter<RiseBean.ListBean> {
    public RiseAdapter(@NonNull List<RiseBean.ListBean> list, @LayoutRes int layoutResId) {
        super(list, layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, RiseBean.ListBean data, int position) {
        TextView tv_rank = holder.getView(R.id.tv_rank);
        ImageView iv_rank = holder.getView(R.id.iv_rank);
        TextView tv_rank_bite = holder.getView(R.id.tv_rank_bite);
        ImageView iv_rank_state = holder.getView(R.id.iv_rank_state);
        ImageView iv_rank_pic = holder.getView(R.id.iv_rank_pic);
        TextView tv_rank_name = holder.getView(R.id.tv_rank_name);
        TextView tv_rank_update = holder.getView(R.id.tv_rank_update);
        // Positions 0, 1 and 2 swap the number text for gold, silver and copper images; both
        // views' visibility is set in every branch so a reused row shows only one.
        if (position==0){
            tv_rank.setVisibility(View.GONE);
            iv_rank.setVisibility(View.VISIBLE);
            iv_rank.setBackgroundResource(R.drawable.iv_rank_gold);
        }else if (position==1){
            tv_rank.setVisibility(View.GONE);
            iv_rank.setVisibility(View.VISIBLE);
            iv_rank.setBackgroundResource(R.drawable.iv_rank_silver);
        }else if (position==2){
            tv_rank.setVisibility(View.GONE);
            iv_rank.setVisibility(View.VISIBLE);
            iv_rank.setBackgroundResource(R.drawable.iv_rank_copper);
        }else {
            tv_rank.setVisibility(View.VISIBLE);
            iv_rank.setVisibility(View.GONE);
            tv_rank.setText(""+(position+1));
        }

        // The rate is scaled by 100 and the cast drops the fraction: 0.153 shows "15%" with an up
        // arrow, while -0.087 becomes -8 and shows "8%" with a down arrow. A value such as 0.004
        // is still above zero, so it shows "0%" with the up arrow.
        if (data.getDailyIncrPercent()>0){
            tv_rank_bite.setText(""+(int)(data.getDailyIncrPercent()*100)+"%");
            tv_rank_bite.setTextColor(Color.parseColor("#ff6100"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_up);
        }else {
            tv_rank_bite.setText(""+ Math.abs((int)(data.getDailyIncrPercent()*100))+"%");
            tv_rank_bite.setTextColor(Color.parseColor("#379DF2"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_down);
        }

        // No image load is started when the background image is null.
        if (data.getColumnBgImage()!=null) {
            ImageLoaderUtil.displayGoods(iv_rank_pic, TasksLocalDataSource.getImageDomain()+data.getColumnBgImage());
        }
        tv_rank_name.setText(data.getColumnTitle());
        // updateTimes 30 and popularity 812 give "更新至30期    人气812".
        tv_rank_update.setText("更新至" + data.getUpdateTimes() + "期    人气" + data.getDailyPopularity());

        // Within any one second only the first click is acted on.
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(mContext, HomeColumnDetailsActivity.class);
                        // The id is sent as a String extra keyed "columnId".
                        intent.putExtra("columnId",data.getQywkColumnId()+"");
                        mContext.startActivity(intent);
                    }
                });
    }
}
