/*
 * Binds each newly released course row much like the daily-lesson adapter, but with no learner
 * count and with the whole row, not a single button, as the tap target. Each bean supplies a date
 * label, cover, title and description, and tapping opens HomeCurriculumDetailsActivity for that
 * curriculum id.
 */
package com.lorvora.module_home.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorvora.data_lib.bean.app.TodayCurriculumBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.lib.utils.NoDoubleClickUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;
import com.lorvora.module_home.activity.HomeCurriculumDetailsActivity;

import java.util.List;

public class EverydayNewAdapter  extends BaseAdapter<TodayCurriculumBean.ListBean>{
    public EverydayNewAdapter(@NonNull List<TodayCurriculumBean.ListBean> list, int mItemLayoutId) {
        super(list, mItemLayoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final TodayCurriculumBean.ListBean bean, int position) {
        TextView tvTime = holder.getView(R.id.tv_time);
        ImageView ivCover = holder.getView(R.id.iv_cover_new);
        TextView tvTitle = holder.getView(R.id.tv_title_new);
        TextView tv_desc = holder.getView(R.id.tv_desc_new);


        // An empty createTime falls back to a fixed label. Otherwise the millisecond string is
        // parsed, formatted by Millis2StringNYR and suffixed, and a non-numeric value throws
        // NumberFormatException.
        if (TextUtils.isEmpty(bean.getCreateTime())) {
            tvTime.setText("今日上新");
        } else {
            tvTime.setText(QywkAppUtil.Millis2StringNYR(Long.parseLong(bean.getCreateTime())) + "上新");

        }


        ImageLoaderUtil.displayGoods(ivCover, bean.getHeadImage());

        //标题
        if (TextUtils.isEmpty(bean.getCurriculumName())) {
            tvTitle.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because recycled holders keep the state left by
            // the previous item.
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(bean.getCurriculumName() + "");
        }

        //描述
        if (TextUtils.isEmpty(bean.getDescription())) {
            tv_desc.setVisibility(View.GONE);
        } else {
            tv_desc.setVisibility(View.VISIBLE);
            tv_desc.setText(bean.getDescription() + "");
        }


        //跳转页面
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind and captures this bean, so a recycled
                // view always opens the item it currently shows. isDoubleClick drops repeat taps.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    Intent intent = new Intent(mContext, HomeCurriculumDetailsActivity.class);
                    intent.putExtra("curriculumId", bean.getQywkCurriculumId() + "");
                    mContext.startActivity(intent);


                }
            }
        });


    }
}
