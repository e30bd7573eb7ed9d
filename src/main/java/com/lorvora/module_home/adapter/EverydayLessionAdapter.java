/*
 * Binds each daily-lesson row of a BaseAdapter list from a TodayCurriculumBean.ListBean: a date or
 * fallback heading, a learner-count line, a cover image, and an optional title and description. It
 * then wires the listen button to open HomeCurriculumDetailsActivity with the item's curriculum
 * id. Binding happens per row and keeps no state beyond what the base class holds.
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

public class EverydayLessionAdapter extends BaseAdapter<TodayCurriculumBean.ListBean> {

    public EverydayLessionAdapter(  @NonNull List<TodayCurriculumBean.ListBean> list, int mItemLayoutId) {
        super(list, mItemLayoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final TodayCurriculumBean.ListBean bean, int position) {
        TextView tvTime = holder.getView(R.id.tv_time);
        TextView tvStudyNumber=holder.getView(R.id.tv_study_number);
        ImageView ivCover = holder.getView(R.id.iv_cover_new);
        TextView tvTitle = holder.getView(R.id.tv_title_new);
        TextView tv_desc = holder.getView(R.id.tv_desc_new);
        TextView tvListener=holder.getView(R.id.tv_listener_everyday);


        // createTime is held as a string of epoch milliseconds. A null or empty value shows the
        // fixed heading instead, while a non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        if (TextUtils.isEmpty(bean.getCreateTime())) {
            tvTime.setText("每日一课");
        } else {
            tvTime.setText(QywkAppUtil.Millis2StringNYR(Long.parseLong(bean.getCreateTime())) + "");

        }
        tvStudyNumber.setText("已有"+bean.getLearnNum()+"人打卡学习");


        ImageLoaderUtil.displayGoods(ivCover, bean.getHeadImage());

        //标题
        if (TextUtils.isEmpty(bean.getCurriculumName())) {
            tvTitle.setVisibility(View.GONE);
        } else {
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


        //收听
        tvListener.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isDoubleClick filters rapid repeat taps, so one tap starts the details screen
                // only once. The id is turned into a string and passed as an extra under the key
                // curriculumId.
                if (!NoDoubleClickUtil.isDoubleClick()) {
                    Intent intent = new Intent(mContext, HomeCurriculumDetailsActivity.class);
                    intent.putExtra("curriculumId", bean.getQywkCurriculumId() + "");
                    mContext.startActivity(intent);

                }
            }
        });


    }
}
