/*
 * Shows comments as RecyclerView rows, each with a circular avatar loaded by Glide, a verification
 * badge, a display name, the message, a relative or dated time, and either the lecturer's reply or
 * a reply control. The adapter keeps the list it is given rather than a copy. setData swaps that
 * list, addAll appends to it, updateItem sets one reply and delItem removes one row, and each is
 * followed by the matching notify call so the affected rows rebind. Clicks on the reply control
 * and on the ellipsis area go out through the two listener interfaces, with the row's current
 * adapter position and the item that was bound.
 */
package com.lorvora.module_personal.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.lorvora.module_personal.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MsgCommentAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * The caller's list itself is stored by setData and by the two-argument constructor, so
     * addAll, updateItem and delItem change that list.
     */
    private List<SelectCommentBean.ListBean> mData;
    private LayoutInflater layoutInflater;

    private OnReplyClickListener onReplyClickListener;
    private OnEllipsisClickListener onEllipsisClickListener;

    public interface OnReplyClickListener {
        void onReplyClickListener(View view, int position, SelectCommentBean.ListBean listEntity);
    }

    public void setOnReplyClickListener(OnReplyClickListener onReplyClickListener) {
        this.onReplyClickListener = onReplyClickListener;
    }

    public interface OnEllipsisClickListener {
        void onEllipsisClickListener(View view, int position, SelectCommentBean.ListBean listBean);
    }

    public void setOnEllipsisClickListener(OnEllipsisClickListener onEllipsisClickListener) {
        this.onEllipsisClickListener = onEllipsisClickListener;
    }

    public MsgCommentAdapter(Context context) {
        this(null, context);
        // The delegated constructor stores null, so it is replaced here with an empty list that
        // addAll can append to and getItemCount can size.
        mData = new ArrayList<>();
    }

    public MsgCommentAdapter(List<SelectCommentBean.ListBean> data, Context context) {
        mData = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setData(List<SelectCommentBean.ListBean> data) {
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row rather than only the new range, so existing rows are redrawn too.
     */
    public void addAll(List<SelectCommentBean.ListBean> listEntities) {
        mData.addAll(listEntities);
        notifyDataSetChanged();
    }

    /**
     * Stores the lecturer's reply on the item. The rebind triggered by notifyItemChanged then
     * hides tv_reply and shows the reply text, as chosen in onBindViewHolder.
     */
    public void updateItem(int index, String reply) {
        if (index >= 0 && index < mData.size()) {
            mData.get(index).setLecturerReply(reply);
        }
        notifyItemChanged(index);
    }

    /**
     * notifyItemRemoved moves later rows up one place, and their click handlers read the new
     * position from getAdapterPosition.
     */
    public void delItem(int index) {
        mData.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_msg_reply, null);
        return new OneHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // With an empty list getItemCount is 0, and no row is bound.
        if (mData != null && mData.size() > 0) {
            OneHolder oneHolder = (OneHolder) holder;
            // The click listeners below capture this item as it was at bind time. The position is
            // read from the holder when a row is clicked.
            final SelectCommentBean.ListBean listEntity = mData.get(position);
            RequestOptions options = new RequestOptions()
                    .centerCrop()
                    .error(R.drawable.ic_app_head_image);
            // The avatar path is appended to the image domain from TasksLocalDataSource.
            // centerCrop fills the view, and a failed load shows the default head image.
            Glide.with(context)
                    .asBitmap()
                    .load(TasksLocalDataSource.getImageDomain() + listEntity.getUserHeadImage())
                    .apply(options)
                    .into(new BitmapImageViewTarget(oneHolder.ivHeadMsg) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Only a successfully loaded bitmap reaches setResource, where it is
                            // wrapped in a circular drawable so the avatar is drawn as a circle.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(view.getContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            oneHolder.ivHeadMsg.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            // An empty grade or "0" hides the badge, while "1" and "2" pick the personal or
            // company certification drawable.
            if (TextUtils.isEmpty(listEntity.getGrade())) {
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
                // Gives an int from 1000 to 9999, e.g. "APP用户4821". The number is seeded by the
                // comment's creation time, so the name stays the same when the row is rebound.
                int val = new Random(String.valueOf(listEntity.getCreateTime()).hashCode()).nextInt(9000) + 1000;
                oneHolder.tvName.setText("APP用户" + val);
            } else {
                String phoneAccount = listEntity.getQywkUserName();
                // Numeric names longer than seven characters are masked. The first three
                // characters are kept, "****" replaces indexes 3 to 6, and the rest follows, e.g.
                // "13812345678" becomes "138****5678" and "12345678" becomes "123****8".
                if (QywkAppUtil.isNumeric(phoneAccount) && phoneAccount.length() > 7) {
                    oneHolder.tvName.setText(phoneAccount.substring(0, 3) + "****" + phoneAccount.substring(7, phoneAccount.length()));
                } else {
                    oneHolder.tvName.setText(phoneAccount);
                }
            }
            oneHolder.tvText.setText(listEntity.getMessage());
            // Diff receives the creation time parsed from its string. Its list is read as three
            // counts, checked in order, and the first positive count picks the text.
            List list = QywkAppUtil.Diff(Long.parseLong(listEntity.getCreateTime()));
            if ((int) list.get(0) > 0) {
                // A first count from 1 to 180 gives the Millis2StringYRM format, and anything
                // above 180 gives Millis2StringNYR.
                if ((int) list.get(0) <= 180) {
                    oneHolder.tvTime.setText(QywkAppUtil.Millis2StringYRM(Long.parseLong(listEntity.getCreateTime())));
                } else {
                    oneHolder.tvTime.setText(QywkAppUtil.Millis2StringNYR(Long.parseLong(listEntity.getCreateTime())));
                }
            } else if ((int) list.get(1) > 0) {
                // Otherwise the second count is shown with its own suffix, then the third; when
                // all three are 0 or less, the fixed text at the end is used.
                oneHolder.tvTime.setText(list.get(1) + "小时前");
            } else if ((int) list.get(2) > 0) {
                oneHolder.tvTime.setText(list.get(2) + "分钟前");
            } else {
                oneHolder.tvTime.setText("刚刚");
            }

            // An empty reply shows tv_reply. A non-empty one hides tv_reply and shows the reply
            // text after a label.
            if (TextUtils.isEmpty(listEntity.getLecturerReply())) {
                oneHolder.tv_lecturer_reply.setVisibility(View.GONE);
                oneHolder.tv_reply.setVisibility(View.VISIBLE);
            } else {
                oneHolder.tv_lecturer_reply.setVisibility(View.VISIBLE);
                oneHolder.tv_reply.setVisibility(View.GONE);
                oneHolder.tv_lecturer_reply.setText("讲师回复: " + listEntity.getLecturerReply());
            }

            oneHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row that is being removed, or not yet laid out after a change, reports
                    // NO_POSITION, and the click is dropped. Otherwise the live position is
                    // passed, e.g. after delItem(0) the row bound at 1 reports 0.
                    int currentPosition = oneHolder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onReplyClickListener.onReplyClickListener(v, currentPosition, listEntity);
                }
            });
            oneHolder.line_ellipsis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPosition = oneHolder.getAdapterPosition();
                    if (currentPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // This listener is optional; when none is set, the click does nothing.
                    if (onEllipsisClickListener != null) {
                        onEllipsisClickListener.onEllipsisClickListener(v, currentPosition, listEntity);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class OneHolder extends RecyclerView.ViewHolder {
        private TextView tvName, tvText, tvTime, tv_lecturer_reply, tv_reply;
        private Button btn_reply;
        private ImageView ivHeadMsg, iv_verified;
        private LinearLayout line_ellipsis;

        public OneHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvText = (TextView) itemView.findViewById(R.id.tvText);
            tvTime = (TextView) itemView.findViewById(R.id.tvTime);
            ivHeadMsg = (ImageView) itemView.findViewById(R.id.ivHeadMsg);
            iv_verified = (ImageView) itemView.findViewById(R.id.iv_verified);
            tv_lecturer_reply = (TextView) itemView.findViewById(R.id.tv_lecturer_reply);
            btn_reply = (Button) itemView.findViewById(R.id.btn_reply);
            tv_reply = (TextView) itemView.findViewById(R.id.tv_reply);
            line_ellipsis = (LinearLayout) itemView.findViewById(R.id.line_ellipsis);
        }
    }

}
