/*
 * Fills one recharge record row with its time, amount and payment channel, on top of the base
 * adapter's list and layout handling.
 */
package com.lorvora.module_personal.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.lorvora.data_lib.bean.personal.RechargeBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_personal.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class RechargeAdapter extends BaseAdapter<RechargeBean.ListBean> {

    public RechargeAdapter(@NonNull List<RechargeBean.ListBean> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, RechargeBean.ListBean data, int position) {
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_money = (TextView) holder.getView(R.id.tv_money);
        TextView tv_state = (TextView) holder.getView(R.id.tv_state);

        // getCreateTime() is taken as seconds and multiplied by 1000L into milliseconds before
        // formatting, e.g. 1600000000 becomes 1600000000000.
        tv_time.setText("充值时间:  " + TimeUtils.millis2String(data.getCreateTime() * 1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
        // An amount that StringUtils1.isNull rejects is shown as 0.
        if (StringUtils1.isNull(data.getOrderAmount())) {
            tv_money.setText("充值金额:  0元");
        } else {
            tv_money.setText("充值金额:  " + data.getOrderAmount() + "元");
        }
        // Pay types 1 and 2 have their own labels, and every other value, including 0, falls to
        // the last label.
        if (data.getPayType() == 1) {
            tv_state.setText("支付端口:  ios支付");
        } else if (data.getPayType() == 2) {
            tv_state.setText("支付端口:  微信支付");
        } else {
            tv_state.setText("支付端口:  支付宝支付");
        }
    }
}
