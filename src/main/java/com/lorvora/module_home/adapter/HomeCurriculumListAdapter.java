/*
 * Fills a RecyclerView with curriculum rows, each showing a title, a learner count, a cover image
 * and a right-hand badge that is hidden, shows a price, or shows an audition icon. setData
 * replaces the list and addAll appends to it; both also store the column bean and detail bean that
 * onBindViewHolder reads for every row. The badge for a row depends on login state, column
 * ownership, VIP state, the column's and item's isfree codes, and purchase flags. These come from
 * TasksLocalDataSource and the stored beans. A tap on a row goes to the listener given to
 * setOnAllClickListener, with the row's position and bean.
 */
package com.lorvora.module_home.adapter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.home.HomeColumnDetailBean;
import com.lorvora.data_lib.bean.home.HomeCurriculumListBean;
import com.lorvora.data_lib.bean.home.HomeOneDetailBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;

public class HomeCurriculumListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private List<HomeCurriculumListBean.ListBean> mData;
    /**
     * Column-level bean whose isfree code and owner id are read for every row, so it should be set
     * through setData or addAll before rows are bound.
     */
    private HomeColumnDetailBean columnDetailData;
    private OnAllClickListener onAllClickListener;
    /**
     * Detail bean whose getIsBuy() value of 1 marks the column as bought, which hides the badge on
     * every row for a logged-in non-member.
     */
    private HomeOneDetailBean mOneDetailData;

    /**
     * Called for a tap anywhere on a row, with the tapped view, the position captured at bind time
     * and that row's bean.
     */
    public interface OnAllClickListener {
        void onAllClickListener(View view, int position, HomeCurriculumListBean.ListBean bean);
    }

    public void setOnAllClickListener(OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }

    /**
     * Keeps the caller's list reference instead of copying it, then redraws every row.
     */
    public void setData(List<HomeCurriculumListBean.ListBean> mData, HomeColumnDetailBean columnDetailData, HomeOneDetailBean mOneDetailData) {
        this.mData = mData;
        this.columnDetailData = columnDetailData;
        this.mOneDetailData = mOneDetailData;
        notifyDataSetChanged();
    }

    /**
     * Appends into the current list, so that list must be mutable. It also replaces both beans,
     * and the redraw applies them to rows that are already shown.
     */
    public void addAll(List<HomeCurriculumListBean.ListBean> listBeanList, HomeColumnDetailBean columnDetailData, HomeOneDetailBean mOneDetailData) {
        this.mData.addAll(listBeanList);
        this.columnDetailData = columnDetailData;
        this.mOneDetailData = mOneDetailData;
        notifyDataSetChanged();
    }


    /**
     * Delegates with a null list and then installs an empty ArrayList, so getItemCount starts at 0
     * and addAll has a list to append to.
     */
    public HomeCurriculumListAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<>();

    }

    public HomeCurriculumListAdapter(List<HomeCurriculumListBean.ListBean> data, Context context) {
        this.mData = data;
        this.context = context;
        // The inflater is created once from the context and reused for every row in
        // onCreateViewHolder.
        layoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = layoutInflater.inflate(R.layout.item_home_curriculum_list, parent, false);
        return new OneHolder(view);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Binding does nothing when the list is empty; the row keeps whatever it last showed.
        if (mData != null && mData.size() > 0) {
            OneHolder holder1 = (OneHolder) holder;
            HomeCurriculumListBean.ListBean curriculumEntity = mData.get(position);
            holder1.mTvTitle.setText(curriculumEntity.getTitle());
            // An empty or missing learner count shows "0"; any other value is formatted by
            // QywkAppUtil.getAboutNum.
            if (TextUtils.isEmpty(curriculumEntity.getLearnNum())) {
                holder1.mTvPopularity.setText("0");
            } else {
                holder1.mTvPopularity.setText(QywkAppUtil.getAboutNum(curriculumEntity.getLearnNum()));
            }
            // When logged out, a free column (isfree "0") or a free item hides the badge. An item
            // with isfree "1" shows its price, and any other item code shows the audition icon.
            if (!TasksLocalDataSource.getLoginState()) {
                if ("0".equals(columnDetailData.getIsfree())) {
                    toHideRight(holder1);
                    LogUtils.i("isfree===1未登录===栏目免费===不显示");
                } else {
                    if ("0".equals(curriculumEntity.getIsfree())) {
                        toHideRight(holder1);
                        LogUtils.i("isfree===2未登录===栏目收费、课程免费===不显示");
                    } else {
                        if ("1".equals(curriculumEntity.getIsfree())) {
                            toShowPrice(holder1, curriculumEntity);
                            LogUtils.i("isfree===3未登录===栏目收费、课程收费===显示价格");
                        } else {
                            toShowAudition(holder1);
                            LogUtils.i("isfree===4未登录===栏目收费、课程试听===显示试听");
                        }
                    }
                }
            } else {

                // When logged in, the badge is hidden if the column owner id equals the current
                // user id, if the VIP state is "1", if the column is free, or if the column was
                // bought. Only then are the item's own codes checked.
                if (columnDetailData.getQywkUserId().equals(TasksLocalDataSource.getPersonalInfo().getUser().getId())) {
                    toHideRight(holder1);
                    LogUtils.i("isfree===5已登录===是自己的专栏===不显示");
                } else {
                    if ("1".equals(TasksLocalDataSource.getVipState())) {
                        toHideRight(holder1);
                        LogUtils.i("isfree===6已登录===是会员===不显示");
                    } else {
                        if ("0".equals(columnDetailData.getIsfree())) {
                            toHideRight(holder1);
                            LogUtils.i("isfree===7已登录===非会员、栏目免费===不显示");
                        } else {

                            if (1 == mOneDetailData.getIsBuy()) {
                                toHideRight(holder1);
                                LogUtils.i("isfree===8已登录===非会员、栏目收费、栏目已购买===不显示");
                            } else {
                                if ("0".equals(curriculumEntity.getIsfree())) {
                                    toHideRight(holder1);
                                    LogUtils.i("isfree===9已登录===非会员、栏目收费、栏目未购买、课程免费===不显示");
                                } else {
                                    // This branch treats "2" as audition and any other non-"0"
                                    // code as paid, which is unlike the logged-out branch, where
                                    // only "1" is paid. For example, an item with isfree "3" shows
                                    // the audition icon when logged out, but shows its price when
                                    // logged in and not bought.
                                    if ("2".equals(curriculumEntity.getIsfree())) {
                                        toShowAudition(holder1);
                                        LogUtils.i("isfree===10已登录===非会员、栏目收费、栏目未购买、课程试听===显示试听");
                                    } else {
                                        // A value of 1 means this single item was bought, so its
                                        // price is not shown even though the column is unbought.
                                        if (1 == curriculumEntity.getIsBuyCurriculum()) {
                                            toHideRight(holder1);
                                            LogUtils.i("isfree===11已登录===非会员、栏目收费、栏目未购买、课程收费、课程已购买===不显示");
                                        } else {
                                            toShowPrice(holder1, curriculumEntity);
                                            LogUtils.i("isfree===12已登录===非会员、栏目收费、栏目未购买、课程收费、课程未购买===显示价格");
                                        }
                                    }

                                }
                            }

                        }
                    }
                }

            }
            RequestOptions options = new RequestOptions();
            // A null head image falls back to the bundled drawable. Otherwise the stored path is
            // appended to the image domain, so domain D and path p.png load D followed by p.png.
            if (curriculumEntity.getHeadImage() == null) {
                Glide.with(context)
                        .asBitmap()
                        .load(R.drawable.bg_qywk)
                        .apply(options)
                        .into(holder1.mIvTitle);
            } else {
                Glide.with(context)
                        .asBitmap()
                        .load(TasksLocalDataSource.getImageDomain() + curriculumEntity.getHeadImage())
                        .apply(options)
                        .into(holder1.mIvTitle);
            }
            // A new listener is set on each bind and captures this bind's position and bean. A row
            // that moves without being rebound therefore reports its old position.
            holder1.mLineAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAllClickListener != null) {
                        onAllClickListener.onAllClickListener(v, position, curriculumEntity);
                    }
                }
            });
        }
    }

    /**
     * Shows the badge container with only the audition image. The price text is hidden so that a
     * recycled row that last showed a price does not keep it.
     */
    private void toShowAudition(OneHolder holder) {
        holder.lineRightPrice.setVisibility(View.VISIBLE);
        holder.mTvPrice.setVisibility(View.GONE);
        holder.ivAuditionPic.setVisibility(View.VISIBLE);

    }

    /**
     * Shows the badge container with only the price text, formed from the bean's price followed by
     * the unit suffix. The audition image is hidden for recycled rows.
     */
    private void toShowPrice(OneHolder holder, HomeCurriculumListBean.ListBean bean) {
        holder.lineRightPrice.setVisibility(View.VISIBLE);
        holder.mTvPrice.setVisibility(View.VISIBLE);
        holder.ivAuditionPic.setVisibility(View.GONE);
        holder.mTvPrice.setText(bean.getPrice() + "微币");
    }

    /**
     * Hides only the container and leaves its children as they were. Both show methods set both
     * children, so a later show is never affected by this state.
     */
    private void toHideRight(OneHolder holder) {
        holder.lineRightPrice.setVisibility(View.GONE);
    }


    @Override
    public int getItemCount() {
        // Count comes straight from the list, so it reflects the caller's list when setData shared
        // it.
        return mData.size();
    }

    /**
     * Looks up each child view once per row so that binding does no findViewById calls.
     */
    class OneHolder extends RecyclerView.ViewHolder {

        private ImageView mIvTitle;
        private TextView mTvTitle;
        private TextView mTvTech;
        private TextView mTvPopularity;
        private TextView mTvPrice;
        private LinearLayout mLineAll;
        private ImageView ivAuditionPic;
        private LinearLayout lineRightPrice;

        public OneHolder(@NonNull View itemView) {
            super(itemView);
            mIvTitle = itemView.findViewById(R.id.iv_title);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvTech = itemView.findViewById(R.id.tvTech);
            mTvPopularity = itemView.findViewById(R.id.tv_popularity);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mLineAll = itemView.findViewById(R.id.line_all);
            ivAuditionPic = itemView.findViewById(R.id.iv_audition_pic);
            lineRightPrice = itemView.findViewById(R.id.line_right_price);
        }
    }
}
