/*
 * Grid of picked media. Cells 0 to size-1 show pictures, and one extra last cell shows an add
 * button while fewer than selectMax are picked. getItemViewType tells the add cell by its position
 * being equal to the list size. Both kinds share one layout, so onBindViewHolder resets the click
 * listener and delete-button visibility on each bind.
 */
package com.lorvora.lib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvora.lib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked pictures, each with a delete button, followed by an "add" cell while fewer than
 * the maximum are picked.
 */
public class GridImageAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private static final int TYPE_ADD = 1;
    private static final int TYPE_PICTURE = 2;

    private final Context mContext;
    private final onAddPicClickListener mOnAddPicClickListener;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Picture limit, 9 unless setSelectMax changes it.
     */
    private int selectMax = 9;

    public GridImageAdapter(Context context, onAddPicClickListener listener) {
        mContext = context;
        mOnAddPicClickListener = listener;
    }

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Keeps the caller's list, not a copy, so deletes here change it too. Nothing is notified
     * here, so callers refresh the view themselves.
     */
    public void setList(List<LocalMedia> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // With selectMax 9, 3 picked pictures give 4 cells (3 pictures plus add), and 9 picked
        // give 9 cells with no add cell.
        return list.size() < selectMax ? list.size() + 1 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position == list.size() ? TYPE_ADD : TYPE_PICTURE;
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grid_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        ImageView image = holder.getView(R.id.iv_image);
        View delete = holder.getView(R.id.iv_del);
        if (getItemViewType(position) == TYPE_ADD) {
            image.setImageResource(R.drawable.ic_add_image);
            delete.setVisibility(View.GONE);
            image.setOnClickListener(v -> mOnAddPicClickListener.onAddPicClick());
            return;
        }
        LocalMedia media = list.get(position);
        // Uses the compressed file first, then the cropped file, then the original path.
        String path = media.isCompressed() ? media.getCompressPath() : media.isCut() ? media.getCutPath() : media.getPath();
        Glide.with(mContext).load(path).into(image);
        // Removes the add-button click that a recycled add cell may still carry.
        image.setOnClickListener(null);
        delete.setVisibility(View.VISIBLE);
        delete.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            // The position is read when the tap happens, because earlier deletes shift items. The
            // check drops taps that arrive while the holder has no position or points past the
            // list.
            if (index != RecyclerView.NO_POSITION && index < list.size()) {
                list.remove(index);
                // A full refresh is needed because the cell count can grow back by one: at 9 of 9,
                // a delete brings the add cell back.
                notifyDataSetChanged();
            }
        });
    }
}
