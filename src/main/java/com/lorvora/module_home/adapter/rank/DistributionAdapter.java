/*
 * Fills each row of a ranking of users with a rank number, a change figure with a coloured arrow,
 * a round avatar, the nickname and the reward value, each taken straight from the item.
 */
package com.lorvora.module_home.adapter.rank;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.lorvora.data_lib.bean.home.DistributionBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.module_home.R;

import java.util.List;

public class DistributionAdapter extends BaseAdapter<DistributionBean.ListBean> {
    public DistributionAdapter(@NonNull List<DistributionBean.ListBean> list, @LayoutRes int layoutResId) {
        super(list, layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, DistributionBean.ListBean data, int position) {
        // Every bind serialises the whole item with Gson and writes it to the debug log.
        LogUtils.d("data---->"+new Gson().toJson(data));
        TextView tv_rank = holder.getView(R.id.tv_rank);
        TextView tv_rank_bite = holder.getView(R.id.tv_rank_bite);
        ImageView iv_rank_state = holder.getView(R.id.iv_rank_state);
        ImageView iv_rank_pic = holder.getView(R.id.iv_rank_pic);
        TextView tv_rank_name = holder.getView(R.id.tv_rank_name);
        TextView tv_rank_time = holder.getView(R.id.tv_rank_time);
        TextView tv_rank_hour = holder.getView(R.id.tv_rank_hour);
        ImageView iv_rank_hour = holder.getView(R.id.iv_rank_hour);

        tv_rank.setVisibility(View.VISIBLE);
            // The rank is read from the item itself rather than from the position, so an item with
            // rank 7 shows "7" whatever row it lands in.
            tv_rank.setText("" + data.getRank());

        // A positive change gets orange text and an up arrow; zero or negative gets blue text, a
        // down arrow and the absolute value, so -2 shows "2".
        if (data.getChange()>0){
            tv_rank_bite.setText(""+data.getChange());
            tv_rank_bite.setTextColor(Color.parseColor("#ff6100"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_up);
        }else {
            tv_rank_bite.setText(""+ Math.abs(data.getChange()));
            tv_rank_bite.setTextColor(Color.parseColor("#379DF2"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_down);
        }

        // With no head image the load is skipped and the picture is cleared, so a reused row does
        // not keep the one it showed before.
        if (data.getHeadImage()!=null){
            ImageLoaderUtil.displayCircleImage(iv_rank_pic, TasksLocalDataSource.getImageDomain()+data.getHeadImage());
        } else {
            iv_rank_pic.setImageDrawable(null);
        }
            tv_rank_name.setText(data.getNickname());
            // The reward value goes into the time field as text.
            tv_rank_time.setText("" + data.getReward());
        // The hour label is hidden and the hour icon shown, the reverse of what StudyAdapter does
        // with the same two views.
        tv_rank_hour.setVisibility(View.GONE);
        iv_rank_hour.setVisibility(View.VISIBLE);
    }
}
