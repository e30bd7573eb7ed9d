/*
 * Binds the channels not yet chosen to label-only cells. It passes taps and long presses to the
 * listener with the adapter's current position and list. It neither reorders nor removes entries
 * itself, and getItemCount treats a null list as empty.
 */
package com.lorvora.qywk.adapter.ItemTouchAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.data_lib.bean.app.SecondCategoryIdCountEntity;
import com.lorvora.qywk.R;

import java.util.List;

/**
 * The bottom grid of the channel editor: the channels not chosen yet. A tap (or long press) on
 * one is handed on with the channel's label view, which the editor reads and moves up.
 */
public class RecycleBottomAdapter extends RecyclerView.Adapter<RecycleBottomAdapter.ChannelHolder> {

    private final Context context;
    /**
     * The list is not copied. The caller changes it and must notify the adapter itself, including
     * after setmData.
     */
    private List<SecondCategoryIdCountEntity> mData;
    private OnItemOnclikListener listener;

    public RecycleBottomAdapter(Context context, List<SecondCategoryIdCountEntity> mData) {
        this.context = context;
        this.mData = mData;
    }

    public void setmData(List<SecondCategoryIdCountEntity> mData) {
        this.mData = mData;
    }

    public void SetOnClikListener(OnItemOnclikListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(context).inflate(R.layout.item_channel_bottom, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        // The "+ " prefix is part of the label text, so anything that reads the text gets it too.
        holder.tvSingle.setText("+ " + mData.get(position).getSecondName());
        holder.tvSingle.setOnClickListener(v -> {
            // The position is read at tap time. NO_POSITION, which marks a row being removed, is
            // skipped.
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.OnItemClik(v, holder.getAdapterPosition(), mData);
            }
        });
        holder.tvSingle.setOnLongClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.OnItemLongClik(v, holder.getAdapterPosition(), mData);
            }
            // Returning true consumes the long press, so no plain click follows when the finger
            // lifts.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final TextView tvSingle;

        ChannelHolder(View itemView) {
            super(itemView);
            tvSingle = itemView.findViewById(R.id.tv_single);
        }
    }
}
