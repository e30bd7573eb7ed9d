/*
 * Binds a list of channel entities to grid cells that each have a label and a delete mark. When
 * the drag helper calls back, it reorders or removes entries of that same list. The list passed in
 * is changed in place and is also handed to the click listener as mData, so the caller sees every
 * move and deletion. onItemMove and onItemDismiss both guard position 0, and that row never gets a
 * delete mark.
 */
package com.lorvora.qywk.adapter.ItemTouchAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.data_lib.bean.app.SecondCategoryIdCountEntity;
import com.lorvora.lib.adapter.ItemTouchAdapter.ItemDragHelperCallback.ItemTouchHelperAdapter;
import com.lorvora.qywk.R;

import java.util.Collections;
import java.util.List;

/**
 * The top grid of the channel editor: the channels the user has chosen, in tab order. In edit mode
 * (changeAllImg(true)) each channel but the first shows a delete mark; the first one ("推荐") is
 * fixed, so it can be neither deleted nor moved, and nothing can be moved in front of it.
 */
public class RecycleAdapter extends RecyclerView.Adapter<RecycleAdapter.ChannelHolder> implements ItemTouchHelperAdapter {

    private final Context context;
    /**
     * The list is not copied, so moves and removals below act on the caller's list.
     */
    private List<SecondCategoryIdCountEntity> mData;
    private boolean editing;
    private OnItemOnclikListener listener;

    public RecycleAdapter(List<SecondCategoryIdCountEntity> mData, Context context) {
        this.mData = mData;
        this.context = context;
    }

    /**
     * Swaps the list without notifying, so the caller has to refresh the grid.
     */
    public void setmData(List<SecondCategoryIdCountEntity> mData) {
        this.mData = mData;
    }

    /** Shows (true) or hides the delete marks. */
    public void changeAllImg(boolean editing) {
        // The flag is read only while binding, so the marks change once rows are bound again, for
        // example after notifyDataSetChanged.
        this.editing = editing;
    }

    public void SetOnClikListener(OnItemOnclikListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChannelHolder(LayoutInflater.from(context).inflate(R.layout.item_channel_top, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelHolder holder, int position) {
        holder.tvSingle.setText(mData.get(position).getSecondName());
        holder.imgDelete.setVisibility(editing && position > 0 ? View.VISIBLE : View.GONE);
        // The label and the delete mark share one handler, and the listener tells them apart by
        // the view's id.
        holder.tvSingle.setOnClickListener(v -> click(v, holder));
        holder.imgDelete.setOnClickListener(v -> click(v, holder));
        holder.tvSingle.setOnLongClickListener(v -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.OnItemLongClik(v, holder.getAdapterPosition(), mData);
            }
            // Returning false leaves the long press unhandled, so the label may still report a
            // click when the finger lifts.
            return false;
        });
    }

    private void click(View view, ChannelHolder holder) {
        // The position is read at tap time because drags move rows without rebinding them, which
        // leaves the bound position stale.
        int position = holder.getAdapterPosition();
        if (listener != null && position != RecyclerView.NO_POSITION) {
            listener.OnItemClik(view, position, mData);
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Any move from or to index 0, or outside the list, is ignored, which keeps the first
        // channel first.
        if (fromPosition <= 0 || toPosition <= 0 || fromPosition >= mData.size() || toPosition >= mData.size()) {
            return;
        }
        // Removing then inserting shifts the entries in between. For example, with [A,B,C,D],
        // moving 3 to 1 gives [A,D,B,C].
        mData.add(toPosition, mData.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        if (position > 0 && position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(position);
        }
    }

    @Override
    public void onClearView() {
        // After a drop every row is bound again, so the delete marks and click positions follow
        // the new order.
        notifyDataSetChanged();
    }

    static class ChannelHolder extends RecyclerView.ViewHolder {
        final TextView tvSingle;
        final ImageView imgDelete;

        ChannelHolder(View itemView) {
            super(itemView);
            tvSingle = itemView.findViewById(R.id.tv_single);
            imgDelete = itemView.findViewById(R.id.img_toprecycle_delete);
        }
    }
}
