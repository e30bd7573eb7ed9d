/*
 * Lists collected courses in rows of item_collection_list with a cover, title, popularity and
 * price, plus a favourite button. The list is filled by the constructors, setData or addAll, and
 * setData and addAll are followed by notifyDataSetChanged. Every bind installs two click handlers:
 * one on the whole row for OnAllClickListener and one on the favourite button for
 * OnFavouriteClickListener. Each handler passes the bound position and entry, and an unset
 * listener makes that tap do nothing.
 */
package com.lorvora.module_personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.personal.GetCollectionEntity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter {
    private List<GetCollectionEntity.ListBean> mData;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnAllClickListener onAllClickListener;
    private OnFavouriteClickListener onFavouriteClickListener;


    public CollectionAdapter(Context context) {
        this(null, context);
        // The two-argument constructor receives null here, so this empty ArrayList is what lets
        // getItemCount return 0 and addAll append.
        mData = new ArrayList<>();
    }

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    public void setData(List<GetCollectionEntity.ListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void addAll(List<GetCollectionEntity.ListBean> list) {
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public CollectionAdapter(List<GetCollectionEntity.ListBean> mData, Context context) {
        this.mData = mData;
        //参数初始化
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setOnFavouriteClickListener(OnFavouriteClickListener onFavouriteClickListener) {
        this.onFavouriteClickListener = onFavouriteClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A null root means the RecyclerView supplies default layout params rather than the XML
        // root's.
        View view = layoutInflater.inflate(R.layout.item_collection_list, null);
        return new CollectionHolder(view);
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Nothing is bound when the list is null or empty, so the holder keeps whatever it last
        // showed.
        if(mData!=null&&mData.size()>0){
            CollectionHolder collectionHolder = (CollectionHolder) holder;
            final GetCollectionEntity.ListBean getCollectionListEntity = mData.get(position);
            // bg_qywk is shown only when loading the cover fails; no crop is requested, so scaling
            // is left to the ImageView.
            RequestOptions options = new RequestOptions().error(R.drawable.bg_qywk);
            Glide.with(context)
                    .asBitmap()
                    .load(TasksLocalDataSource.getImageDomain()+getCollectionListEntity.getCurriculumHeadImage())
                    .apply(options)
                    .into(collectionHolder.ivYyxy);
            collectionHolder.tvName.setText(getCollectionListEntity.getCurriculumTitle());

            // A missing learn count shows "人气 0"; otherwise the count is passed through
            // QywkAppUtil.getAboutNum before the "人气 " prefix is added.
            if(TextUtils.isEmpty(getCollectionListEntity.getLearnNum())){
                collectionHolder.tvFw.setText("人气 0");
            }else{
                collectionHolder.tvFw.setText("人气 "+QywkAppUtil.getAboutNum(getCollectionListEntity.getLearnNum()));
            }

            // Price rule: "0" shows 免费; "1" shows the price with the 微币 unit, so "30" becomes
            // "30微币", or 免费 when no price is set.
            if("0".equals(getCollectionListEntity.getIsfree())){//0免费 1收费
                collectionHolder.tvPrice.setText("免费");
            }else if("1".equals(getCollectionListEntity.getIsfree())){
                if(TextUtils.isEmpty(getCollectionListEntity.getCurriculumPrice())){
                    collectionHolder.tvPrice.setText("免费");
                }else{
                    collectionHolder.tvPrice.setText(getCollectionListEntity.getCurriculumPrice()+"微币");
                }
            }
            // Handlers are replaced on each bind, so the position and entry they report are those
            // captured for this bind.
            collectionHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAllClickListener != null) {
                        onAllClickListener.onAllClickListener(view, position, getCollectionListEntity);
                    }
                }
            });
            collectionHolder.btn_favourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onFavouriteClickListener != null) {
                        onFavouriteClickListener.onFavouritetClick(view, position, getCollectionListEntity);
                    }

                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnFavouriteClickListener {
        public void onFavouritetClick(View view, int position, GetCollectionEntity.ListBean listBean);
    }

    public interface OnAllClickListener {
        public void onAllClickListener(View view, int position, GetCollectionEntity.ListBean listBean);
    }

    class CollectionHolder extends RecyclerView.ViewHolder  {
        private ImageView ivYyxy;
        private TextView tvName;
        private TextView tvFw;
        private TextView tvPrice;
        private Button btn_favourite;

        public CollectionHolder(View view) {
            super(view);
            ivYyxy = (ImageView) view.findViewById(R.id.ivYyxy);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvFw = (TextView) view.findViewById(R.id.tvFw);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
            btn_favourite = (Button) view.findViewById(R.id.btn_favourite);
        }
    }

}
