/*
 * Shows column entries as rows of item_choose_column_list with a title, a category line and a
 * Glide-loaded head image, and reports row taps to an OnAllClickListener. Data enters through the
 * constructors, setData or addAll, and setData and addAll notify the RecyclerView. The click is
 * wired once in OneHolder's constructor rather than on every bind, and when tapped it resolves the
 * entry from the holder's current layout position.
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
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;

public class ChooseColumnListAdapter extends RecyclerView.Adapter{

    private List<LiveColumnListBean.ListBean> mData;
    private Context context;
    private LayoutInflater layoutInflater ;
    private OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    public void setData(List<LiveColumnListBean.ListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void addAll(List<LiveColumnListBean.ListBean> list){
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public ChooseColumnListAdapter(Context context) {
        this(null,context);
        // Replaces the null list passed to the other constructor with an empty one so getItemCount
        // and addAll work before any data arrives.
        mData  = new ArrayList<>();
    }

    public ChooseColumnListAdapter(List<LiveColumnListBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so the RecyclerView supplies default layout params instead of
        // those declared on the XML root.
        View view = layoutInflater.inflate(R.layout.item_choose_column_list,null);
        return new OneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(mData!=null&&mData.size()>0){
            ChooseColumnListAdapter.OneHolder oneHolder = (ChooseColumnListAdapter.OneHolder) holder;
            LiveColumnListBean.ListBean listBean = mData.get(position);
            oneHolder.tv_name.setText(listBean.getTitle());
            // An empty second category still shows the bare "分类: " label, which also overwrites
            // any text left in a recycled row.
            if(TextUtils.isEmpty(listBean.getSecondCategoryName())){
                oneHolder.tv_category.setText("分类: ");
            }else {
                oneHolder.tv_category.setText("分类: "+listBean.getSecondCategoryName());
            }
            // bg_qywk replaces the head image only when loading fails; the URL is the image domain
            // joined to the entry's path.
            RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
            Glide.with(context)
                    .asBitmap()
                    .load(TasksLocalDataSource.getImageDomain()+listBean.getHeadImage())
                    .apply(options)
                    .into(oneHolder.iv_head);
            // The tag marks the row as bound; OneHolder.onClick ignores taps on views whose tag is
            // still null.
            oneHolder.itemView.setTag(position);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnAllClickListener {
        public void onAllClickListener(View view, int position, LiveColumnListBean.ListBean listBean);
    }

    /**
     * ViewHolder 直接在其中进行事件监听
     */
    class OneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tv_name,tv_category;
        private ImageView iv_head;
        public OneHolder(View view) {
            super(view);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_category = (TextView) view.findViewById(R.id.tv_category);
            iv_head = (ImageView) view.findViewById(R.id.iv_head);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onAllClickListener != null && view.getTag() != null) {
                // getLayoutPosition reads the position as currently laid out, so the entry looked
                // up matches the row shown even after earlier items move.
                onAllClickListener.onAllClickListener(view, getLayoutPosition(), mData.get(getLayoutPosition()));
            }
        }
    }
}
