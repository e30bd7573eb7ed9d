/*
 * Binds course entries of FreeOrGrandmasterListBean.ListBean into RecyclerView rows, each showing
 * a cover image, title, lesson count, learner count and price. The list in mData is read by both
 * getItemCount and onBindViewHolder. setData swaps in a new list reference, while addAll appends
 * to whichever list is currently held, and both refresh the whole list. Each bind attaches a new
 * click listener to the row's line_all view, which passes the row's position and bean to the
 * outside OnAllClickListener when one is set.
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

public class MasterBoutiqueAdapter extends RecyclerView.Adapter {
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Row source. The one-argument constructor makes it an empty ArrayList; the two-argument
     * constructor makes it the caller's own list, and addAll then appends into that same list.
     */
    private List<FreeOrGrandmasterListBean.ListBean> mData = null;
    private OnAllClickListener onAllClickListener;

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    /**
     * Chains to the two-argument constructor to store the context and build the inflater, then
     * replaces the null list with an empty one, so getItemCount returns 0 and addAll has a list to
     * append to.
     */
    public MasterBoutiqueAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();
    }

    public MasterBoutiqueAdapter(List<FreeOrGrandmasterListBean.ListBean> data, Context context) {
        mData = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<FreeOrGrandmasterListBean.ListBean> mData) {
        this.mData = mData;
        this.notifyDataSetChanged();
    }

    //刷新list数据
    public void addAll(List<FreeOrGrandmasterListBean.ListBean> mData) {
        // Appends in place, so the new items also appear in any list object that was handed to
        // setData or to the constructor.
        this.mData.addAll(mData);
        this.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = layoutInflater.inflate(R.layout.item_master_boutique_list, null);
        return new MasterBoutiqueAdapter.ListHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (mData != null && mData.size() > 0) {
            final FreeOrGrandmasterListBean.ListBean listData = mData.get(position);
            final ListHolder listHolder = (ListHolder) holder;
            // These options are shared by both image branches: crop to fill the view, and show
            // bg_qywk if the load fails.
            RequestOptions requestOptions = new RequestOptions().centerCrop().error(R.drawable.bg_qywk);
            // An empty or null head image loads the bundled bg_qywk drawable. Otherwise the
            // relative path is appended to the image domain, so "a.jpg" is loaded from the domain
            // followed by "a.jpg".
            if (TextUtils.isEmpty(listData.getHeadImage())) {
                Glide.with(context).asBitmap().load(R.drawable.bg_qywk).apply(requestOptions).into(listHolder.iv_cover);
            } else {
                Glide.with(context).asBitmap().load(TasksLocalDataSource.getImageDomain() + listData.getHeadImage()).apply(requestOptions).into(listHolder.iv_cover);
            }

            // Visibility is set in both branches because holders are recycled; without the VISIBLE
            // branch, a row hidden for an empty title would stay hidden when it is reused for a
            // row that has a title.
            if (TextUtils.isEmpty(listData.getTitle())) {
                listHolder.tv_title.setVisibility(View.GONE);
            } else {
                listHolder.tv_title.setVisibility(View.VISIBLE);
                listHolder.tv_title.setText(listData.getTitle());
            }

            if (TextUtils.isEmpty(listData.getCurriculumNum())) {
                listHolder.tv_class_num.setText("0");
            } else {
                listHolder.tv_class_num.setText(listData.getCurriculumNum());
            }

            // An empty learner count shows "0"; any other value is passed through
            // QywkAppUtil.getAboutNum before display.
            if (TextUtils.isEmpty(listData.getLearnNum())) {
                listHolder.tv_pop_num.setText("0");
            } else {
                listHolder.tv_pop_num.setText(QywkAppUtil.getAboutNum(listData.getLearnNum()));
            }

            // An isfree of "0" shows "免费" (free) whatever the price is. Otherwise an empty price
            // shows "--微币", and a price of "12" shows "12微币".
            if ("0".equals(listData.getIsfree())) {
                listHolder.tv_price.setText("免费");
            } else {
                if (TextUtils.isEmpty(listData.getPrice())) {
                    listHolder.tv_price.setText("--微币");
                } else {
                    listHolder.tv_price.setText(listData.getPrice() + "微币");
                }
            }

            // A new listener is set on every bind and captures this bind's position and bean, so a
            // click reports the values from the row's latest bind. Clicks do nothing until
            // setOnAllClickListener has been called.
            listHolder.line_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onAllClickListener != null) {
                        onAllClickListener.onAllClickListener(view, position, listData);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class ListHolder extends RecyclerView.ViewHolder {
        private ImageView iv_cover;//封面
        private TextView tv_title;//标题
        private TextView tv_price;//价格
        private TextView tv_class_num;//总课时
        private TextView tv_pop_num;//人气(报名人数)
        private LinearLayout line_all;//全部

        public ListHolder(@NonNull View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_class_num = itemView.findViewById(R.id.tv_class_num);
            tv_pop_num = itemView.findViewById(R.id.tv_pop_num);
            line_all = itemView.findViewById(R.id.line_all);
        }
    }

    /**
     * Callback for a tap on a row's line_all area; it receives the tapped view, the position
     * captured at bind time and that row's bean.
     */
    public interface OnAllClickListener {
        public void onAllClickListener(View view, int position, FreeOrGrandmasterListBean.ListBean model);
    }
}
