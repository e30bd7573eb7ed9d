/*
 * Shows a list of column entries. Each row has a title, a visit count, a price label and a cover
 * image that Glide loads from the image domain joined with the entry's head-image path. setData
 * swaps the whole list and addAll appends to the current list, and both trigger a full refresh. A
 * tap on a row goes through the holder's own click handler to the registered OnAllClickListener,
 * which receives the row's current position and its bean. The one-argument constructor starts with
 * an empty list, so getItemCount works before any data arrives.
 */
package com.lorvora.module_personal.adapter;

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
import com.lorvora.data_lib.bean.personal.LiveColumnListBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;

public class LiveColumnListAdapter extends RecyclerView.Adapter {

    /**
     * Backing list for all rows. getItemCount calls size() on it directly, so it has to stay
     * non-null.
     */
    private List<LiveColumnListBean.ListBean> mData;
    private LayoutInflater layoutInflater;
    private Context context;

    private OnAllClickListener onAllClickListener;

    public interface OnAllClickListener {
        void onAllClickListener(View view, int position, LiveColumnListBean.ListBean listBean);
    }

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    /**
     * Stores the caller's list reference rather than a copy. Pass a non-null list, because
     * getItemCount and addAll both dereference it.
     */
    public void setData(List<LiveColumnListBean.ListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list in place and redraws every row. The current list must exist: the
     * one-argument constructor guarantees this, but the two-argument constructor keeps whatever
     * list it was given.
     */
    public void addAll(List<LiveColumnListBean.ListBean> mData){
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    public LiveColumnListAdapter(Context context) {
        // Delegates with a null list so the inflater and context are set up, then replaces that
        // null with an empty ArrayList.
        this(null,context);
        this.mData= new ArrayList<>();
    }
    public LiveColumnListAdapter(List<LiveColumnListBean.ListBean> data,Context context) {
        mData = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_live_column_list,parent,false);
        // The row keeps its match_parent width; its match_parent height would fill the list.
        view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        return new OneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With no data nothing is bound, and the row keeps its inflated defaults.
        if (mData!=null && mData.size() > 0) {
            OneHolder oneHolder = (OneHolder) holder;
            final LiveColumnListBean.ListBean listBean = mData.get(position);
            oneHolder.tvName.setText(listBean.getTitle());
            // A null or empty visit count shows "0". Otherwise getAboutNum formats the raw count
            // string.
            if (TextUtils.isEmpty(listBean.getVisitCount())) {
                oneHolder.tvFw.setText("0");
            } else {
                oneHolder.tvFw.setText(QywkAppUtil.getAboutNum(listBean.getVisitCount()));
            }
            // Shows the free label when isfree is "0" or when the price is empty. Otherwise it
            // shows the price with the currency suffix. For example, isfree "1" with price "30"
            // gives "30微币".
            if ("0".equals(listBean.getIsfree())) {
                oneHolder.tvPrice.setText("免费");
            } else {
                if(TextUtils.isEmpty(listBean.getPrice())){
                    oneHolder.tvPrice.setText("免费");
                }else {
                    oneHolder.tvPrice.setText(listBean.getPrice() + "微币");
                }
            }
            // Cover images are center-cropped, and bg_qywk is shown when the load fails.
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.bg_qywk);
            Glide.with(context)
                    .asBitmap()
                    .load(TasksLocalDataSource.getImageDomain() + listBean.getHeadImage())
                    .apply(options)
                    .into(oneHolder.ivYyxy);

            // onClick only dispatches when this tag is non-null, so a row that was never bound
            // with data does not report clicks.
            oneHolder.itemView.setTag(position);
        }
    }

    class OneHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView ivYyxy;
        private TextView tvTech;
        private TextView tvName,tvFw,tvPrice;

        public OneHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvFw = itemView.findViewById(R.id.tvFw);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            ivYyxy = itemView.findViewById(R.id.ivYyxy);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onAllClickListener != null && v.getTag() != null) {
                // The position is read at click time with getLayoutPosition rather than captured
                // at bind time, so the bean passed is the one at the row's current place in the
                // list.
                onAllClickListener.onAllClickListener(v, getLayoutPosition(),mData.get(getLayoutPosition()));
            }
        }
    }


    @Override
    public int getItemCount() {
        return mData.size();
    }
}
