/*
 * Lists column entries from CollegeIndexDataListBean.ListBean in a RecyclerView, showing a Glide
 * cover, title, price, lesson count and learner count per row. The row click is wired once per
 * holder: the holder itself is the click listener, and onBindViewHolder only stores the position
 * as the item view's tag. At tap time the holder looks up the bean in mData by its current layout
 * position and passes both to the optional OnAllClickListener.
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
import com.lorvora.data_lib.bean.app.CollegeIndexDataListBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;

public class HomeColumnListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CollegeIndexDataListBean.ListBean> mData;
    private LayoutInflater layoutInflater;
    private OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    /**
     * Chains to the list constructor with null, then replaces that with an empty list so
     * getItemCount has something to size before data arrives.
     */
    public HomeColumnListAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();
    }

    public HomeColumnListAdapter(List<CollegeIndexDataListBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<CollegeIndexDataListBean.ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }


    public void addAll(List<CollegeIndexDataListBean.ListBean> mData) {
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_home_column_list, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (mData == null || mData.size() <= 0) {
            return;
        }

        final ListHolder holder = (ListHolder) viewHolder;
        CollegeIndexDataListBean.ListBean listData = mData.get(position);
        // Only centerCrop is applied here. bg_qywk is used solely when headImage is empty, not as
        // an error image.
        RequestOptions options = new RequestOptions().centerCrop();

        if (TextUtils.isEmpty(listData.getHeadImage())) {
            Glide.with(context).asBitmap().load(R.drawable.bg_qywk).apply(options).into(holder.iv_cover);
        } else {
            Glide.with(context).asBitmap().load(TasksLocalDataSource.getImageDomain() + listData.getHeadImage()).apply(options).into(holder.iv_cover);
        }

        holder.tv_title.setText(listData.getTitle());

        // isfree equal to 0 and an empty price both show the free label. Otherwise the price is
        // followed by the coin unit, so a price of 99 gives 99 with that suffix.
        if ("0".equals(listData.getIsfree())) {
            holder.tv_price.setText("免费");
        } else {
            if (TextUtils.isEmpty(listData.getPrice())) {
                holder.tv_price.setText("免费");
            } else {
                holder.tv_price.setText(listData.getPrice() + "微币");
            }
        }


        // An empty lesson count is shown as 0 with the same lesson suffix.
        if (TextUtils.isEmpty(listData.getCurriculumNum())) {
            holder.tv_class_num.setText("0节课");
        } else {
            holder.tv_class_num.setText(listData.getCurriculumNum() + "节课");
        }

        // When learnNum is null or empty, that same value is set, leaving the text blank;
        // otherwise getAboutNum formats it.
        if (TextUtils.isEmpty(listData.getLearnNum())) {
            holder.tv_pop_num.setText(listData.getLearnNum());
        } else {
            holder.tv_pop_num.setText(QywkAppUtil.getAboutNum(listData.getLearnNum()));
        }


        // onClick only checks that this tag is non-null, so any row that has been bound is
        // clickable. The bean is looked up again by layout position, not taken from this tag.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_cover;
        private TextView tv_title, tv_price, tv_class_num, tv_pop_num, tv_vip_free;

        public ListHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_class_num = (TextView) itemView.findViewById(R.id.tv_class_num);
            tv_pop_num = (TextView) itemView.findViewById(R.id.tv_pop_num);
            tv_vip_free = (TextView) itemView.findViewById(R.id.tv_vip_free);
            // 设置点击事件
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // getLayoutPosition reflects the position in the latest layout, so the bean handed out
            // matches the row as currently laid out, even when items shift without a rebind.
            if (HomeColumnListAdapter.this.onAllClickListener != null && v.getTag() != null) {
                HomeColumnListAdapter.this.onAllClickListener.onAllClickListener(v, getLayoutPosition(), mData.get(getLayoutPosition()));
            }


        }
    }


    public interface OnAllClickListener {
        void onAllClickListener(View view, int position, CollegeIndexDataListBean.ListBean listBean);
    }
}
