/*
 * Shows a ranked list of GetIntimacyListBean.ListBean rows. The rank comes only from list order:
 * positions 0 to 2 get medal images and later positions get "NO." text. Each row loads the avatar
 * with Glide as a circle, adding the image domain to relative paths, and shows the nickname and
 * the money value. A footer appears under the last row.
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
import com.lorvora.data_lib.bean.personal.GetIntimacyListBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_personal.R;

import java.util.List;

public class CollectMoneyListAdapter extends BaseAdapter<GetIntimacyListBean.ListBean> {

    public CollectMoneyListAdapter(@NonNull List<GetIntimacyListBean.ListBean> data, @LayoutRes int layoutResId) {
        super(data, layoutResId);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, GetIntimacyListBean.ListBean data, int position) {
        TextView tv_num = (TextView) holder.getView(R.id.tv_num);
        TextView tv_name = (TextView) holder.getView(R.id.tv_name);
        TextView tv_collect_all = (TextView) holder.getView(R.id.tv_collect_all);
        TextView tv_personal_money = (TextView) holder.getView(R.id.tv_personal_money);
        ImageView iv_num = (ImageView) holder.getView(R.id.iv_num);
        ImageView iv_collect_head = (ImageView) holder.getView(R.id.iv_collect_head);

        // Every branch sets visibility on both tv_num and iv_num, because a recycled holder may
        // still show the other one from a previous row.
        if (position == 0){
            tv_num.setVisibility(View.GONE);
            iv_num.setVisibility(View.VISIBLE);
            iv_num.setImageResource(R.drawable.ic_firstone);
        }else if (position == 1){
            tv_num.setVisibility(View.GONE);
            iv_num.setVisibility(View.VISIBLE);
            iv_num.setImageResource(R.drawable.ic_second);
        }else if (position == 2){
            tv_num.setVisibility(View.GONE);
            iv_num.setVisibility(View.VISIBLE);
            iv_num.setImageResource(R.drawable.ic_third);
        }else {
            tv_num.setVisibility(View.VISIBLE);
            iv_num.setVisibility(View.GONE);
            // The rank is one-based: position 3 shows NO.4.
            tv_num.setText("NO." + (position+1));
        }

        // centerCrop fills the view before circular clipping, and error shows defult_head when the
        // load fails.
        RequestOptions options_head = new RequestOptions()
                .centerCrop()
                .error(R.drawable.defult_head);
        if (!StringUtils1.isNull(data.getHeadImage())) {
            // Any path containing "http" is loaded as it is; any other path is prefixed with
            // TasksLocalDataSource.getImageDomain().
            if (data.getHeadImage().contains("http")) {
                Glide.with(this.mContext).asBitmap().load(data.getHeadImage())
                        .apply(options_head)
                        .into(new BitmapImageViewTarget(iv_collect_head) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_collect_head.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } else {
                Glide.with(this.mContext).asBitmap().load(TasksLocalDataSource.getImageDomain() + data.getHeadImage())
                        .apply(options_head)
                        .into(new BitmapImageViewTarget(iv_collect_head) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                iv_collect_head.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
        } else {
            // Clearing cancels any Glide load still pending on this recycled view, so an earlier
            // row's avatar cannot replace the placeholder set next.
            Glide.with(this.mContext).clear(iv_collect_head);
            iv_collect_head.setImageResource(R.drawable.defult_head);
        }

        tv_name.setText(data.getNickName());
        // Concatenating with an empty string turns the money value into text before it is shown.
        tv_personal_money.setText("" + data.getMoney());
        if (position == mListData.size() - 1){
            tv_collect_all.setVisibility(View.VISIBLE);
        }else {
            tv_collect_all.setVisibility(View.GONE);
        }
    }
}
