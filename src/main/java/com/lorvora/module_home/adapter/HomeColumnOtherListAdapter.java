/*
 * Shows course entries in a RecyclerView, one row each with a cover image, title, creation date,
 * lesson count and learner count, and passes row taps to a registered listener. Entries come in
 * through a constructor, through setData, which replaces the list, or through addAll, which
 * appends to it, and each change refreshes the whole list. onBindViewHolder fills a ListHolder
 * from the entry at its position and shows the bottom label only on the last row. The holder's
 * click handler reads the same list to hand the tapped entry to the OnAllClickListener.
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

/**
 * HOME页面的所有内容的适配器
 */
public class HomeColumnOtherListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<CollegeIndexDataListBean.ListBean> mData;

    /**
     * Delegates to the two-argument constructor with no list, then gives mData an empty list so
     * addAll can append straight away.
     */
    public HomeColumnOtherListAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();
    }

    public HomeColumnOtherListAdapter(List<CollegeIndexDataListBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
    }

    /** 设置数据的方法*/
    public void setData(List<CollegeIndexDataListBean.ListBean> data) {
        // Stores the given reference rather than a copy, so later addAll calls append into the
        // caller's list; a null here shows no rows.
        this.mData = data;
        notifyDataSetChanged();
    }

    /** 添加数据的方法*/
    public void addAll(List<CollegeIndexDataListBean.ListBean> data) {
        // Needs mData to be non-null, which the one-argument constructor guarantees until setData
        // changes it.
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_home_column_list , null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(mData!=null&&mData.size()>0){
            ListHolder new_holder= (ListHolder) holder;
            CollegeIndexDataListBean.ListBean datas= mData.get(position);
            // The error image is the same placeholder used when there is no image path, so a
            // missing image and a failed load look alike.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.bg_qywk);
            // A non-empty path is treated as relative and prefixed with the image domain, so
            // "/a.jpg" loads from the domain followed by "/a.jpg".
            if (TextUtils.isEmpty(datas.getHeadImage())){
                Glide.with(context).asBitmap().load(R.drawable.bg_qywk).apply(options).into(new_holder.iv_cover);
            }
            else
                Glide.with(context).asBitmap().load(TasksLocalDataSource.getImageDomain()+datas.getHeadImage()).apply(options).into(new_holder.iv_cover);

            if (TextUtils.isEmpty(datas.getTitle()))
                new_holder.tv_title.setVisibility(View.GONE);
            else {
                new_holder.tv_title.setVisibility(View.VISIBLE);
                new_holder.tv_title.setText(datas.getTitle());
            }

            // The price is hidden on every row of this list.
            new_holder.tv_price.setVisibility(View.GONE);

            new_holder.tv_times.setVisibility(View.VISIBLE);
            // createTime must be a millisecond count in text form, since Long.parseLong throws on
            // anything else; an empty value shows 今日上新 instead of a date.
            if (TextUtils.isEmpty(datas.getCreateTime()))
                new_holder.tv_times.setText("今日上新");
            else
                new_holder.tv_times.setText(QywkAppUtil.Millis2StringNYR(Long.parseLong(datas.getCreateTime()))+"上新");
            // Only the final row shows the bottom label: with 5 entries, only position 4.
            if (position==mData.size()-1)
                new_holder.tv_bottom.setVisibility(View.VISIBLE);
            else
                new_holder.tv_bottom.setVisibility(View.GONE);

            if (TextUtils.isEmpty(datas.getCurriculumNum()))
                new_holder.tv_class_num.setText("0节课");
            else
                new_holder.tv_class_num.setText(datas.getCurriculumNum()+"节课");

            // A non-empty learner count is passed through QywkAppUtil.getAboutNum before display;
            // an empty one shows 0.
            if (TextUtils.isEmpty(datas.getLearnNum()))
                new_holder.tv_pop_num.setText("0");
            else
                new_holder.tv_pop_num.setText(QywkAppUtil.getAboutNum(datas.getLearnNum()));

            // The tag marks the row as bound, and onClick ignores views that have no tag.
            new_holder.itemView.setTag(position);
        }
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, which matches the guard in onBindViewHolder.
        return mData == null ? 0 : mData.size();
    }

    class ListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv_cover;//头像
        private TextView tv_title;//标题
        private TextView tv_price;//价格
        private TextView tv_times;//时间
        private TextView tv_class_num;//多少节课
        private TextView tv_pop_num;//多少人学习
        private TextView tv_vip_free;//VIp免费气泡
        private TextView tv_bottom;//到底了
        public ListHolder(View itemView) {
            super(itemView);
            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView)itemView.findViewById(R.id.tv_title);
            tv_price = (TextView) itemView.findViewById(R.id.tv_price);
            tv_times =(TextView)itemView.findViewById(R.id.tv_times);
            tv_class_num = (TextView)itemView.findViewById(R.id.tv_class_num);
            tv_pop_num = (TextView)itemView.findViewById(R.id.tv_pop_num);
            tv_vip_free = (TextView)itemView.findViewById(R.id.tv_vip_free);
            tv_bottom = (TextView) itemView.findViewById(R.id.tv_bottom);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
            if (onAllClickListener!=null && v.getTag()!=null)
                onAllClickListener.onAllClickListener(v,getLayoutPosition(),mData.get(getLayoutPosition()));
        }
    }
    /**
     * Stays null until setOnAllClickListener is called, and until then taps do nothing.
     */
    private OnAllClickListener onAllClickListener;//click的接口
    public void setOnAllClickListener (OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }
    public  interface OnAllClickListener {
        void onAllClickListener(View view, int position, CollegeIndexDataListBean.ListBean infoBean);
    }
}
