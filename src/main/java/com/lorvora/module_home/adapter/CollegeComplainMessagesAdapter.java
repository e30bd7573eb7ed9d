/*
 * Shows a list of complaint feedback entries in a RecyclerView, with one row layout, and passes
 * row taps to a listener the caller supplies. The entries live in mData: setData replaces the list
 * and addAll appends to it, and each then runs a full notifyDataSetChanged refresh.
 * onBindViewHolder fills four text fields from each ListBean, formatting the two time values with
 * QywkAppUtil, and hooks the row's inner layout to OnAllClickListener. Register that listener with
 * setOnAllClickListener before rows can be tapped.
 */
package com.lorvora.module_home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.data_lib.bean.home.ComplainListBean;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;

public class CollegeComplainMessagesAdapter extends RecyclerView.Adapter {

    /**
     * The only view type: getItemViewType always returns it, so every row inflates
     * item_yymsg_complain into a OneHolder.
     */
    private static final int TYPE_ONE = 1;
    private List<ComplainListBean.ListBean> mData;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    /**
     * Keeps the caller's list object itself, so later addAll calls append into that same list.
     */
    public void setData(List<ComplainListBean.ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addAll(List<ComplainListBean.ListBean> data) {
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Delegates with a null list, then puts an empty ArrayList in its place so that getItemCount
     * returns 0 and addAll has a list to append to.
     */
    public CollegeComplainMessagesAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();
    }

    public CollegeComplainMessagesAdapter(List<ComplainListBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemViewType(int position) {
        return TYPE_ONE;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_yymsg_complain, null);
        return new OneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
        if (mData != null && mData.size() > 0) {
            OneHolder oneHolder = (OneHolder) viewHolder;
            final ComplainListBean.ListBean columnEntity = mData.get(i);
            // The deal time fills tvTimes and the creation time fills tv_time after the 反馈时间
            // label. Each goes through Long.valueOf and then a different QywkAppUtil formatter.
            oneHolder.tvTimes.setText(QywkAppUtil.Millis2String(Long.valueOf(columnEntity.getDealTime())));
            oneHolder.tvKc.setText("反馈对象：" + columnEntity.getName());
            oneHolder.tvSk.setText("反馈内容：" + columnEntity.getContent());
            oneHolder.tv_time.setText("反馈时间："+QywkAppUtil.Millis2StringNYRM(Long.valueOf(columnEntity.getCreateTime())));
            // The listener is attached to ll_layout, not to itemView, and it captures the i and
            // columnEntity from this bind. A tap therefore reports the position and entry from the
            // row's most recent bind.
            oneHolder.ll_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAllClickListener.onAllClickListener(v,i,columnEntity);
                }
            });
            // Stores the bound position on the row view; nothing in this adapter reads it back.
            oneHolder.itemView.setTag(i);
        }


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }


    class OneHolder extends RecyclerView.ViewHolder {

        private TextView tvTimes;
        private TextView tvKc;
        private TextView tvSk;
        private TextView tv_time;

        private LinearLayout ll_layout;

        public OneHolder(View v) {
            super(v);
            tvTimes = v.findViewById(R.id.tvTimes);
            tvKc = v.findViewById(R.id.tvKc);
            tvSk = v.findViewById(R.id.tvSk);
            tv_time = v.findViewById(R.id.tv_time);
            ll_layout = v.findViewById(R.id.ll_layout);

        }

    }

    public interface OnAllClickListener {
        void onAllClickListener(View view, int position, ComplainListBean.ListBean columnEntity);

    }

}
