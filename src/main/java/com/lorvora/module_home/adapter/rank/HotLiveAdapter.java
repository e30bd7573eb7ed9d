/*
 * Fills each row of a column ranking with a medal or rank number taken from the row's list
 * position, a daily-change figure with a coloured arrow, the background image, the title and an
 * update-and-popularity line. Each bind subscribes to clicks on the whole row, and a click opens
 * HomeColumnDetailsActivity for that column. The rank comes only from position, so the list must
 * already be in ranking order.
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
import com.lorvora.data_lib.bean.home.HotLiveBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.HomeColumnDetailsActivity;

import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class HotLiveAdapter extends BaseAdapter<HotLiveBean.ListBean> {
    public HotLiveAdapter(@NonNull List<HotLiveBean.ListBean> list, @LayoutRes int layoutResId) {
        super(list, layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, HotLiveBean.ListBean data, int position) {
        TextView tv_rank = holder.getView(R.id.tv_rank);
        ImageView iv_rank = holder.getView(R.id.iv_rank);
        TextView tv_rank_bite = holder.getView(R.id.tv_rank_bite);
        ImageView iv_rank_state = holder.getView(R.id.iv_rank_state);
        ImageView iv_rank_pic = holder.getView(R.id.iv_rank_pic);
        TextView tv_rank_name = holder.getView(R.id.tv_rank_name);
        TextView tv_rank_update = holder.getView(R.id.tv_rank_update);
        // The first three positions hide the number text and show a gold, silver or copper image;
        // both views are set in every branch because rows are reused.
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
            // Positions from three on show a one-based number, so position 3 reads "4".
            tv_rank.setText("" + (position + 1));
        }

        // Only a positive raise gets the orange up arrow; zero and negative values take the blue
        // down arrow and show the absolute value, so -5 reads "5".
        if (data.getDailyRaise()>0){
            tv_rank_bite.setText("" + data.getDailyRaise() );
            tv_rank_bite.setTextColor(Color.parseColor("#ff6100"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_up);
        }else {
            tv_rank_bite.setText("" + Math.abs(data.getDailyRaise()));
            tv_rank_bite.setTextColor(Color.parseColor("#379DF2"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_down);
        }

        // With a null background image the load is skipped.
        if (data.getColumnBgImage()!=null) {
            ImageLoaderUtil.displayGoods(iv_rank_pic, TasksLocalDataSource.getImageDomain()+data.getColumnBgImage());
        }
        tv_rank_name.setText(data.getColumnTitle());
        // Joins update count and popularity into one line: updateTimes 12 and popularity 3400 give
        // "更新至12期    人气3400".
        tv_rank_update.setText("更新至" + data.getUpdateTimes() + "期    人气" + data.getDailyPopularity());

        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a quick double tap opens the details screen once.
        RxView.clicks(holder.itemView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        Intent intent = new Intent(mContext, HomeColumnDetailsActivity.class);
                        // The column id travels as a String extra under the key "columnId".
                        intent.putExtra("columnId",data.getQywkColumnId()+"");
                        mContext.startActivity(intent);
                    }
                });
    }
}
