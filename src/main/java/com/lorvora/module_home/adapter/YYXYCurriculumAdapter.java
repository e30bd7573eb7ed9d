/*
 * Binds CurriculumListHomepageEntity.ListBean course entries into RecyclerView rows that show a
 * title, a learner count, a price and a cover image. mData backs both getItemCount and binding.
 * setData replaces the list, addAll appends to it, and each then refreshes the whole list. Binding
 * tags each row with its position. The holder's click handler then passes the tapped row's layout
 * position and bean to the OnAllClickListener, when one is set.
 */
package com.lorvora.module_home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.CurriculumListHomepageEntity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程
 */
public class YYXYCurriculumAdapter extends RecyclerView.Adapter {

    private List<CurriculumListHomepageEntity.ListBean> mData = null;
    private Context context;
    private LayoutInflater layoutInflater;
    private YYXYCurriculumAdapter.OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(YYXYCurriculumAdapter.OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    //刷新list数据
    public void setData(List<CurriculumListHomepageEntity.ListBean> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    //刷新list数据
    public void addAll(List<CurriculumListHomepageEntity.ListBean> mData) {
        this.mData.addAll(mData);
        this.notifyDataSetChanged();
    }

    /**
     * Chains to the two-argument constructor with a null list, then replaces it with an empty one,
     * so the count starts at 0 and addAll can append.
     */
    public YYXYCurriculumAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();
    }

    public YYXYCurriculumAdapter(List<CurriculumListHomepageEntity.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_serach_curriculum_list, null);
        return new YYXYCurriculumAdapter.OneHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mData != null && mData.size() > 0) {
            YYXYCurriculumAdapter.OneHolder zh = (YYXYCurriculumAdapter.OneHolder) holder;
            CurriculumListHomepageEntity.ListBean item = mData.get(position);
            zh.tvName.setText(item.getTitle());

            // learnNum is an int here. Zero shows " 0", with a leading space. Any other count is
            // converted to text and passed to QywkAppUtil.getAboutNum, so 1234 goes in as "1234".
            if (item.getLearnNum() == 0) {
                zh.tvHot.setText(" 0");
            } else {
                zh.tvHot.setText(QywkAppUtil.getAboutNum(item.getLearnNum() + ""));
            }

            // An isfree of "0" shows "免费". Otherwise a price that StringUtils1.isNull accepts, or
            // one written exactly "0", "0.0" or "0.00", also shows "免费". Any other text gets a
            // suffix, so "19" becomes "19微币".
            if ("0".equals(item.getIsfree())) {
                zh.tvPrice.setText("免费");
            } else {
                if (StringUtils1.isNull(item.getPrice())
                        || item.getPrice().equals("0")
                        || item.getPrice().equals("0.0")
                        || item.getPrice().equals("0.00")) {
                    zh.tvPrice.setText("免费");
                } else {
                    zh.tvPrice.setText(item.getPrice() + "微币");
                }
            }

            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop();
            // Only a null head image falls back to bg_qywk. Any other value, an empty string
            // included, is appended to the image domain.
            if (item.getHeadImage() == null) {
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.bg_qywk)
                        .apply(requestOptions)
                        .into(zh.ivYyxy);
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(TasksLocalDataSource.getImageDomain()  + item.getHeadImage())
                        .apply(requestOptions)
                        .into(zh.ivYyxy);
            }
            // The tag marks the holder as bound; onClick ignores views whose tag is still null.
            zh.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class OneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName, tvHot, tvPrice;
        private ImageView ivYyxy;

        public OneHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvHot = view.findViewById(R.id.tvHot);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            ivYyxy = (ImageView) view.findViewById(R.id.ivYyxy);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the layout position at click time together with the bean at that index in
            // the current mData.
            if (null != onAllClickListener && view.getTag() != null) {
                onAllClickListener.onAllClickListener(view, getLayoutPosition(), mData.get(getLayoutPosition()));
            }
        }
    }

    public interface OnAllClickListener {
        public void onAllClickListener(View view, int position, CurriculumListHomepageEntity.ListBean listBean);
    }
}
