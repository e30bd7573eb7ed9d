/*
 * Lists uploaded slide images in a RecyclerView, numbering each row from 1 and loading its picture
 * with Glide. The adapter also serves as the drag helper's ItemTouchHelperAdapter: onItemMove
 * reorders the held list during a drag, and onClearView rebinds all rows when the drag ends.
 * setDelShow toggles a delete icon on every row, and its clicks go to OnDelClikListener with the
 * position and the whole list.
 */
package com.lorvora.module_personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.personal.UploadPPTBean;
import com.lorvora.lib.adapter.ItemTouchAdapter.ItemDragHelperCallback;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.module_personal.R;

import java.util.Collections;
import java.util.List;

public class PPTAdapter extends RecyclerView.Adapter<PPTAdapter.ListViewHolder> implements ItemDragHelperCallback.ItemTouchHelperAdapter {

    private List<UploadPPTBean> mData;
    private Context context;
    private LayoutInflater mInflater;

    private OnDelClikListener onDelClikListener;

    private Boolean flag;

    private boolean isDelShow = false;

    public PPTAdapter(List<UploadPPTBean> data, Context context) {
        mData = data;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        flag = false;
    }

    @Override
    public void onItemDismiss(int position) {
        //侧滑删除
    }


    //拖拽交换位置
    @Override
    public void onItemMove(int srcPosition, int targetPosition) {
        // Moves one item by swapping neighbours step by step, so the items in between shift by
        // one. For src 1 and target 4 it swaps (1,2), (2,3) and (3,4), leaving the dragged item at
        // 4 and the old items 2 to 4 at 1 to 3.
        if (srcPosition < targetPosition) {
            for (int i = srcPosition; i < targetPosition; i++) {
                Collections.swap(mData, i, i + 1);
            }
        } else {
            for (int i = srcPosition; i > targetPosition; i--) {
                Collections.swap(mData, i, i - 1);
            }
        }
        notifyItemMoved(srcPosition, targetPosition);
    }

    @Override
    public void onClearView() {
        // notifyItemMoved does not rebind, so the numbers in tv_num and the positions captured by
        // delete clicks stay stale until this full rebind after the drag.
        notifyDataSetChanged();
    }

    public void setData(List<UploadPPTBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so each one shows or hides its delete icon and sets its click handler.
     */
    public void setDelShow(boolean isShow) {
        isDelShow = isShow;
        notifyDataSetChanged();
    }


    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_ppt_list, parent, false);
        return new ListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, final int position) {

        // position + 1 is added as ints before the empty string turns it into text, so position 2
        // shows "3".
        holder.tv_num.setText(position + 1 + "");
        UploadPPTBean uploadPPTBean = mData.get(position);
        RequestOptions options = new RequestOptions()
                .error(R.drawable.bg_tab_card_activity);
        // Type 0 urls are paths joined to the image domain, and any other type is loaded from
        // getUrl() as it is. A failed load shows the tab card background.
        if (uploadPPTBean.getType() == 0) {
            Glide.with(context)
                    .asBitmap()
                    .load(TasksLocalDataSource.getImageDomain() + uploadPPTBean.getUrl())
                    .apply(options)
                    .into(holder.iv_ppt);
        } else {
            Glide.with(context)
                    .asBitmap()
                    .load(uploadPPTBean.getUrl())
                    .apply(options)
                    .into(holder.iv_ppt);
        }

        if (isDelShow) {
            holder.ic_ppt_del.setVisibility(View.VISIBLE);
            holder.ic_ppt_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDelClikListener != null) {
                        // The position is the one from bind time, which onClearView and setDelShow
                        // refresh by rebinding; the list passed is the adapter's own.
                        onDelClikListener.OnDelClikListener(v, position, mData);
                    }
                }
            });
        } else {
            holder.ic_ppt_del.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ListViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_num;
        private ImageView iv_ppt, ic_ppt_del;
        private LinearLayout line_ppt;

        public ListViewHolder(View itemView) {
            super(itemView);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            iv_ppt = (ImageView) itemView.findViewById(R.id.iv_ppt);
            line_ppt = (LinearLayout) itemView.findViewById(R.id.line_ppt);
            ic_ppt_del = (ImageView) itemView.findViewById(R.id.ic_ppt_del);
        }
    }


    public interface OnDelClikListener {
        void OnDelClikListener(View view, int position, List<UploadPPTBean> list);
    }

    public void setOnDelClikListener(OnDelClikListener onDelClikListener) {
        this.onDelClikListener = onDelClikListener;
    }

}
