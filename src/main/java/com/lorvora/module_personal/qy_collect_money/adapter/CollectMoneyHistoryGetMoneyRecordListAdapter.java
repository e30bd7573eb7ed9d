/*
 * Binds one contributor row of a collection record list: a round avatar, the nickname and the
 * amount given, with every rank-number widget hidden. Avatars load through Glide as bitmaps, and a
 * custom target rounds them into circles before display. A default head image is used when the
 * path is empty or the load fails. The tv_collect_all view appears only on the final row, found by
 * comparing the position with the size of the adapter's list.
 */
package com.lorvora.module_personal.qy_collect_money.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lorvora.data_lib.bean.personal.GetUserToolCollectionInfoBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_personal.R;

import java.util.List;

public class CollectMoneyHistoryGetMoneyRecordListAdapter
        extends BaseAdapter<GetUserToolCollectionInfoBean.ListBean> {
    public CollectMoneyHistoryGetMoneyRecordListAdapter(
            @NonNull List<GetUserToolCollectionInfoBean.ListBean> dataList, @LayoutRes int layoutId) {
        super(dataList, layoutId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder,
                                 GetUserToolCollectionInfoBean.ListBean bean,
                                 int position) {
        TextView tv_num = holder.getView(R.id.tv_num);
        LinearLayout ll_num = holder.getView(R.id.ll_num);
        TextView tv_name = holder.getView(R.id.tv_name);
        TextView tv_collect_all = holder.getView(R.id.tv_collect_all);
        TextView tv_personal_money = holder.getView(R.id.tv_personal_money);

        ImageView iv_num = holder.getView(R.id.iv_num);
        ImageView iv_collect_head = holder.getView(R.id.iv_collect_head);
        // All three number widgets are hidden on every bind, so a recycled row never shows one.
        ll_num.setVisibility(View.GONE);
        tv_num.setVisibility(View.GONE);
        iv_num.setVisibility(View.GONE);
        // One options object serves both load branches: it center-crops the image and shows
        // defult_head if the request fails.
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
            // Clearing first cancels any request still pending for this recycled view, so a late
            // avatar from an earlier row cannot overwrite the default image set next.
            Glide.with(mContext).clear(iv_collect_head);
            iv_collect_head.setImageResource(R.drawable.defult_head);
        }
        tv_name.setText(bean.getNickName());
        // Concatenation converts the money value to a String, so the CharSequence overload of
        // setText is used.
        tv_personal_money.setText(bean.getMoney() + "");
        // With five items only position 4 shows tv_collect_all. Every other row hides it, which
        // also resets views recycled from the last row.
        if (position == mListData.size() - 1) {
            tv_collect_all.setVisibility(View.VISIBLE);
        } else {
            tv_collect_all.setVisibility(View.GONE);
        }
    }
}
