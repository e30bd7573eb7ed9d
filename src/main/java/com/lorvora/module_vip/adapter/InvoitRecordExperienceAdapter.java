/*
 * Binds one invitation record per row: a creation time, up to three invited user names in fixed
 * slots, and an optional detail link. Slots are shown or hidden from the size of the row's nested
 * list. The link opens the pay-detail page for that record's creation time.
 */
package com.lorvora.module_vip.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvora.data_lib.bean.vip.QueryVipSalesCenterList2Entity;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.module_vip.R;
import com.lorvora.module_vip.activity.InvoitRecordPayDetailActivity;

import java.util.List;

//邀请记录
public class InvoitRecordExperienceAdapter extends BaseAdapter<QueryVipSalesCenterList2Entity.ListBeanX> {
    public InvoitRecordExperienceAdapter(@NonNull List<QueryVipSalesCenterList2Entity.ListBeanX> lists, int res) {
        super(lists, res);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, QueryVipSalesCenterList2Entity.ListBeanX data, int position) {
        //初始化View
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_name1 = (TextView) holder.getView(R.id.tv_name1);
        TextView tv_name2 = (TextView) holder.getView(R.id.tv_name2);
        TextView tv_name3 = (TextView) holder.getView(R.id.tv_name3);
        TextView tv_detail = (TextView) holder.getView(R.id.tv_detail);
        LinearLayout ll_msg1 = (LinearLayout) holder.getView(R.id.ll_msg1);
        LinearLayout ll_msg2 = (LinearLayout) holder.getView(R.id.ll_msg2);
        LinearLayout ll_msg3 = (LinearLayout) holder.getView(R.id.ll_msg3);

        // The time is set before any visibility change, so it shows even when the row has no
        // names.
        tv_time.setText(data.getCreateTime());

        // The visible rows follow the list size. One name hides rows two and three and the detail
        // link. Two names hide row three and the detail link. Otherwise the first three names are
        // shown. A reused row first shows all three again; an empty list hides them all.
        ll_msg1.setVisibility(View.VISIBLE);
        ll_msg2.setVisibility(View.VISIBLE);
        ll_msg3.setVisibility(View.VISIBLE);
        // tv_detail is not reset to visible up front like the three rows, but every branch below
        // sets it, so a reused row never keeps a stale link state.
        if (data.getList() == null || data.getList().isEmpty()) {
            ll_msg1.setVisibility(View.GONE);
            ll_msg2.setVisibility(View.GONE);
            ll_msg3.setVisibility(View.GONE);
            tv_detail.setVisibility(View.GONE);
        } else {
            if (data.getList().size() == 1) {
                ll_msg2.setVisibility(View.GONE);
                ll_msg3.setVisibility(View.GONE);
                tv_detail.setVisibility(View.GONE);
                tv_name1.setText(data.getList().get(0).getUserName());
            } else if (data.getList().size() == 2) {
                ll_msg3.setVisibility(View.GONE);
                tv_detail.setVisibility(View.GONE);
                tv_name1.setText(data.getList().get(0).getUserName());
                tv_name2.setText(data.getList().get(1).getUserName());
            } else {
                // The link can only appear with three or more names, and only when moreOrder
                // equals 1. For example, five names with moreOrder 1 show names 0 to 2 plus the
                // link, while five names with moreOrder 0 show only the three names.
                if (data.getMoreOrder() == 1) {
                    tv_detail.setVisibility(View.VISIBLE);
                } else {
                    tv_detail.setVisibility(View.GONE);
                }
                tv_name1.setText(data.getList().get(0).getUserName());
                tv_name2.setText(data.getList().get(1).getUserName());
                tv_name3.setText(data.getList().get(2).getUserName());
            }
        }

        // A new listener is set on every bind, so it always captures the data of the row now shown
        // rather than the row the view first held.
        tv_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that NoDoubleClickUtil reports as repeats are dropped, so the detail page
                // is not opened twice.
                if (NoDoubleClickUtil.isDoubleClick()) return;
                Intent intent = new Intent(mContext, InvoitRecordPayDetailActivity.class);
                // The detail screen gets the record's creation time under the key "creatTime", and
                // that key must match what the screen reads.
                intent.putExtra("creatTime", data.getCreateTime());
                mContext.startActivity(intent);
            }
        });

    }
}
