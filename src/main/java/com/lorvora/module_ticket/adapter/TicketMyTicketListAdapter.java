/*
 * Fills rows of the shared BaseAdapter with a user's tickets; BaseAdapter supplies mContext, the
 * view lookups and the item layout given to the constructor. Each row shows a cover, name,
 * formatted start time and address. Its ticket-shaped left and right backgrounds and its stamp
 * image are picked from the status code. A row tap goes to a listener that may be left unset.
 */
package com.lorvora.module_ticket.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lorvora.data_lib.bean.ticket.TicketMyTicketBean;
import com.lorvora.lib.adapter.BaseAdapter;
import com.lorvora.lib.adapter.BaseViewHolder;
import com.lorvora.lib.content.TasksLocalDataSource;
import com.lorvora.lib.utils.QywkAppUtil;
import com.lorvora.lib.utils.StringUtils1;
import com.lorvora.module_ticket.R;

import java.util.List;

public class TicketMyTicketListAdapter extends BaseAdapter<TicketMyTicketBean> {
    /**
     * layoutResId must contain every view id that onBindViewHolder looks up.
     */
    public TicketMyTicketListAdapter(@NonNull List<TicketMyTicketBean> data, int layoutResId) {
        super(data, layoutResId);
    }


    @Override
    public void onBindViewHolder(BaseViewHolder holder, final TicketMyTicketBean data, final int position) {
        RelativeLayout rl_cover = (RelativeLayout) holder.getView(R.id.rl_cover);
        LinearLayout ll_right = (LinearLayout) holder.getView(R.id.ll_right);
        ImageView iv_cover = (ImageView) holder.getView(R.id.iv_cover);
        ImageView iv_status = (ImageView) holder.getView(R.id.iv_status);
        TextView tv_title = (TextView) holder.getView(R.id.tv_title);
        TextView tv_time = (TextView) holder.getView(R.id.tv_time);
        TextView tv_address = (TextView) holder.getView(R.id.tv_address);

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .error(R.drawable.bg_qywk);
        // A null or empty cover is not loaded; iv_cover shows the default cover image instead.
        if(!StringUtils1.isNull(data.getCoverImg())){
            if(data.getCoverImg().startsWith("http")){
                Glide.with(mContext).load(data.getCoverImg()).apply(options).into(iv_cover);
            }else{
                Glide.with(mContext).load(TasksLocalDataSource.getImageDomain() + data.getCoverImg()).apply(options).into(iv_cover);
            }
        }else{
            // Clearing stops any pending Glide load for this recycled view, so an earlier row's
            // cover cannot land on top of the default image set next.
            Glide.with(mContext).clear(iv_cover);
            iv_cover.setImageResource(R.drawable.bg_qywk);
        }
        tv_title.setText(data.getName());
        // startTime must hold a numeric millisecond count, or parseLong throws.
        tv_time.setText(QywkAppUtil.Millis2StringDotAll(Long.parseLong(data.getStartTime())));

        // Status "1" alternates colours by position: positions 0, 2, 4 get purple and 1, 3, 5 get
        // pink. Statuses "2", "3" and "4"/"5" all use gray with different stamps. Any other code
        // leaves the backgrounds and stamp as the recycled row had them.
        if(data.getStatus().equals("1")){
            if(position%2 ==0){
                rl_cover.setBackground(mContext.getResources().getDrawable(R.drawable.ic_ticket_purple_left));
                ll_right.setBackground(mContext.getResources().getDrawable(R.drawable.ic_ticket_purple_right));
            }else{
                rl_cover.setBackground(mContext.getResources().getDrawable(R.drawable.ic_ticket_pink_left));
                ll_right.setBackground(mContext.getResources().getDrawable(R.drawable.ic_ticket_pink_right));
            }
            // The stamp is hidden here because a recycled row may still show one from a gray
            // ticket.
            iv_status.setVisibility(View.GONE);
        }else if(data.getStatus().equals("2")){
            rl_cover.setBackground(mContext.getResources().getDrawable(R.drawable.ic_ticket_gray_left));
            ll_right.setBackground(mContext.getResources().getDrawable(R.drawable.ic_ticket_gray_right));
            iv_status.setVisibility(View.VISIBLE);
            iv_status.setImageResource(R.drawable.ic_ticket_already_user);
        }else if(data.getStatus().equals("3")){
            rl_cover.setBackground(mContext.getResources().getDrawable(R.drawable.ic_ticket_gray_left));
            ll_right.setBackground(mContext.getResources().getDrawable(R.drawable.ic_ticket_gray_right));
            iv_status.setVisibility(View.VISIBLE);
            iv_status.setImageResource(R.drawable.ic_ticket_already_back);
        }else if(data.getStatus().equals("4") || data.getStatus().equals("5")){
            rl_cover.setBackground(mContext.getResources().getDrawable(R.drawable.ic_ticket_gray_left));
            ll_right.setBackground(mContext.getResources().getDrawable(R.drawable.ic_ticket_gray_right));
            iv_status.setVisibility(View.VISIBLE);
            iv_status.setImageResource(R.drawable.ic_ticket_already_loss);
        }
        tv_address.setText(data.getAddress());

        // A new listener is attached on every bind, so the captured position and record always
        // match what the row currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onAllClickListener != null) {
                    onAllClickListener.onAllClickListener(position, data);
                }
            }
        });
    }
    //创建Item点击的接口对象，回调点击事件
    private TicketMyTicketListAdapter.OnAllClickListener onAllClickListener;
    public interface OnAllClickListener {
        void onAllClickListener(int position, TicketMyTicketBean data);
    }
    //设置Item点击监听
    public void setOnAllClickListener(TicketMyTicketListAdapter.OnAllClickListener onAllClickListener) {
        this.onAllClickListener = onAllClickListener;
    }
}
