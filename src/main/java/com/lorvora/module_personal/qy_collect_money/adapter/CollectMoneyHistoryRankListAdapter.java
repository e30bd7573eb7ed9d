/*
 * Binds one entry of a collection ranking list: a circular avatar, the nickname and the amount,
 * with the number text and number image hidden. Avatars load as bitmaps through Glide, and a
 * custom target rounds them before display. An empty path or a failed load shows the default head
 * image. The tv_collect_all view is shown only on the last row, found by comparing the position
 * with the adapter's list size.
 */
package com.lorvora.module_personal.qy_collect_money.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lorvora.data_lib.bean.personal.GetCuToolCollectionInfoBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_personal.R;

import java.util.List;

public class CollectMoneyHistoryRankListAdapter
        extends BaseAdapter<GetCuToolCollectionInfoBean.ListBean> {
    public CollectMoneyHistoryRankListAdapter(
            @NonNull List<GetCuToolCollectionInfoBean.ListBean> dataList, @LayoutRes int layoutId) {
        super(dataList, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder,
                                 GetCuToolCollectionInfoBean.ListBean bean,
                                 int position) {
        TextView tv_num = holder.getView(R.id.tv_num);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_collect_all = holder.getView(R.id.tv_collect_all);
        TextView tv_personal_money = holder.getView(R.id.tv_personal_money);

        ImageView iv_num = holder.getView(R.id.iv_num);
        ImageView iv_collect_head = holder.getView(R.id.iv_collect_head);
        // Both number widgets are hidden on every bind, so no row, recycled or not, displays them.
        tv_num.setVisibility(View.GONE);
        iv_num.setVisibility(View.GONE);
        // Shared by both load branches: it center-crops the image and uses defult_head as the
        // error image.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.defult_head);
        if (!StringUtils1.isNull(bean.getHeadImage())) {
            // Relative image paths are resolved against the image domain
            if (bean.getHeadImage().contains("http")) {
                Glide.with(mContext)
                        .asBitmap()
                        .load(bean.getHeadImage())
                        .apply(options)
                        .into(new BitmapImageViewTarget(iv_collect_head) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(),
                                                resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_collect_head.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } else {
                Glide.with(mContext)
                        .asBitmap()
                        .load(TasksLocalDataSource.getImageDomain() + bean.getHeadImage())
                        .apply(options)
                        .into(new BitmapImageViewTarget(iv_collect_head) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(mContext.getResources(),
                                                resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_collect_head.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        } else {
            // Cancelling the view's pending request first stops an avatar requested for a previous
            // row from replacing the default image.
            Glide.with(mContext).clear(iv_collect_head);
            iv_collect_head.setImageResource(R.drawable.defult_head);
        }
        tv_name.setText(bean.getNickName());
        // Concatenation converts the money value to a String, so the CharSequence overload of
        // setText is used.
        tv_personal_money.setText(bean.getMoney() + "");
        // With three entries only position 2 shows tv_collect_all. The explicit GONE in the else
        // branch resets views recycled from the last row.
        if (position == mListData.size() - 1) {
            tv_collect_all.setVisibility(View.VISIBLE);
        } else {
            tv_collect_all.setVisibility(View.GONE);
        }
    }
}
