/*
 * Renders distribution orders through the shared BaseAdapter, whose onBindViewHolder receives the
 * holder, the entry and its position; the caller chooses the row layout through layoutId.
 */
package com.lorvora.module_personal.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.lorvora.data_lib.bean.personal.CourseDistributionBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.module_personal.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class CourseDistributionAdapter extends BaseAdapter<CourseDistributionBean.ListBean> {


    public CourseDistributionAdapter(@NonNull List<CourseDistributionBean.ListBean> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, CourseDistributionBean.ListBean listBean, int position) {
        // The view ids don't match their content: tv_time shows the order type, tv_money the order
        // time and tv_state the reward.
        TextView tvTime = (TextView) holder.getView(R.id.tv_time);
        TextView tvMoney = (TextView) holder.getView(R.id.tv_money);
        TextView tvState = (TextView) holder.getView(R.id.tv_state);

        // Kind 0 is labelled a course distribution order; every other value is labelled a column
        // order.
        if (listBean.getKind() == 0) {
            tvTime.setText("订单类型:  课程分销订单");
        } else {
            tvTime.setText("订单类型:  专栏分销订单");
        }

        // createTime is in seconds; the long literal keeps the product in long arithmetic, so
        // 1500 becomes 1500000 ms. SimpleDateFormat formats in the device's default time zone.
        tvMoney.setText("订单时间:  " + TimeUtils.millis2String(listBean.getCreateTime()*1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
        // The commission is appended as it is, followed by the 元 unit.
        tvState.setText("奖励:  " + listBean.getAndroidIntroducerCommission() + "元");
    }
}
