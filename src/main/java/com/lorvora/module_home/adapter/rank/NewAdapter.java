/*
 * Renders the rows of a column ranking list, where each row shows a medal or a rank number chosen
 * by its list position, the daily raise beside a direction arrow, the column's background image
 * and title, and a line with update count and popularity. Tapping a row starts
 * HomeColumnDetailsActivity for that column.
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
import com.lorvora.data_lib.bean.home.NewBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.HomeColumnDetailsActivity;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewAdapter extends BaseAdapter<NewBean.ListBean> {
    public NewAdapter(@NonNull List<NewBean.ListBean> list, @LayoutRes int layoutResId) {
        super(list, layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, NewBean.ListBean data, int position) {
        TextView tv_rank = holder.getView(R.id.tv_rank);
        ImageView iv_rank = holder.getView(R.id.iv_rank);
        TextView tv_rank_bite = holder.getView(R.id.tv_rank_bite);
        ImageView iv_rank_state =holder.getView(R.id.iv_rank_state);
        ImageView iv_rank_pic = holder.getView(R.id.iv_rank_pic);
        TextView tv_rank_name = holder.getView(R.id.tv_rank_name);
        TextView tv_rank_update = holder.getView(R.id.tv_rank_update);
        // Gold, silver and copper images replace the number for positions 0 to 2; setting both
        // visibilities in every branch keeps a reused row from showing the number and the image
        // together.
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
            // Other positions print a one-based rank, so position 9 shows "10".
            tv_rank.setText(""+(position+1));
        }

        // Zero counts as a fall here: anything not above zero turns blue with a down arrow and is
        // shown as its absolute value, e.g. -7 as "7".
        if (data.getDailyRaise()>0){
            tv_rank_bite.setText(""+data.getDailyRaise());
            tv_rank_bite.setTextColor(Color.parseColor("#ff6100"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_up);
        }else {
            tv_rank_bite.setText(""+ Math.abs(data.getDailyRaise()));
            tv_rank_bite.setTextColor(Color.parseColor("#379DF2"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_down);
        }

        // A null background path means no load is requested.
        if (data.getColumnBgImage()!=null) {
            ImageLoaderUtil.displayGoods(iv_rank_pic, TasksLocalDataSource.getImageDomain()+data.getColumnBgImage());
        }
        tv_rank_name.setText(data.getColumnTitle());
        // For updateTimes 5 and popularity 96 the text is "更新至5期    人气96".
        tv_rank_update.setText("更新至" + data.getUpdateTimes() + "期    人气" + data.getDailyPopularity());

        // throttleFirst passes one click per second, so repeated taps in that time start only one
        // details screen.
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(mContext, HomeColumnDetailsActivity.class);
                        intent.putExtra("columnId",data.getQywkColumnId()+"");
                        mContext.startActivity(intent);
                    }
                });
    }
}
