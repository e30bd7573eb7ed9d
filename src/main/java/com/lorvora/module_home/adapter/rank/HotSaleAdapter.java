/*
 * Binds each row of a ranked list of columns: medal images or a one-based number by position, the
 * daily raise with an arrow and colour for its direction, a background image, the title and an
 * update-and-popularity line. Each bind subscribes to the row's clicks, which open
 * HomeColumnDetailsActivity for the column. Rank is taken from position only, so the list must
 * arrive in rank order.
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
import com.lorvora.data_lib.bean.home.HotSaleBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.HomeColumnDetailsActivity;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HotSaleAdapter extends BaseAdapter<HotSaleBean.ListBean> {
    public HotSaleAdapter(@NonNull List<HotSaleBean.ListBean> list, @LayoutRes int layoutResId) {
        super(list, layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, HotSaleBean.ListBean data, int position) {
        TextView tv_rank = holder.getView(R.id.tv_rank);
        ImageView iv_rank = holder.getView(R.id.iv_rank);
        TextView tv_rank_bite = holder.getView(R.id.tv_rank_bite);
        ImageView iv_rank_state =holder.getView(R.id.iv_rank_state);
        ImageView iv_rank_pic = holder.getView(R.id.iv_rank_pic);
        TextView tv_rank_name = holder.getView(R.id.tv_rank_name);
        TextView tv_rank_update = holder.getView(R.id.tv_rank_update);
        // Only the top three positions use medal images; each branch sets both views' visibility
        // because a recycled row may have shown the other one.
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
            // Position 3 and later show position + 1, e.g. "4" at position 3.
            tv_rank.setText(""+(position+1));
        }

        // A raise above zero is orange with an up arrow; zero or less is blue with a down arrow
        // and its absolute value, so -12 shows "12".
        if (data.getDailyRaise()>0){
            tv_rank_bite.setText(""+data.getDailyRaise());
            tv_rank_bite.setTextColor(Color.parseColor("#ff6100"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_up);
        }else {
            tv_rank_bite.setText(""+ Math.abs(data.getDailyRaise()));
            tv_rank_bite.setTextColor(Color.parseColor("#379DF2"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_down);
        }

        // The image is loaded only when a background path is present.
        if (data.getColumnBgImage()!=null) {
            ImageLoaderUtil.displayGoods(iv_rank_pic, TasksLocalDataSource.getImageDomain()+data.getColumnBgImage());
        }
        tv_rank_name.setText(data.getColumnTitle());
        tv_rank_update.setText("更新至" + data.getUpdateTimes() + "期    人气" + data.getDailyPopularity());

        // Clicks are throttled so only the first in each one-second window starts the details
        // screen.
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(mContext, HomeColumnDetailsActivity.class);
                        // The column id is passed as a String under "columnId".
                        intent.putExtra("columnId",data.getQywkColumnId()+"");
                        mContext.startActivity(intent);
                    }
                });
    }
}
