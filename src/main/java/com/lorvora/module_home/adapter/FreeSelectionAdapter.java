/*
 * Shows a list of free course collections in a RecyclerView, giving each row a Glide-loaded cover,
 * an optional title, a lesson count and a learner count from FreeOrGrandmasterListBean.ListBean.
 * The list is held by reference in mData, replaced by setData or extended by addAll, and each
 * change triggers a full notifyDataSetChanged redraw. Taps on a row's line_all view go to the
 * OnAllClickListener set by the caller, together with the bind-time position and the bean.
 */
package com.lorvora.module_home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.FreeOrGrandmasterListBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;

public class FreeSelectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<FreeOrGrandmasterListBean.ListBean> mData;
    private LayoutInflater layoutInflater;
    private OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    /**
     * Delegates to the two-argument constructor with a null list and then installs an empty one,
     * so getItemCount, addAll and binding can run before any data arrives.
     */
    public FreeSelectionAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();
    }

    public FreeSelectionAdapter(List<FreeOrGrandmasterListBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * The given list is stored, not copied, so later changes by the caller show up here and addAll
     * writes into the caller's list. Passing null makes getItemCount throw NullPointerException.
     */
    public void setData(List<FreeOrGrandmasterListBean.ListBean> data) {
        this.mData = data;
        notifyDataSetChanged();
    }


    public void addAll(List<FreeOrGrandmasterListBean.ListBean> mData) {
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Inflating without a parent ViewGroup means the row root gets no layout params from the
        // XML, so RecyclerView supplies its layout manager's defaults.
        View view = layoutInflater.inflate(R.layout.item_free_selection_list, null);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
        // This guards against a null or empty list. With a non-empty list, position comes from
        // RecyclerView and stays below getItemCount.
        if (mData == null || mData.size() <= 0) {
            return;
        }


        final FreeOrGrandmasterListBean.ListBean listData = mData.get(position);
        ListHolder holder = (ListHolder) viewHolder;
        // error(bg_qywk) shows the placeholder when a remote load fails. An empty headImage loads
        // that placeholder directly; otherwise the path is appended to the image domain from
        // TasksLocalDataSource.
        RequestOptions options = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);


        if (TextUtils.isEmpty(listData.getHeadImage())) {
            Glide.with(context).asBitmap().load(R.drawable.bg_qywk).apply(options).into(holder.iv_cover);
        } else {
            Glide.with(context).asBitmap().load(TasksLocalDataSource.getImageDomain() + listData.getHeadImage()).apply(options).into(holder.iv_cover);
        }

        if (TextUtils.isEmpty(listData.getTitle())) {
            holder.tv_title.setVisibility(View.GONE);
        } else {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(listData.getTitle() + "");
        }
        // Missing counts show as 0 rather than blank. learnNum goes through getAboutNum, while
        // curriculumNum is shown as it is.
        if (TextUtils.isEmpty(listData.getCurriculumNum())) {
            holder.tv_class_num.setText("0");
        } else {
            holder.tv_class_num.setText(listData.getCurriculumNum() + "");
        }

        if (TextUtils.isEmpty(listData.getLearnNum())) {
            holder.tv_pop_num.setText("0");
        } else {
            holder.tv_pop_num.setText(QywkAppUtil.getAboutNum(listData.getLearnNum()));
        }


        //更多
        holder.line_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional and read at tap time, so one set after binding still
                // receives clicks. position is the bind-time value captured in the closure.
                if (FreeSelectionAdapter.this.onAllClickListener != null) {
                    FreeSelectionAdapter.this.onAllClickListener.onAllClickListener(v, position, listData);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {

        private ImageView iv_cover;
        private TextView tv_title;
        private TextView tv_class_num;
        private TextView tv_pop_num;
        private LinearLayout line_all;

        public ListHolder(@NonNull View itemView) {
            super(itemView);

            iv_cover = (ImageView) itemView.findViewById(R.id.iv_cover);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_class_num = (TextView) itemView.findViewById(R.id.tv_class_num);
            tv_pop_num = (TextView) itemView.findViewById(R.id.tv_pop_num);
            line_all = (LinearLayout) itemView.findViewById(R.id.line_all);

        }
    }

    public interface OnAllClickListener {
        void onAllClickListener(View view, int position, FreeOrGrandmasterListBean.ListBean listBean);
    }

}
