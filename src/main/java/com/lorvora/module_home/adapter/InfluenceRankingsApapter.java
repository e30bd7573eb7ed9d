/*
 * Shows an influence ranking, one row per InfluenceBean.ListBean, with the introducer's circular
 * avatar, a display name, an effect count and a certification badge. setData replaces the list and
 * addAll appends to it, each followed by a full redraw, and every bind reads the current mData.
 * Names that are all digits and longer than seven characters are masked, using the class's own
 * isNumeric check.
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
import com.lorvora.data_lib.bean.home.InfluenceBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class InfluenceRankingsApapter extends RecyclerView.Adapter {


    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Must be non-null whenever getItemCount runs. setData keeps the caller's list object and
     * addAll extends it in place.
     */
    private List<InfluenceBean.ListBean> mData;

    public void setData(List<InfluenceBean.ListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void addAll(List<InfluenceBean.ListBean> mData) {
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    /**
     * Chains to the two-argument constructor, then replaces its null list with an empty one so
     * counting and appending work before data arrives.
     */
    public InfluenceRankingsApapter(Context context) {
        this(null, context);
        mData = new ArrayList<InfluenceBean.ListBean>();
    }

    public InfluenceRankingsApapter(List<InfluenceBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_influence_list, null);
        return new InfluenceHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (mData != null && mData.size() > 0) {
            final InfluenceHolder holder = (InfluenceHolder) viewHolder;
            final InfluenceBean.ListBean listEntity = mData.get(position);

            // Failed loads show the def_qq drawable through Glide's failure path, so it is not
            // cropped to a circle.
            final RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.def_qq);

            // The URL is the image domain joined with the introducer's image path. setResource
            // turns each decoded bitmap into a circular drawable built with the adapter context's
            // resources.
            Glide.with(context)
                    .asBitmap()
                    .load(TasksLocalDataSource.getImageDomain() + listEntity.getIntroducerImage())
                    .apply(options)
                    .into(new BitmapImageViewTarget(holder.ivInfulence) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            holder.ivInfulence.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            if (TextUtils.isEmpty(listEntity.getIntroducerName())) {
                //随机生成四位数APP用户
                int randomNumber = new Random(listEntity.getIntroducerId()).nextInt(9000) + 1000;
                // Gives 1000..9999, seeded from the introducer id, so every bind shows the same
                // value.
                holder.tvName.setText("APP用户" + randomNumber);
            } else {
                // The name is masked as its first three characters, four asterisks and everything
                // from index 7, e.g. "12345678" becomes "123****8". Shorter or non-numeric names
                // appear unchanged.
                if (isNumeric(listEntity.getIntroducerName()) && listEntity.getIntroducerName().length() > 7) {
                    String userName = listEntity.getIntroducerName();
                    String onePhone = userName.substring(0, 3);
                    String twoPhone = userName.substring(7, userName.length());
                    holder.tvName.setText(onePhone + "****" + twoPhone);
                } else {
                    holder.tvName.setText(listEntity.getIntroducerName());
                }

            }
            // The effect count is placed between a fixed prefix and suffix, e.g. 12 gives
            // "共邀请了12人观看".
            holder.tvInfulence.setText("共邀请了" + listEntity.getEffectNum() + "人观看");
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
        }
    }

    /**
     * Walks the string from its last character to its first and returns false at the first
     * non-digit. Character.isDigit also accepts non-ASCII Unicode digits, an empty string returns
     * true and a null argument throws. In this class it is reached only with non-empty names,
     * because of the isEmpty check before it.
     */
    public static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class InfluenceHolder extends RecyclerView.ViewHolder {
        private ImageView ivInfulence;
        private TextView tvName;
        private TextView tvInfulence;
        private ImageView iv_verified;

        public InfluenceHolder(View itemView) {
            super(itemView);
            ivInfulence = itemView.findViewById(R.id.ivInfulence);
            tvName = itemView.findViewById(R.id.tvName);
            tvInfulence = itemView.findViewById(R.id.tvInfulence);
            iv_verified = itemView.findViewById(R.id.iv_verified);
        }
    }

}
