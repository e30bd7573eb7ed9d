/*
 * Lists courses, one row each, with a title, a learn count, a price label and a cover image.
 * setData replaces the list and addAll appends to it, both redrawing every row. Each bind attaches
 * a listener to the row's outer layout that reports the bound position and bean to
 * OnAllClickListener. The one-argument constructor supplies an empty list so that getItemCount and
 * addAll work before any data is loaded.
 */
package com.lorvora.module_personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.HomeCurriculumListBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;

public class LiveCurriculumListAdapter extends RecyclerView.Adapter {

    /**
     * getItemCount and addAll call methods on this list directly, so it must stay non-null.
     */
    private List<HomeCurriculumListBean.ListBean> mData;
    private LayoutInflater layoutInflater;
    private Context context;

    private OnAllClickListener onAllClickListener;

    public interface OnAllClickListener {
        void onAllClickListener(View view, int position, HomeCurriculumListBean.ListBean listBean);
    }

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    public void setData(List<HomeCurriculumListBean.ListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public void addAll(List<HomeCurriculumListBean.ListBean> mData){
        // Appends in place, so the current list must support addAll.
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    public LiveCurriculumListAdapter(Context context) {
        // Runs the full constructor with a null list, then swaps in an empty ArrayList.
        this(null,context);
        this.mData= new ArrayList<>();
    }
    public LiveCurriculumListAdapter(List<HomeCurriculumListBean.ListBean> data,Context context) {
        mData = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the attributes on the layout root are not applied and
        // RecyclerView assigns default layout params.
        View view = layoutInflater.inflate(R.layout.item_live_curriculum_list,null);
        return new OneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (mData!=null && mData.size() > 0) {
            OneHolder oneHolder = (OneHolder) holder;
            final HomeCurriculumListBean.ListBean curriculumEntity = mData.get(position);
            oneHolder.mTvTitle.setText(curriculumEntity.getTitle());
            // A null or empty learn count shows "0". Otherwise getAboutNum formats the raw string.
            if (TextUtils.isEmpty(curriculumEntity.getLearnNum())) {
                oneHolder.mTvPopularity.setText("0");
            } else {
                oneHolder.mTvPopularity.setText(QywkAppUtil.getAboutNum(curriculumEntity.getLearnNum()));
            }
            // isfree "0" shows the free label. Any other value shows the price followed by the
            // currency suffix, so "12" shows as "12微币".
            if ("0".equals(curriculumEntity.getIsfree())) {
                oneHolder.mTvPrice.setText("免费");
            } else {
                oneHolder.mTvPrice.setText(curriculumEntity.getPrice() + "微币");
            }
            RequestOptions options = new RequestOptions();
            // A null head image loads the bundled bg_qywk drawable directly. Otherwise the image
            // domain is prefixed to the stored path.
            if(curriculumEntity.getHeadImage() == null){
                Glide.with(context).asBitmap().load(R.drawable.bg_qywk).apply(options).into(oneHolder.mIvTitle);
            }else {
                Glide.with(context).asBitmap().load(TasksLocalDataSource.getImageDomain() + curriculumEntity.getHeadImage()).apply(options).into(oneHolder.mIvTitle);
            }
            /**
             * 全部点击事件
             */
            oneHolder.mLineAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAllClickListener != null) {
                        onAllClickListener.onAllClickListener(v, position,curriculumEntity);
                    }
                }
            });
        }
    }

    class OneHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLineAll;
        private ImageView mIvTitle;
        private TextView mTvTitle,mTvTech,mTvPopularity,mTvPrice;

        public OneHolder(View itemView) {
            super(itemView);
            mIvTitle = itemView.findViewById(R.id.iv_title);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvTech = itemView.findViewById(R.id.tvTech);
            mTvPopularity = itemView.findViewById(R.id.tv_popularity);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            /**
             *整体id
             */
            mLineAll = (LinearLayout) itemView.findViewById(R.id.line_all);
        }
    }


    @Override
    public int getItemCount() {
        // Reads the list size directly, which the constructors keep non-null when the one-argument
        // form is used.
        return mData.size();
    }
}
