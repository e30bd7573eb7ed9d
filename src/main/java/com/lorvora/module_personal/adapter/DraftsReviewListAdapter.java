/*
 * Lists review results for submitted courses in a RecyclerView. Each row shows the course title,
 * the pass or fail result, the review time and the review remarks, each after a fixed Chinese
 * label. The list is replaced with setData or extended with addAll, and both redraw every row.
 */
package com.lorvora.module_personal.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvora.data_lib.bean.personal.DraftsReviewCurriculumListBean;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;

public class DraftsReviewListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<DraftsReviewCurriculumListBean.ListBean> mData;

    public void setData(List<DraftsReviewCurriculumListBean.ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    public void addAll(List<DraftsReviewCurriculumListBean.ListBean> data) {

        this.mData.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Gets the context and inflater from the two-argument constructor, then replaces its null list
     * with an empty one so counting works before setData.
     */
    public DraftsReviewListAdapter(Context context) {
        this(null, context);

        this.mData = new ArrayList<>();
    }

    public DraftsReviewListAdapter(List<DraftsReviewCurriculumListBean.ListBean> data, Context context) {
        this.mData = data;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.item_review_drafts_list, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // A null or empty list binds nothing.
        if (mData == null || mData.size() <= 0) {
            return;
        }

        ListHolder listHolder = (ListHolder) holder;
        DraftsReviewCurriculumListBean.ListBean bean = mData.get(position);

        // Each field keeps its label and leaves the value blank when data is missing, so recycled
        // rows never show stale values.
        if (TextUtils.isEmpty(bean.getTitle())) {
            listHolder.mTvTitle.setText("课程标题:");
        } else {
            listHolder.mTvTitle.setText("课程标题:" + bean.getTitle());
        }

        // Status 0 means not passed and 1 means passed, and any other value shows only the label.
        if (bean.getStatus() == 0) {
            listHolder.mTvCheck.setText("审核结果:" + "未通过");
        } else if (bean.getStatus() == 1) {
            listHolder.mTvCheck.setText("审核结果:" + "通过");
        } else {
            listHolder.mTvCheck.setText("审核结果:");
        }

        if (TextUtils.isEmpty(bean.getAuditTime())) {
            listHolder.mTvTime.setText("审核时间:");
        } else {
            // auditTime is epoch milliseconds stored as a string, and non-numeric text makes
            // Long.parseLong throw.
            listHolder.mTvTime.setText("审核时间:" + QywkAppUtil.Millis2StringNYRM(Long.parseLong(bean.getAuditTime())));
        }

        if (TextUtils.isEmpty(bean.getAuditRemarks())) {
            listHolder.mTvDes.setText("审核备注:");
        } else {
            listHolder.mTvDes.setText("审核备注:" + bean.getAuditRemarks());
        }


    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the four text views found once per inflated row.
     */
    class ListHolder extends RecyclerView.ViewHolder {

        private TextView mTvTitle, mTvTime, mTvDes,mTvCheck;

        public ListHolder(View view) {
            super(view);

            mTvTitle = view.findViewById(R.id.tv_title);
            mTvTime = view.findViewById(R.id.tv_time);
            mTvDes = view.findViewById(R.id.tv_des);
            mTvCheck = view.findViewById(R.id.tv_check);
        }
    }
}
