/*
 * Binds one withdrawal record per list row, filling five text views with the record's formatted
 * creation time, a withdrawal status label, the requested amount, the amount actually received and
 * the fee.
 */
package com.lorvora.module_personal.qy_collect_money.adapter;

import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.lorvora.data_lib.bean.personal.ToolWithdrawListBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.List;

public class CollectMoneyEarningDetailAdapter extends BaseAdapter<ToolWithdrawListBean.ListBean> {
    public CollectMoneyEarningDetailAdapter(@NonNull List<ToolWithdrawListBean.ListBean> dataList, @LayoutRes int layoutId) {
        super(dataList, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, ToolWithdrawListBean.ListBean bean, int position) {
        TextView tv_collect_object;
        TextView tv_collect_time;
        TextView tv_collect_num;
        TextView tv_collect_total;
        TextView tv_collect_charges;
         tv_collect_object = holder.getView(R.id.tv_collect_object);
         tv_collect_time = holder.getView(R.id.tv_collect_time);
         tv_collect_num = holder.getView(R.id.tv_collect_num);
         tv_collect_total = holder.getView(R.id.tv_collect_total);
         tv_collect_charges = holder.getView(R.id.tv_collect_charges);
        // Despite its name, the tv_collect_object view receives the creation time. The value
        // passes through Long.valueOf and is then formatted by QywkAppUtil.Millis2StringNYRM.
        tv_collect_object.setText("收款时间："+QywkAppUtil.Millis2StringNYRM(Long.valueOf(bean.getCreateTime())));
        // 1 = pending, 2 = approved, 3 = rejected
        if (bean.getStatus()==1){
            tv_collect_time.setText("提现状态：申请中");
        }else if (bean.getStatus()==2){
            tv_collect_time.setText("提现状态：通过");
        }else if (bean.getStatus()==3){
            tv_collect_time.setText("提现状态：拒绝");
        }
        // String concatenation turns each amount into text, so setText receives a CharSequence
        // rather than a number.
        tv_collect_num.setText("提现金额："+bean.getMoney());
        tv_collect_total.setText("实际到账："+bean.getRealMoney());
        tv_collect_charges.setText("手续费："+bean.getFee());
    }
}
