/*
 * Binds AllStudyBean.ListBean entries to course rows in a RecyclerView. An entry whose kind is "0"
 * is drawn as a course, and any other entry is drawn as a column. The kind decides which cover and
 * title fields are read, which icon comes before the title, and whether the subtitle and
 * lesson-count row appear. setData swaps the list and addAll extends it, and both redraw the whole
 * list. A row click goes to OnAllClickListener with its position and entry.
 */
package com.lorvora.module_study.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.data_lib.bean.study.AllStudyBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.ImageLoaderUtil;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.SpanUtils;
import com.lorvora.module_study.R;

import java.util.ArrayList;
import java.util.List;

public class MyCoursesAdapter extends RecyclerView.Adapter {

    private List<AllStudyBean.ListBean> mData;
    private LayoutInflater layoutInflater;
    private static final int TYPE_ONE = 1;
    private Context context;

    public MyCoursesAdapter(Context context) {
        // Chains to the two-argument constructor with a null list and then installs an empty
        // ArrayList. This lets getItemCount and addAll work before any data arrives.
        this(null, context);
        mData = new ArrayList<>();
    }

    public MyCoursesAdapter(List<AllStudyBean.ListBean> list, Context context) {
        this.mData = list;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);

    }

    /**
     * The given list is held by reference, not copied, and later addAll calls add into that same
     * list.
     */
    public void setData(List<AllStudyBean.ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addAll(List<AllStudyBean.ListBean> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_my_course_list, null);
        return new OneViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is skipped when the list is null or empty.
        if (mData != null && mData.size() > 0) {
            AllStudyBean.ListBean data = mData.get(position);

            if (holder instanceof OneViewHolder) {
                OneViewHolder holderOne = (OneViewHolder) holder;
                // Kind "0" is a course; any other kind, null included, is a column.
                if("0".equals(data.getKind())){
                    if (data.getCurriculumHeadImage() != null) {
                        ImageLoaderUtil.displayArticle(holderOne.ivYyxy, TasksLocalDataSource.getImageDomain() + data.getCurriculumHeadImage());
                    }
                }else {

                    if (data.getColumnHeadImage() != null) {

                        ImageLoaderUtil.displayArticle(holderOne.ivYyxy, TasksLocalDataSource.getImageDomain() + data.getColumnHeadImage());
                    }
                }

//                把标题和类型图标拼接在一起
                SpanUtils spanUtils = new SpanUtils();
                // The icon and the space are prepended only when that title is non-empty. The
                // title itself is appended either way.
                if("0".equals(data.getKind())){
                    if (!TextUtils.isEmpty(data.getCurriculumTitle())) {
                        spanUtils.appendImage(R.drawable.ic_study_curriculm, 4);
                        spanUtils.append(" ");
                    }
                    spanUtils.append(data.getCurriculumTitle());
                    holderOne.tvName.setText(spanUtils.create());
                    // Course rows hide the times row and the subtitle. Column rows set both back
                    // to VISIBLE, because a recycled row may have been a course before.
                    holderOne.ll_times.setVisibility(View.GONE);
                    holderOne.tvSecondName.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(data.getColumnTitle())) {
                        spanUtils.appendImage(R.drawable.ic_study_column, 4);
                        spanUtils.append(" ");
                    }
                    spanUtils.append(data.getColumnTitle());
                    holderOne.tvName.setText(spanUtils.create());
                    holderOne.ll_times.setVisibility(View.VISIBLE);
                    holderOne.tvSecondName.setVisibility(View.VISIBLE);
                    holderOne.tvSecondName.setText(data.getColumnSubhead());
                    // Shows the lesson count with a fixed suffix. For example, curriculumNum 12
                    // gives "12节课".
                    holderOne.tvFw.setText(data.getCurriculumNum() + "节课");
                }
                // learnNum is turned into a string and formatted by QywkAppUtil.getAboutNum.
                holderOne.tvTime.setText("学习次数： " +  QywkAppUtil.getAboutNum(data.getLearnNum()+""));
                // onClick fires the listener only when this tag is set, which means only on rows
                // that have been bound.
                holderOne.itemView.setTag(position);
            }

        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * There is one view type, so every row uses OneViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        return TYPE_ONE;
    }

    private class OneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView ivYyxy;
        private TextView tvName;
        private TextView tvSecondName;
        private LinearLayout ll_times;
        private TextView tvFw;
        private TextView tvTime;

        public OneViewHolder(View itemView) {
            super(itemView);
            ivYyxy = (ImageView) itemView.findViewById(R.id.ivYyxy);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvSecondName = (TextView) itemView.findViewById(R.id.tvSecondName);
            ll_times = (LinearLayout) itemView.findViewById(R.id.ll_times);
            tvFw = (TextView) itemView.findViewById(R.id.tvFw);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onAllClickListener != null && view.getTag() != null) {
                // The position comes from getLayoutPosition at click time, not from the tag. The
                // entry is then looked up in the current mData.
                onAllClickListener.onAllClickListener(view, getLayoutPosition(), mData.get(getLayoutPosition()));
            }
        }
    }

    /**
     * Optional. Clicks are ignored while it is null.
     */
    private OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    public interface OnAllClickListener {
        void onAllClickListener(View view, int position, AllStudyBean.ListBean entityAd);
    }
}
