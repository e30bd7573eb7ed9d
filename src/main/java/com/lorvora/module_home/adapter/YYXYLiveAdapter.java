/*
 * Binds SearchLiveRoomEntity.ListBean live-room entries into RecyclerView rows that show a name,
 * an attention count and a cover image. mData backs both getItemCount and binding. setData
 * replaces the list, addAll appends to it, and each then refreshes the whole list. Binding tags
 * each row with its position. The holder's click handler then passes the tapped row's layout
 * position and bean to the OnAllClickListener, when one is set.
 */
package com.lorvora.module_home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.SearchLiveRoomEntity;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播
 */
public class YYXYLiveAdapter extends RecyclerView.Adapter {

    private List<SearchLiveRoomEntity.ListBean> mData = null;
    private Context context;
    private LayoutInflater layoutInflater;
    private OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    //刷新list数据
    public void setData(List<SearchLiveRoomEntity.ListBean> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    //刷新list数据
    public void addAll(List<SearchLiveRoomEntity.ListBean> mData) {
        this.mData.addAll(mData);
        this.notifyDataSetChanged();
    }

    /**
     * Chains to the two-argument constructor with a null list, then replaces it with an empty one,
     * so the count starts at 0 and addAll can append.
     */
    public YYXYLiveAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();
    }

    public YYXYLiveAdapter(List<SearchLiveRoomEntity.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_search_live_room_list, null);
        return new OneHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mData != null && mData.size() > 0) {
            OneHolder zh = (OneHolder) holder;
            SearchLiveRoomEntity.ListBean item = mData.get(position);
            // The name is passed through QywkAppUtil.toAsterisk before it is displayed.
            zh.tvName.setText(QywkAppUtil.toAsterisk(item.getName()));
            // The attention count has no empty or zero case. It is converted to text and always
            // passed to QywkAppUtil.getAboutNum, so 0 goes in as "0".
            zh.tvFw.setText(QywkAppUtil.getAboutNum(item.getAttentionCount() + ""));

            RequestOptions requestOptions = new RequestOptions()
                    .centerCrop();
            // Only a null head image falls back to bg_qywk. Any other value, an empty string
            // included, is loaded from the image domain plus that path.
            if (item.getHeadImage() == null) {
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.bg_qywk)
                        .apply(requestOptions)
                        .into(zh.ivYyxy);
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(TasksLocalDataSource.getImageDomain()  + item.getHeadImage())
                        .apply(requestOptions)
                        .into(zh.ivYyxy);
            }
            // The tag marks the holder as bound; onClick does nothing for a view whose tag is
            // still null.
            zh.itemView.setTag(position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class OneHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvName, tvFw;
        private ImageView ivYyxy;

        public OneHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tvName);
            tvFw = (TextView) view.findViewById(R.id.tvFw);
            ivYyxy = (ImageView) view.findViewById(R.id.ivYyxy);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the layout position at click time and reads the bean from the current mData at
            // that index.
            if (null != onAllClickListener && view.getTag() != null) {
                onAllClickListener.onAllClickListener(view, getLayoutPosition(), mData.get(getLayoutPosition()));
            }
        }
    }

    public interface OnAllClickListener {
        public void onAllClickListener(View view, int position, SearchLiveRoomEntity.ListBean listBean);
    }
}
