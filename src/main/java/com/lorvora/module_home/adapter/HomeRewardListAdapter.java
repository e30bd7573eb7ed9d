/*
 * Shows a ranked reward list, one row per RewardListBean.ListBean, with a rank marker, a circular
 * avatar, a certification badge, a display name and the reward amount. The rank comes only from
 * the row's position in mData: the first three rows get medal images from bundled drawables and
 * later rows show their 1-based number. setData replaces the list and addAll appends to it, each
 * followed by a full redraw. Avatars and medals both go through Glide with one shared set of
 * request options.
 */
package com.lorvora.module_home.adapter;

import android.annotation.SuppressLint;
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
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;

public class HomeRewardListAdapter extends RecyclerView.Adapter {


    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Backing list for every bind and getItemCount, so it must be non-null. setData keeps the
     * caller's list object, which addAll then extends in place.
     */
    private List<RewardListBean.ListBean> mData;

    public void setData(List<RewardListBean.ListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void addAll(List<RewardListBean.ListBean> mData) {
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Chains to the two-argument constructor, then replaces its null list with an empty one so
     * getItemCount and addAll work before data arrives.
     */
    public HomeRewardListAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<RewardListBean.ListBean>();
    }

    public HomeRewardListAdapter(List<RewardListBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row root layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView.
        View view = layoutInflater.inflate(R.layout.item_home_reward, parent, false);
        return new OneHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (mData != null && mData.size() > 0) {
            final OneHolder holder = (OneHolder) viewHolder;
            final RewardListBean.ListBean listEntity = mData.get(position);

            // Center crop with the default head image on error, reused for both the medal and the
            // avatar loads.
            final RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.ic_app_head_image);

            // Positions 0, 1 and 2 load ic_reward_gold, ic_reward_silver and ic_reward_copper into
            // the image. Every branch sets the visibility of both marker views, so a recycled row
            // shows exactly one of them.
            if (position == 0) {
                holder.ivPm.setVisibility(View.VISIBLE);
                holder.tvPm.setVisibility(View.GONE);
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.ic_reward_gold)
                        .apply(options)
                        .into(holder.ivPm);
            } else if (position == 1) {
                holder.ivPm.setVisibility(View.VISIBLE);
                holder.tvPm.setVisibility(View.GONE);

                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.ic_reward_silver)
                        .apply(options)
                        .into(holder.ivPm);
            } else if (position == 2) {
                holder.ivPm.setVisibility(View.VISIBLE);
                holder.tvPm.setVisibility(View.GONE);

                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.ic_reward_copper)
                        .apply(options)
                        .into(holder.ivPm);
            } else {
                // From the fourth row on, the rank text is position plus one, e.g. position 3
                // shows "4".
                holder.ivPm.setVisibility(View.GONE);
                holder.tvPm.setVisibility(View.VISIBLE);
                holder.tvPm.setText(String.valueOf(position + 1));
            }

            //加载圆形图片
            if (listEntity.getHeadImage() == null) {
                // Only a null path takes the bundled default image. Any other value, an empty
                // string included, is appended to the image domain. Both branches crop the decoded
                // bitmap to a circle in setResource.
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.ic_app_head_image)
                        .apply(options)
                        .into(new BitmapImageViewTarget(holder.ivHead) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(holder.ivHead.getContext().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                holder.ivHead.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(TasksLocalDataSource.getImageDomain() + listEntity.getHeadImage())
                        .apply(options)
                        .into(new BitmapImageViewTarget(holder.ivHead) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(holder.ivHead.getContext().getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                holder.ivHead.setImageDrawable(circularBitmapDrawable);
                            }
                        });
            }
            //判断是否认证
            if (TextUtils.isEmpty(listEntity.getGrade())) {
                // An empty grade or "0" hides the badge, "1" shows the personal certification icon
                // and "2" the company certification icon.
                holder.iv_verified.setVisibility(View.GONE);
            } else {
                if ("0".equals(listEntity.getGrade())) {
                    holder.iv_verified.setVisibility(View.GONE);
                } else if ("1".equals(listEntity.getGrade())) {
                    holder.iv_verified.setVisibility(View.VISIBLE);
                    holder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(listEntity.getGrade())) {
                    holder.iv_verified.setVisibility(View.VISIBLE);
                    holder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                }
            }
            // A missing or empty nickname gets a placeholder with a four-digit number.
            // Math.random() lies in [0, 1), so (r * 9 + 1) * 1000 lies in [1000, 10000) and the
            // cast truncates it to 1000..9999, e.g. r = 0.5 gives 5500. The number is drawn anew
            // on each bind and is not tied to the item.
            if (TextUtils.isEmpty(listEntity.getNickname())) {
                //随机生成四位数APP用户
                int randomNumber = (int) ((Math.random() * 9 + 1) * 1000);
                holder.tvName.setText("APP用户" + randomNumber);
            } else {
                String userName = listEntity.getNickname();
                // All-digit nicknames over seven characters keep the first three characters, then
                // four asterisks, then the rest from index 7, e.g. "12345678901" becomes
                // "123****8901".
                if (QywkAppUtil.isNumeric(userName) && userName.length() > 7) {
                    String onePhone = userName.substring(0, 3);
                    String twoPhone = userName.substring(7, userName.length());
                    holder.tvName.setText(onePhone + "****" + twoPhone);
                } else {
                    holder.tvName.setText(userName);
                }
            }
            // The amount is inserted as given between a fixed label and a unit suffix.
            holder.tvPrice.setText("赞赏金额: " + listEntity.getRewardMoney() + "微币");

        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Child views are found once per holder so each bind only sets values.
     */
    class OneHolder extends RecyclerView.ViewHolder {
        ImageView ivPm;
        TextView tvPm;
        ImageView ivHead;
        TextView tvName;
        TextView tvPrice;
        ImageView iv_verified;

        public OneHolder(View itemView) {
            super(itemView);
            ivPm = itemView.findViewById(R.id.ivPm);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvPm = itemView.findViewById(R.id.tvPm);
            tvName = itemView.findViewById(R.id.tvName);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            iv_verified = itemView.findViewById(R.id.iv_verified);
        }
    }

}
