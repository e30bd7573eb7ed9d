/*
 * Binds each withdraw record to four text rows. It shows the time formatted as yyyy-MM-dd
 * HH:mm:ss, the amount in yuan, the bank with a masked card number, and a state label chosen from
 * the status code.
 */
package com.lorvora.module_personal.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.TimeUtils;
import com.lorvora.data_lib.bean.personal.WithDrawBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.module_personal.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Shows withdraw records: time, amount, the receiving bank card and the review state.
 */
public class WithdrawAdapter extends BaseAdapter<WithDrawBean.ListBean> {

    public WithdrawAdapter(@NonNull List<WithDrawBean.ListBean> data, int layoutId) {
        super(data, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, WithDrawBean.ListBean data, int position) {
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvMoney = holder.getView(R.id.tv_money);
        TextView tvFirst = holder.getView(R.id.tv_first);
        TextView tvState = holder.getView(R.id.tv_state);

        // Set visible on each bind, so a reused row shows the account line whatever state it had
        // before.
        tvFirst.setVisibility(View.VISIBLE);
        // createTime is in seconds, like the other wallet records.
        tvTime.setText("提现时间:  " + TimeUtils.millis2String(data.getCreateTime() * 1000L, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")));
        tvMoney.setText("提现金额:  " + data.getWidthdrawMoney() + "元");
        tvFirst.setText("收款账户:  " + data.getOpeningBank() + "  " + maskCard(data.getBankCardNumber()));
        // Status 1 means the money has arrived and 2 means the withdrawal was rejected. Any other
        // value, 0 included, shows as under review.
        if (data.getStatus() == 1) {
            tvState.setText("提现状态:  已到账");
        } else if (data.getStatus() == 2) {
            tvState.setText("提现状态:  未通过");
        } else {
            tvState.setText("提现状态:  审核中");
        }
    }

    /** Keeps only the last four digits of a card number, e.g. "**** 1234". */
    private static String maskCard(String card) {
        // A null card becomes an empty string. A card of four or fewer characters, such as "123",
        // is shown whole.
        if (card == null || card.length() <= 4) {
            return card == null ? "" : card;
        }
        // For example, "6222000012341234" becomes "**** 1234".
        return "**** " + card.substring(card.length() - 4);
    }
}
