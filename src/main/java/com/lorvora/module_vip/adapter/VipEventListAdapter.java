/*
 * Backs a RecyclerView of VIP event banners, where each item is one image inside a card. Data
 * comes in through a constructor, setData or addAll, and each call to setData or addAll redraws
 * the whole list. A card tap is forwarded to the optional OnVipEventClickListener with the
 * position and entity captured at bind.
 */
package com.lorvora.module_vip.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.vip.VipEventListEntity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_vip.R;

import java.util.ArrayList;
import java.util.List;

public class VipEventListAdapter extends RecyclerView.Adapter {
    private List<VipEventListEntity.ListBean> mData;
    private Context context;
    private LayoutInflater layoutInflater;
    private int vip_id = 1;

    public VipEventListAdapter(List<VipEventListEntity.ListBean> data, Context context) {

        // The list is kept by reference, so outside changes to it show up after the next notify
        // call.
        this.mData = data;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<VipEventListEntity.ListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void addAll(List<VipEventListEntity.ListBean> datas) {
        // New items go into the current list in place.
        mData.addAll(datas);
        notifyDataSetChanged();
    }


    public VipEventListAdapter(Context context) {
        this(null, context);
        // Chains with a null list and then swaps in an empty one, so counting and appending work
        // before the first setData.
        this.mData = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListHolder(layoutInflater.inflate(R.layout.item_vip_event_list, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ListHolder listHolder = (ListHolder) holder;
        // No empty check is made here, since RecyclerView only binds positions below getItemCount.
        final VipEventListEntity.ListBean listEntity = mData.get(position);

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(com.lorvora.module_vip.R.drawable.bg_qywk);
        // The banner URL is the image domain plus the item's image path, cropped to fill, with
        // bg_qywk shown if loading fails.
        Glide.with(context).asBitmap().load(TasksLocalDataSource.getImageDomain() + listEntity.getImage()).apply(options).into(listHolder.iv_distribution);

        // The listener is set again on every bind, so a recycled card reports its current item.
        listHolder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onVipEventClickListener != null) {
                    onVipEventClickListener.onVipEventClickListener(v, position, listEntity);
                }
            }
        });

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }


    class ListHolder extends RecyclerView.ViewHolder {
        private ImageView iv_distribution;
        private CardView card_view;

        /**
         * Both views are looked up once here and reused on every bind.
         */
        public ListHolder(View itemView) {
            super(itemView);
            card_view = itemView.findViewById(R.id.card_view);
            iv_distribution = itemView.findViewById(R.id.iv_distribution);
        }
    }

    /**
     * Optional. While it is null, taps on cards do nothing.
     */
    private OnVipEventClickListener onVipEventClickListener;

    public void setOnVipEventClickListener(OnVipEventClickListener onVipEventClickListener) {
        this.onVipEventClickListener = onVipEventClickListener;
    }

    public interface OnVipEventClickListener {
        void onVipEventClickListener(View view, int position, VipEventListEntity.ListBean listEntity);
    }

}
