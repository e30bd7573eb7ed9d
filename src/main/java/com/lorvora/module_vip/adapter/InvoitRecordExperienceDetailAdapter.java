/*
 * Binds each invited user from a time-filtered list into a one-line row that shows only the user
 * name.
 */
package com.lorvora.module_vip.adapter;

import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvora.data_lib.bean.vip.VipSalesCenterListByTimeEntity;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.module_vip.R;

import java.util.List;

//邀请记录详情
public class InvoitRecordExperienceDetailAdapter extends BaseAdapter<VipSalesCenterListByTimeEntity.ListBean> {
    public InvoitRecordExperienceDetailAdapter(@NonNull List<VipSalesCenterListByTimeEntity.ListBean> lists, int res) {
        super(lists, res);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, VipSalesCenterListByTimeEntity.ListBean data, int position) {
        //初始化View
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);

        // The name is set as given, with none of the masking used by the pay-history list.
        tv_name.setText(data.getUserName());
    }
}
