/*
 * Binds LiveColumnListBean.ListBean entries into RecyclerView rows that show a title, a visit
 * count, a price and a cover image. mData backs both getItemCount and onBindViewHolder. setData
 * replaces the list, addAll appends to it, and each then refreshes the whole list. Binding tags
 * each row view with its position. The holder's own click handler then passes the tapped row's
 * current layout position and bean to the OnAllClickListener, when one is set.
 */
package com.lorvora.module_home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.personal.LiveColumnListBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;

public class PublicColumnListAdapter extends RecyclerView.Adapter {

    private List<LiveColumnListBean.ListBean> mData = null;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    //刷新list数据
    public void setData(List<LiveColumnListBean.ListBean> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    //刷新list数据
    public void addAll(List<LiveColumnListBean.ListBean> mData) {
        this.mData.addAll(mData);
        this.notifyDataSetChanged();
    }

    /**
     * Chains to the two-argument constructor with a null list, then swaps in an empty one, so the
     * count starts at 0 and addAll has something to append to.
     */
    public PublicColumnListAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();
    }

    public PublicColumnListAdapter(List<LiveColumnListBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_public_live_column_list, null);
        return new OneHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mData != null && mData.size() > 0) {
            OneHolder zh = (OneHolder) holder;
            LiveColumnListBean.ListBean item = mData.get(position);
            zh.tvName.setText(item.getTitle());
            // An empty visit count shows "0"; any other value goes through
            // QywkAppUtil.getAboutNum.
            if (TextUtils.isEmpty(item.getVisitCount())){
                zh.tvPopularity.setText("0");
            }else {
                zh.tvPopularity.setText(QywkAppUtil.getAboutNum(item.getVisitCount()));
            }

            // An isfree of "0" and an empty price both show "免费". Only a paid item with a
            // non-empty price shows a value, so "30" becomes "30微币".
            if ("0".equals(item.getIsfree())) {
                zh.tvPrice.setText("免费");
            } else {
                if (TextUtils.isEmpty(item.getPrice())) {
                    zh.tvPrice.setText("免费");
                } else {
                    zh.tvPrice.setText(item.getPrice() + "微币");
                }
            }

            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.bg_qywk);
            // The head image is always loaded as the image domain plus its path, cropped to fill
            // the view; if the load fails, bg_qywk is shown.
            Glide.with(context)
                    .asBitmap()
                    .load(TasksLocalDataSource.getImageDomain() + item.getHeadImage())
                    .apply(requestOptions)
                    .into(zh.ivYyxy);
            // The tag marks the holder as bound; onClick ignores any view whose tag is still null.
            zh.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class OneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName, tvPopularity, tvPrice;
        private ImageView ivYyxy;

        public OneHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
            tvPopularity = view.findViewById(R.id.tv_popularity);
            tvPrice = view.findViewById(R.id.tvPrice);
            ivYyxy = view.findViewById(R.id.ivYyxy);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Takes the position from getLayoutPosition at click time rather than at bind time,
            // then reads the bean from the current mData at that index.
            if (null != onAllClickListener && view.getTag() != null) {
                onAllClickListener.onAllClickListener(view, getLayoutPosition(), mData.get(getLayoutPosition()));
            }
        }
    }

    public interface OnAllClickListener {
        public void onAllClickListener(View view, int position, LiveColumnListBean.ListBean listBean);
    }
}
