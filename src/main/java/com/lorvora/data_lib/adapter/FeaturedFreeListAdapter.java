/*
 * Binds each free-column item into a row showing a cover image, the title, an issue-count line and
 * a popularity line, with the discount block always hidden. The cover address is the image domain
 * with the item's head image path appended. The buy button is the only view given a click handler.
 * It logs the item's id and opens the column detail route, passing that id as the string extra
 * "columnId".
 */
package com.lorvora.data_lib.adapter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.lorvora.data_lib.R;
import com.lorvora.data_lib.bean.home.FreeBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ARouterUtil;
import com.lorvora.lib.utils.AllUtils;
import com.lorvora.lib.utils.ImageLoaderUtil;

import java.util.List;

public class FeaturedFreeListAdapter extends BaseAdapter<FreeBean.ListBean> {
    public FeaturedFreeListAdapter(@NonNull List<FreeBean.ListBean> list, int layoutId) {
        super(list, layoutId);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final FreeBean.ListBean itemData, final int position) {
        ImageView iv_distribution = holder.getView(R.id.iv_distribution);
        TextView tv_coumlun_title = holder.getView(R.id.tv_coumlun_title);
        TextView tv_coumlun_time = holder.getView(R.id.tv_coumlun_time);
        TextView tv_coumlun_num = holder.getView(R.id.tv_coumlun_num);
        Button btn_money = holder.getView(R.id.btn_money);
        LinearLayout ll_discount = holder.getView(R.id.ll_discount);
        // Hidden on every bind, so no row in this list shows the discount block, even when it
        // reuses a holder.
        ll_discount.setVisibility(View.GONE);
        ImageLoaderUtil.displayArticle(iv_distribution, TasksLocalDataSource.getImageDomain() + itemData.getHeadImage());
        tv_coumlun_title.setText(itemData.getTitle());
        // With curriculumNum 12 this reads "更新至第12期", that is, updated to issue 12.
        tv_coumlun_time.setText("更新至第" + itemData.getCurriculumNum() + "期");
        // learnNum is turned into a string by appending "", and AllUtils.getAboutNum formats it
        // after the "人气" prefix.
        tv_coumlun_num.setText("人气" + AllUtils.getAboutNum(itemData.getLearnNum() + ""));

        btn_money.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            LogUtils.d("columnId--->" + itemData.getId());
            bundle.putString("columnId", itemData.getId() + "");
            ARouterUtil.goActivity("/home/column_detail_activity", bundle);
        });
    }


}
