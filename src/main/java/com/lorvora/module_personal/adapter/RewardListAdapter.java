/*
 * Shows a reward ranking in which each row has a rank mark, a circular avatar, a verification
 * badge, a display name and the reward amount. Rank comes only from the row position, so the list
 * is shown in the order it is held, with medals for the first three rows and numbers after that.
 * The adapter keeps the list it is given; setData replaces it and addAll appends to it, and each
 * rebinds all rows.
 */
package com.lorvora.module_personal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lorvora.data_lib.bean.personal.RewardListBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RewardListAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The caller's list itself is stored, so addAll also grows that list.
     */
    private List<RewardListBean.ListBean> mData;
    private LayoutInflater layoutInflater;

    public RewardListAdapter(Context context) {
        this(null, context);
        // The delegated constructor stores null, so an empty list is set here for addAll and
        // getItemCount.
        mData = new ArrayList<>();
    }

    public RewardListAdapter(List<RewardListBean.ListBean> data, Context context) {
        mData = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<RewardListBean.ListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public void addAll(List<RewardListBean.ListBean> listEntities) {
        mData.addAll(listEntities);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_reward, null);
        return new OneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With an empty list getItemCount is 0, and no row is bound.
        if (mData != null && mData.size() > 0) {
            OneHolder oneHolder = (OneHolder) holder;
            RewardListBean.ListBean listEntity = mData.get(position);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.ic_app_head_image);
            // Positions 0, 1 and 2 show the gold, silver and copper drawables in ivPm and hide
            // tvPm. Each branch sets the visibility of both views, so a recycled row from another
            // rank is reset.
            if (position == 0) {
                oneHolder.ivPm.setVisibility(View.VISIBLE);
                oneHolder.tvPm.setVisibility(View.GONE);
                // Medal drawables go through Glide with the same options as the avatar, so they
                // are center-cropped too.
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.ic_reward_gold)
                        .apply(options)
                        .into(oneHolder.ivPm);
            } else if (position == 1) {
                oneHolder.ivPm.setVisibility(View.VISIBLE);
                oneHolder.tvPm.setVisibility(View.GONE);
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.ic_reward_silver)
                        .apply(options)
                        .into(oneHolder.ivPm);
            } else if (position == 2) {
                oneHolder.ivPm.setVisibility(View.VISIBLE);
                oneHolder.tvPm.setVisibility(View.GONE);
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.ic_reward_copper)
                        .apply(options)
                        .into(oneHolder.ivPm);
            } else {
                // From position 3 on, the rank is shown as text one higher than the position, e.g.
                // position 3 shows "4".
                oneHolder.ivPm.setVisibility(View.GONE);
                oneHolder.tvPm.setVisibility(View.VISIBLE);
                oneHolder.tvPm.setText(String.valueOf(position + 1));
            }

            // Only null selects the bundled default head. Any other value, an empty one included,
            // is joined to the image domain and loaded, and the default head is shown on failure.
            if (listEntity.getHeadImage() == null) {
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.ic_app_head_image)
                        .apply(options)
                        .into(new BitmapImageViewTarget(oneHolder.ivHead) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // The loaded bitmap is wrapped in a circular drawable so the
                                // avatar is drawn as a circle.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                oneHolder.ivHead.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(TasksLocalDataSource.getImageDomain() + listEntity.getHeadImage())
                        .apply(options)
                        .into(new BitmapImageViewTarget(oneHolder.ivHead) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                // Same circular crop as for the default head above.
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                oneHolder.ivHead.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }

            // An empty grade or "0" hides the badge, while "1" and "2" show the personal or
            // company certification drawable.
            if (TextUtils.isEmpty(listEntity.getGrade())) {
                oneHolder.iv_verified.setVisibility(View.GONE);
            } else {
                if ("0".equals(listEntity.getGrade())) {
                    oneHolder.iv_verified.setVisibility(View.GONE);
                } else if ("1".equals(listEntity.getGrade())) {
                    oneHolder.iv_verified.setVisibility(View.VISIBLE);
                    oneHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(listEntity.getGrade())) {
                    oneHolder.iv_verified.setVisibility(View.VISIBLE);
                    oneHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                }
            }

            if (TextUtils.isEmpty(listEntity.getNickname())) {
                // Gives an int from 1000 to 9999 for users without a nickname. The list item
                // has no id or time, so the item itself seeds it and each rebind shows the same.
                int val = new Random(System.identityHashCode(listEntity)).nextInt(9000) + 1000;
                oneHolder.tvName.setText("APP用户" + val);
            } else {
                String phoneAccount = listEntity.getNickname();
                // Numeric names longer than seven characters keep the first three characters and
                // everything from index 7, with "****" between, so "13812345678" shows
                // "138****5678".
                if (QywkAppUtil.isNumeric(phoneAccount) && phoneAccount.length() > 7) {
                    oneHolder.tvName.setText(phoneAccount.substring(0, 3) + "****" + phoneAccount.substring(7, phoneAccount.length()));
                } else {
                    oneHolder.tvName.setText(phoneAccount);
                }
            }

            // The reward amount is shown as getRewardMoney returns it, between a label and a unit
            // suffix.
            oneHolder.tvPrice.setText("赞赏金额: " + listEntity.getRewardMoney() + "微币");
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row's views, which are looked up once for each created holder.
     */
    class OneHolder extends RecyclerView.ViewHolder {
        ImageView ivPm, ivHead, iv_verified;
        TextView tvPm, tvName, tvPrice;

        public OneHolder(View itemView) {
            super(itemView);
            ivPm = (ImageView) itemView.findViewById(R.id.ivPm);
            ivHead = (ImageView) itemView.findViewById(R.id.ivHead);
            tvPm = (TextView) itemView.findViewById(R.id.tvPm);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            iv_verified = (ImageView) itemView.findViewById(R.id.iv_verified);
        }
    }
}
