/*
 * Fills one order row per bean through the shared BaseAdapter, which supplies the holder and item.
 * The row is a stack of labelled text lines: order kind, order number, buyer, payment time, amount
 * and payment terminal.
 */
package com.lorvora.module_personal.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.lorvora.data_lib.bean.personal.LivingOrderBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_personal.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class LivingOrderAdapter extends BaseAdapter<LivingOrderBean.ListBean> {

    public LivingOrderAdapter(@NonNull List<LivingOrderBean.ListBean> items, int layoutId) {
        super(items, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final LivingOrderBean.ListBean item, final int position) {

        TextView tvTime = (TextView) holder.getView(R.id.tv_time);//类型
        TextView tvMoney = (TextView) holder.getView(R.id.tv_money);//订单号
        TextView tvFirst = (TextView) holder.getView(R.id.tv_first);//购买用户名
        TextView tvSecond = (TextView) holder.getView(R.id.tv_second);//购买时间
        TextView tvThird = (TextView) holder.getView(R.id.tv_third);//购买金额
        TextView tvState = (TextView) holder.getView(R.id.tv_state);//终端类型

        // These three lines are made visible on every bind, so a reused row always shows them
        // whatever state it had before.
        tvFirst.setVisibility(View.VISIBLE);
        tvSecond.setVisibility(View.VISIBLE);
        tvThird.setVisibility(View.VISIBLE);

        // A kind of 0 is labelled as a course order, and any other kind as a column order.
        if(item.getKind() == 0){
            tvTime.setText("订单类型:  课程订单");
        }else {
            tvTime.setText("订单类型:  专栏订单");
        }

        tvMoney.setText("订单号:  "+item.getOrderNo());
        tvFirst.setText("购买用户:  "+item.getBuyUserName());
        // createTime is treated as seconds and scaled to milliseconds; the L suffix makes the
        // product a long, so a value of 60 becomes 60000. The formatter is built on each bind.
        tvSecond.setText("支付时间:  " + TimeUtils.millis2String(item.getCreateTime()*1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));

        // When StringUtils1.isNull reports the price missing, the amount reads as 0. Otherwise the
        // price string is shown with the currency suffix.
        if(StringUtils1.isNull(item.getPrice())){
            tvThird.setText("支付金额:  0微币");
        }else {
            tvThird.setText("支付金额:  "+item.getPrice()+"微币");
        }

        // The pay type value is shown as received, after the terminal label.
        tvState.setText("来自终端:  "+item.getPayType());

    }

}
