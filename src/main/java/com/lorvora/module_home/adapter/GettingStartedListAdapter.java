/*
 * Fills a RecyclerView of introductory course collections from GetIntroductionListBean.ListBean,
 * with each row showing a Glide-loaded cover, an optional title, lesson and learner counts, and a
 * price label. Data lives in mData, which setData replaces and addAll extends, each followed by a
 * full notifyDataSetChanged. Taps on line_all go to an optional OnAllClickListener with the row
 * position and bean, and a getter exposes that listener.
 */
package com.lorvora.module_home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.GetIntroductionListBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;

public class GettingStartedListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<GetIntroductionListBean.ListBean> mData;
    private LayoutInflater layoutInflater;
    private OnAllClickListener onAllClickListener;

    public OnAllClickListener getOnAllClickListener() {
        return onAllClickListener;
    }

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    /**
     * Starts with an empty list so binding and getItemCount work before setData. The chained
     * constructor first stores null, then this line replaces it.
     */
    public GettingStartedListAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();
    }

    public GettingStartedListAdapter(List<GetIntroductionListBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list object rather than a copy, so a later addAll appends to it. Passing
     * null here makes getItemCount throw NullPointerException.
     */
    public void setData(List<GetIntroductionListBean.ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }


    /**
     * Appends to the current list and redraws everything. mData must already be non-null, which
     * both constructors ensure unless setData was given null.
     */
    public void addAll(List<GetIntroductionListBean.ListBean> mData) {
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_getting_started_list, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        if (mData == null || mData.size() <= 0) {
            return;
        }

        final GetIntroductionListBean.ListBean listData = mData.get(position);
        ListHolder holder = (ListHolder) viewHolder;
        // The same bg_qywk drawable serves as the fallback for an empty headImage and as the error
        // image when a remote URL fails to load.
        RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);


        if (TextUtils.isEmpty(listData.getHeadImage())) {
            Glide.with(context).asBitmap().load(R.drawable.bg_qywk).apply(options).into(holder.iv_cover);
        } else {
            Glide.with(context).asBitmap().load(TasksLocalDataSource.getImageDomain() + listData.getHeadImage()).apply(options).into(holder.iv_cover);
        }

        if (TextUtils.isEmpty(listData.getTitle())) {
            holder.tv_title.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(listData.getTitle() + "");
        }

        if (TextUtils.isEmpty(listData.getCurriculumNum())) {
            holder.tv_class_num.setText("0");
        } else {
            holder.tv_class_num.setText(listData.getCurriculumNum() + "");
        }

        // learnNum is passed through getAboutNum for display, while an empty value shows 0.
        if (TextUtils.isEmpty(listData.getLearnNum())) {
            holder.tv_pop_num.setText("0");
        } else {
            holder.tv_pop_num.setText(QywkAppUtil.getAboutNum(listData.getLearnNum()));
        }


        //价格
        if ("0".equals(listData.getIsfree())) {
            holder.tv_price.setText("免费");
        } else {
            if (TextUtils.isEmpty(listData.getPrice())) {
                holder.tv_price.setText("--微币");
            } else {
                holder.tv_price.setText(listData.getPrice() + "微币");
            }
        }


        // A new listener is attached on every bind, capturing this row's bean and bind-time
        // position. The outer listener is checked for null at tap time.
        holder.line_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GettingStartedListAdapter.this.onAllClickListener != null) {
                    GettingStartedListAdapter.this.onAllClickListener.onAllClickListener(v, position, listData);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {
        private ImageView iv_cover;
        private TextView tv_title, tv_price, tv_class_num, tv_pop_num;
        private LinearLayout line_all;

        public ListHolder(@NonNull View itemView) {
            super(itemView);

            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_class_num = (TextView) itemView.findViewById(R.id.tv_class_num);
            tv_pop_num = (TextView) itemView.findViewById(R.id.tv_pop_num);
            line_all = (LinearLayout) itemView.findViewById(R.id.line_all);

        }
    }

    public interface OnAllClickListener {
        void onAllClickListener(View view, int position, GetIntroductionListBean.ListBean listBean);
    }
}
