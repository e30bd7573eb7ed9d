package com.lorvora.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list, one item layout for every row. A tap on a row goes to the
 * listener set with setOnItemClickListener, with the row's position.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    protected Context mContext;
    protected List<T> mListData;
    protected int mItemLayoutId;
    private OnItemClickListener mOnItemClickListener;

    /** Hears taps on whole rows. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public BaseAdapter(@NonNull List<T> list, @LayoutRes int layoutId) {
        mListData = list;
        mItemLayoutId = layoutId;
    }

    public abstract void onBindViewHolder(BaseViewHolder holder, T element, int position);

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        BaseViewHolder holder = new BaseViewHolder(LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemClickListener.onItemClick(position);
            }
        });
        return holder;
    }

    /** Sets the listener of row taps; a subclass that sets its own row click replaces it. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        onBindViewHolder(holder, mListData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mListData == null ? 0 : mListData.size();
    }
}
