/*
 * Fills each row of a ranking of users by hours with a rank number derived from the row's
 * position, a change figure with a coloured arrow, a round avatar, the nickname after
 * AllUtils.toAsterisk, and the hour count with its unit label.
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
import com.lorvora.data_lib.bean.home.StudyBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.AllUtils;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.module_home.R;

import java.util.List;

public class StudyAdapter extends BaseAdapter<StudyBean.ListBean> {
    public StudyAdapter(@NonNull List<StudyBean.ListBean> list, @LayoutRes int layoutResId) {
        super(list, layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, StudyBean.ListBean data, int position) {
        // Each bind logs the item as Gson JSON at debug level.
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
        // Numbers start at 4, so position 0 shows "4" and position 5 shows "9".
        tv_rank.setText("" + (position+4));
        // Only a change above zero is drawn orange with an up arrow; zero and below are blue with
        // a down arrow, showing the absolute value, e.g. -4 as "4".
        if(data.getChange()>0){
            tv_rank_bite.setText(""+data.getChange());
            tv_rank_bite.setTextColor(Color.parseColor("#ff6100"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_up);
        }else {
            tv_rank_bite.setText(""+ Math.abs(data.getChange()));
            tv_rank_bite.setTextColor(Color.parseColor("#379DF2"));
            iv_rank_state.setBackgroundResource(R.drawable.iv_arrow_down);
        }

        // A null head image skips the load and clears the picture, so a reused row does not keep
        // its earlier avatar.
        if(data.getHeadImage()!=null){
            ImageLoaderUtil.displayCircleImage(iv_rank_pic, TasksLocalDataSource.getImageDomain()+data.getHeadImage());
        }else {
            iv_rank_pic.setImageDrawable(null);
        }
        // The nickname is passed through AllUtils.toAsterisk before it is shown.
        tv_rank_name.setText(AllUtils.toAsterisk(data.getNickname()));
        tv_rank_time.setText("" + data.getHours());
        // The unit text "小时" is shown and the hour icon hidden, the opposite of
        // DistributionAdapter's setup for these views.
        tv_rank_hour.setVisibility(View.VISIBLE);
        iv_rank_hour.setVisibility(View.GONE);
        tv_rank_hour.setText("小时");

    }
}
