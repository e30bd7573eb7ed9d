/*
 * Fills one VIP sale order row with the order type, order time, buyer, referrer and reward, using
 * the base adapter's list and layout handling.
 */
package com.lorvora.module_personal.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.lorvora.data_lib.bean.personal.VipSaleBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_personal.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class VipSaleAdapter extends BaseAdapter<VipSaleBean.ListBean> {

    public VipSaleAdapter(@NonNull List<VipSaleBean.ListBean> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, VipSaleBean.ListBean data, int position) {
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_top = (TextView) holder.getView(R.id.tv_first);
        TextView tv_second = (TextView) holder.getView(R.id.tv_second);
        TextView tv_state = (TextView) holder.getView(R.id.tv_state);
        TextView tv_state_desc = (TextView) holder.getView(R.id.tv_state_desc);

        // These three views are made visible on every bind, so the rows show them whatever
        // visibility the layout gives them.
        tv_top.setVisibility(View.VISIBLE);
        tv_second.setVisibility(View.VISIBLE);
        tv_state_desc.setVisibility(View.VISIBLE);
        // The view ids don't match their text here: tv_time holds the order type and tv_money the
        // order time. The time is read from getCreateTime2() in seconds and scaled by 1000L to
        // milliseconds.
        tv_time.setText("订单类型" + data.getOrderType());
        tv_money.setText("订单时间:  " + TimeUtils.millis2String(data.getCreateTime2() * 1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
        tv_top.setText("下单人:  " + data.getUserName());
        tv_second.setText("推广人:  " + data.getReferrerName());
        // A reward that StringUtils1.isNull rejects is shown as 0.
        if (StringUtils1.isNull(data.getRewardMoney())) {
            tv_state.setText("奖励:  0元");
        } else {
            tv_state.setText("奖励:  " + data.getRewardMoney() + "元");
        }
    }
}
