/*
 * Shows a list of comments in a RecyclerView, one row per SelectCommentBean.ListBean, with a
 * circular avatar loaded through Glide, a certification badge, a display name, the message, a
 * relative or formatted time and an optional lecturer reply. The shared mData list is replaced by
 * setData, extended by addAll and shortened by delItem, and every bind and getItemCount read from
 * it. Each bind compares the row's commenter id with the user id held in TasksLocalDataSource's
 * personal info. Only on matching rows does it show an ellipsis button, whose click reaches the
 * registered OnEllipsisClickListener with the row's current position and item.
 */
package com.lorvora.module_home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.lorvora.data_lib.bean.personal.SelectCommentBean;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.module_home.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class HomeMsgCommentAdapter extends RecyclerView.Adapter {


    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Backing list read by every bind and by getItemCount, so it must be non-null before the
     * RecyclerView asks for the count. setData stores the caller's list object itself, so later
     * addAll and delItem calls change that same object.
     */
    private List<SelectCommentBean.ListBean> mData;
    private OnReplyClickListener onReplyClickListener;
    private OnEllipsisClickListener onEllipsisClickListener;

    /**
     * Replaces the whole list and redraws every row, because old and new lists are not compared.
     */
    public void setData(List<SelectCommentBean.ListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the current list, for example a further page of results. With the
     * one-argument constructor this starts from the empty ArrayList.
     */
    public void addAll(List<SelectCommentBean.ListBean> mData) {
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }


    //删除指定位置的Item
    public void delItem(int index) {
        // The item leaves the list before notifyItemRemoved so the count the RecyclerView reads
        // matches the rows it shows. The index must be 0..size-1 or remove throws
        // IndexOutOfBoundsException. Later rows shift up by one, e.g. deleting index 2 of 5 moves
        // the old index 3 to 2.
        mData.remove(index);
        notifyItemRemoved(index);
    }


    /**
     * Delegates to the two-argument constructor for the context and inflater, then swaps its null
     * list for an empty one so getItemCount and addAll work before any data arrives.
     */
    public HomeMsgCommentAdapter(Context context) {
        this(null, context);
        mData = new ArrayList<SelectCommentBean.ListBean>();
    }

    public HomeMsgCommentAdapter(List<SelectCommentBean.ListBean> mData, Context context) {
        this.mData = mData;
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.item_home_msg_reply, null);
        return new OneHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mData != null && mData.size() > 0) {
            final OneHolder oneHolder = (OneHolder) holder;
            final SelectCommentBean.ListBean listEntity = mData.get(position);
            //动态加载圆形图片
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.ic_app_head_image);
            // The URL is the image domain joined with the user's head image path. The overridden
            // setResource wraps each decoded bitmap in a circular RoundedBitmapDrawable, while the
            // error drawable from options arrives through Glide's failure path and is shown
            // uncropped.
            Glide.with(context)
                    .asBitmap()
                    .load(TasksLocalDataSource.getImageDomain() + listEntity.getUserHeadImage())
                    .apply(options)
                    .into(new BitmapImageViewTarget(oneHolder.ivHeadMsg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(oneHolder.ivHeadMsg.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            oneHolder.ivHeadMsg.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            //判断是否认证
            if (TextUtils.isEmpty(listEntity.getGrade())) {
                // Badge rule: an empty grade or "0" hides the badge, "1" shows the personal
                // certification icon and "2" the company certification icon.
                oneHolder.iv_verified.setVisibility(View.GONE);
            } else {
                if ("0".equals(listEntity.getGrade())) {
                    oneHolder.iv_verified.setVisibility(View.GONE);
                } else if ("1".equals(listEntity.getGrade())) {
                    oneHolder.iv_verified.setVisibility(View.VISIBLE);
                    oneHolder.iv_verified.setBackgroundResource(R.drawable.ic_personal_certification);
                } else if ("2".equals(listEntity.getGrade())) {
                    oneHolder.iv_verified.setVisibility(View.VISIBLE);
                    oneHolder.iv_verified.setBackgroundResource(R.drawable.ic_company_certification);
                }
            }
            if (TextUtils.isEmpty(listEntity.getQywkUserName())) {
                //随机生成四位数APP用户
                int randomNumber = new Random(listEntity.getId()).nextInt(9000) + 1000;
                // This gives 1000..9999, seeded from the comment id, so the same row shows the
                // same name on every bind.
                oneHolder.tvName.setText("APP用户" + randomNumber);
            } else {
                String userName = listEntity.getQywkUserName();
                // All-digit names longer than seven characters are masked as the first three
                // characters, four asterisks, then everything from index 7, e.g. "12345678901"
                // becomes "123****8901" and "12345678" becomes "123****8". Shorter or non-numeric
                // names are shown unchanged.
                if (QywkAppUtil.isNumeric(userName) && userName.length() > 7) {
                    String onePhone = userName.substring(0, 3);
                    String twoPhone = userName.substring(7, userName.length());
                    oneHolder.tvName.setText(onePhone + "****" + twoPhone);
                } else {
                    oneHolder.tvName.setText(userName);
                }

            }
            //判断评论时间
            oneHolder.tvText.setText(listEntity.getMessage());
            // createTime must be a decimal long string, or Long.parseLong throws
            // NumberFormatException. The first three elements of the list from Diff are then read
            // as ints.
            List mDiff = QywkAppUtil.Diff(Long.parseLong(listEntity.getCreateTime()));
            // The first element wins. From 1 up to 180 it picks Millis2StringYRM and above 180
            // Millis2StringNYR. Only when it is 0 or less are the second element (shown with an
            // hours suffix) and then the third (minutes suffix) tried, e.g. [0, 3, 20] shows
            // "3小时前". All three at 0 or less show "刚刚".
            if ((int) mDiff.get(0) > 0) {
                if ((int) mDiff.get(0) <= 180) {
                    oneHolder.tvTime.setText(QywkAppUtil.Millis2StringYRM(Long.parseLong(listEntity.getCreateTime())));
                } else {
                    oneHolder.tvTime.setText(QywkAppUtil.Millis2StringNYR(Long.parseLong(listEntity.getCreateTime())));
                }
            } else {
                if ((int) mDiff.get(1) > 0) {
                    oneHolder.tvTime.setText(mDiff.get(1) + "小时前");
                } else {
                    if ((int) mDiff.get(2) > 0) {
                        oneHolder.tvTime.setText(mDiff.get(2) + "分钟前");
                    } else {
                        oneHolder.tvTime.setText("刚刚");
                    }
                }
            }
            //讲师回复
            if (TextUtils.isEmpty(listEntity.getLecturerReply())) {
                // An empty reply hides the line. Otherwise the reply is shown after a fixed label.
                oneHolder.tv_lecturer_reply.setVisibility(View.GONE);
            } else {
                oneHolder.tv_lecturer_reply.setVisibility(View.VISIBLE);
                oneHolder.tv_lecturer_reply.setText("讲师回复: " + listEntity.getLecturerReply());
            }
            //仅自己的评论显示省略号按钮
            if(listEntity.getQywkUserId()==Integer.parseInt(TasksLocalDataSource.getPersonalInfo().getUser().getId())){
                // Both branches set visibility, so a recycled row never keeps the ellipsis from an
                // earlier item. The personal info user id must parse as an int for the comparison.
                oneHolder.line_ellipsis.setVisibility(View.VISIBLE);
            }else {
                oneHolder.line_ellipsis.setVisibility(View.GONE);
            }

            // The listener is replaced on every bind and captures the item from that bind. The
            // position is read from the holder when the row is clicked.
            oneHolder.line_ellipsis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION comes back, for example, after delItem has removed the row or
                    // before the next layout following notifyDataSetChanged, so such clicks are
                    // dropped.
                    int currentPosition = oneHolder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION)
                        return;
                    // The field is read at click time, so a listener set after binding still
                    // receives clicks.
                    if (onEllipsisClickListener != null)
                        onEllipsisClickListener.onEllipsisClickListener(v, currentPosition,listEntity);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up each child view once when the holder is created, so binding only sets values.
     */
    class OneHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvText;
        private TextView tvTime;
        private ImageView ivHeadMsg;
        private ImageView iv_verified;
        private TextView tv_lecturer_reply;
        private LinearLayout line_ellipsis;

        public OneHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvText = itemView.findViewById(R.id.tvText);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivHeadMsg = itemView.findViewById(R.id.ivHeadMsg);
            iv_verified = itemView.findViewById(R.id.iv_verified);
            tv_lecturer_reply = itemView.findViewById(R.id.tv_lecturer_reply);
            line_ellipsis = itemView.findViewById(R.id.line_ellipsis);


        }
    }

    // 回复点击回调接口
    public interface OnReplyClickListener {
        void onReplyClickListener(View v, int position, SelectCommentBean.ListBean listEntity);
    }

    public void setOnReplyClickListener(OnReplyClickListener onReplyClickListener) {
        this.onReplyClickListener = onReplyClickListener;
    }

    // 省略号点击回调接口
    public interface OnEllipsisClickListener {
        /**
         * Called from the ellipsis click with the clicked view, the row's adapter position at
         * click time and the item captured at bind time.
         */
        void onEllipsisClickListener(View v, int position,SelectCommentBean.ListBean listEntity);
    }

    public void setOnEllipsisClickListener(OnEllipsisClickListener onEllipsisClickListener) {
        this.onEllipsisClickListener = onEllipsisClickListener;
    }

}
